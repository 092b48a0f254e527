// Stand-in for the storage API's volume set of a migration (outside code, not available).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigrationVVSet {

    private String name;
    private boolean consistencyGroup;
    private boolean objectSetFlag;
    private String domain;
    private Integer percentCompleted;
    private List<TPDMigrationVolume> migrationVolumes = new ArrayList<TPDMigrationVolume>();
    private List<String> exportHosts = new ArrayList<String>();
    private TPDMigrationResult exportResult;
    private Map<String, Long> hostExportsLunIdMap = new HashMap<String, Long>();
    private Map<String, Long> hostSetExportsLunIdMap = new HashMap<String, Long>();

    public TPDMigrationVVSet() {
    }

    public TPDMigrationVVSet(String name, boolean consistencyGroup, List<TPDMigrationVolume> migrationVolumes,
            List<String> exportHosts) {
        this.name = name;
        this.consistencyGroup = consistencyGroup;
        if (migrationVolumes != null) {
            this.migrationVolumes = migrationVolumes;
        }
        if (exportHosts != null) {
            this.exportHosts = exportHosts;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getConsistencyGroup() {
        return consistencyGroup;
    }

    public void setConsistencyGroup(boolean consistencyGroup) {
        this.consistencyGroup = consistencyGroup;
    }

    public boolean getObjectSetFlag() {
        return objectSetFlag;
    }

    public void setObjectSetFlag(boolean objectSetFlag) {
        this.objectSetFlag = objectSetFlag;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Integer getPercentCompleted() {
        return percentCompleted;
    }

    public void setPercentCompleted(Integer percentCompleted) {
        this.percentCompleted = percentCompleted;
    }

    public List<TPDMigrationVolume> getMigrationVolumes() {
        return migrationVolumes;
    }

    public void setMigrationVolumes(List<TPDMigrationVolume> migrationVolumes) {
        this.migrationVolumes = migrationVolumes;
    }

    public List<String> getExportHosts() {
        return exportHosts;
    }

    public void setExportHosts(List<String> exportHosts) {
        this.exportHosts = exportHosts;
    }

    public TPDMigrationResult getExportResult() {
        return exportResult;
    }

    public void setExportResult(TPDMigrationResult exportResult) {
        this.exportResult = exportResult;
    }

    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
        this.hostExportsLunIdMap = hostExportsLunIdMap;
    }

    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap) {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap;
    }
}
