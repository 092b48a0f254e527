// Stand-in for the storage system API's volume pair of a remote-copy group (outside code, not
// available).
package com.tpd.inform.data.rc;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyGroupVolume {

    private String name;
    private String remoteName;

    public TPDRemoteCopyGroupVolume() {
    }

    /** Local volume name. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Volume name on the other side. */
    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }
}
