// Stand-in for the external-source import library's volume value object (outside code, not available): a
// volume of an external source system as listed to the user; built by the OIU manager from its volumes.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

public class SrcVolumeVO {
    private String name;
    private ObjectID objectID;
    private String allocatedSizeInGB;
    private String domain;
    private List<String> presentations = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ObjectID getObjectID() {
        return objectID;
    }

    public void setObjectID(ObjectID objectID) {
        this.objectID = objectID;
    }

    /** Size in GiB, as decimal text. */
    public String getAllocatedSizeInGB() {
        return allocatedSizeInGB;
    }

    public void setAllocatedSizeInGB(String allocatedSizeInGB) {
        this.allocatedSizeInGB = allocatedSizeInGB;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** The hosts and host sets ("set:" prefix) the volume is presented to. */
    public List<String> getPresentations() {
        return presentations;
    }

    public void setPresentations(List<String> presentations) {
        this.presentations = presentations == null ? new ArrayList<String>() : presentations;
    }

    /** The identifier of a source volume. */
    public static class ObjectID {
        private final String id;

        public ObjectID(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
