// Stand-in for the external-source import library's migration volume set (outside code, not available): a
// volume set of an external source system. systems.json ("oiuSystems"[].volumeSets) holds these.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OiuMigrationVolumeSet extends OiuMigrationSourceObject {
    private String uid;
    private String domain;
    private List<String> volumes = new ArrayList<String>();
    private Map<String, Long> hostExportsLunIdMap = new HashMap<String, Long>();
    private Map<String, Long> hostSetExportsLunIdMap = new HashMap<String, Long>();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** Stand-in member: the domain of the set. */
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /** Names of the member volumes. */
    public List<String> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<String> volumes) {
        this.volumes = volumes == null ? new ArrayList<String>() : volumes;
    }

    public Map<String, Long> getHostExportsLunIdMap() {
        return hostExportsLunIdMap;
    }

    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
        this.hostExportsLunIdMap = hostExportsLunIdMap == null ? new HashMap<String, Long>() : hostExportsLunIdMap;
    }

    public Map<String, Long> getHostSetExportsLunIdMap() {
        return hostSetExportsLunIdMap;
    }

    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap) {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap == null ? new HashMap<String, Long>() : hostSetExportsLunIdMap;
    }
}
