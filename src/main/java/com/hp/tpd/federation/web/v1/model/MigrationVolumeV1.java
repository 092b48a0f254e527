/*
 * Read view of one volume in a migration: source and destination names, its WWN, the destination
 * system, and how the volume is placed, exported and sized there. Both LUN id maps also have
 * setters, so they can be replaced after the object is built.
 */
package com.hp.tpd.federation.web.v1.model;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationVolumeV1 {

    @JsonProperty("name")
    public String getName();

    @JsonProperty("destinationName")
    public String getDestinationName();

    @JsonProperty("volumeWWN")
    public String getVolumeWWN();

    @JsonProperty("destinationSystemWWN")
    public String getDestinationSystemWWN();

    /**
     * priority comes back as a MigrationPriority, whereas ChangePriorityVolumeV1 sends priority as
     * a string.
     */
    @JsonProperty("priority")
    public MigrationPriority getPriority();

    @JsonProperty("cpgName")
    public String getCpgName();

    @JsonProperty("snapCpgName")
    public String getSnapCpgName();

    @JsonProperty("provisioningType")
    public String getProvisioningType();

    @JsonProperty("confirmRescan")
    public boolean getConfirmRescan();

    @JsonProperty("remoteCopyGroup")
    public String getRemoteCopyGroup();

    @JsonProperty("needCompression")
    public boolean getNeedCompression();

    @JsonProperty("exportHostNames")
    public List<String> getExportHostNames();

    @JsonProperty("vvSets")
    public List<String> getVvSets();

    /**
     * The wildcard allows lists of any MigrationCapV1 subtype.
     */
    @JsonProperty("migrationCaps")
    public List<? extends MigrationCapV1> getMigrationCaps();

    /**
     * The two LUN id maps map string keys to Long values; their setters carry no annotation, so
     * the JSON keys come from the getters.
     */
    @JsonProperty("hostExportsLunIdMap")
    public Map<String, Long> getHostExportsLunIdMap();

    public void setHostExportsLunIdMap(Map<String, Long> map);

    @JsonProperty("hostSetExportsLunIdMap")
    public Map<String, Long> getHostSetExportsLunIdMap();

    public void setHostSetExportsLunIdMap(Map<String, Long> map);

    /**
     * The size is a primitive long in bytes, so it can never be null.
     */
    @JsonProperty("virtualSizeBytes")
    public long getVirtualSizeBytes();
}
