/*
 * Read view of a virtual volume set in a migration: its destination system, whether it is a
 * consistency group, its export hosts, its member volumes, a host-name map and the LUN id maps.
 * The LUN id maps and objectSetFlag also have unannotated setters, so only they can be changed
 * after the object is built.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationVvSetV1 {

    @JsonProperty("name")
    public String getName();
    
    @JsonProperty("destinationSystemWWN")
    public String getDestinationSystemWWN();

    @JsonProperty("consistencyGroup")
    public boolean getConsistencyGroup();

    @JsonProperty("exportHostNames")
    public List<String> getExportHostNames();  

    @JsonProperty("migrationVolumes")
    public List<? extends MigrationVolumeV1> getMigrationVolumes();
    
    /**
     * The JSON key srcDestHostNameMap is read through getHostsNameMap and maps string to string.
     */
    @JsonProperty("srcDestHostNameMap")
    public Map<String, String> getHostsNameMap();

    @JsonProperty("hostExportsLunIdMap")
    public Map<String, Long> getHostExportsLunIdMap();

    public void setHostExportsLunIdMap(Map<String, Long> map);

    @JsonProperty("hostSetExportsLunIdMap")
    public Map<String, Long> getHostSetExportsLunIdMap();

    public void setHostSetExportsLunIdMap(Map<String, Long> map);
    
    /**
     * objectSetFlag is the only boolean here that can be written back as well as read.
     */
    @JsonProperty("objectSetFlag")
    public boolean getObjectSetFlag();
    
    public void setObjectSetFlag(boolean objectSetFlag);
}
