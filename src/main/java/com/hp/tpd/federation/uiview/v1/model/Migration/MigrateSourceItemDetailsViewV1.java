package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.share.json.JsonPair;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Full migration description of one source item. It extends the system info with the item's
 * identity, category pair and federation, and with the volumes, volume sets, remote-copy groups
 * and hosts it involves. It also carries string-keyed maps of string lists for volume-set exports
 * and host sets. It lists the candidate destination arrays, the allowed migration types with a
 * default, and a proposed destination CPG view, so one response holds the data for choosing a
 * target.
 */
public interface MigrateSourceItemDetailsViewV1 extends SystemInfoV1 {

    @JsonProperty("timestamp")
    String getTimestamp();

    @JsonProperty("itemUid")
    String getItemUid();

    @JsonProperty("itemName")
    String getItemName();

    /**
     * The key is "itemCategory" while the getter is named getItemType; the value is a pair of
     * strings.
     */
    @JsonProperty("itemCategory")
    JsonPair<String, String> getItemType();

    @JsonProperty("fedName")
    String getFedName();

    @JsonProperty("fedUid")
    String getFedUid();
    
    @JsonProperty("persona")
    String getPersona();
    
    @JsonProperty("volumes")
    List<VolumeDetailsViewV1> getVolumes();

    @JsonProperty("vvSets")
    List<VolumeSetDetailsViewV1> getVolumeSets();

    @JsonProperty("remotecopyGroups")
    List<MigrateRcGroupDetailsViewV1> getRemoteCopyGroups();
    
    @JsonProperty("vvSetExportsMap")
    Map<String, List<String>> getVolumeSetExportsMap();
    
    @JsonProperty("hostSetsMap")
    Map<String, List<String>> getHostSetsMap();

    @JsonProperty("exportHostsAndHostSets")
    List<String> getExportHostsAndHostSets();

    @JsonProperty("destinations")
    List<DestinationArrayCapacityViewV1> getDestinations();

    @JsonProperty("migrationTypes")
    List<JsonPair<String, String>> getMigrationTypes();

    @JsonProperty("defaultMigrationType")
    MigrationType getDefaultMigrationType();

    @JsonProperty("proposedDestinationCpg")
    DestinationCpgCapacityViewV1 getProposedDestCpg();

    @JsonProperty("vvSetComment")
    Map<String, String> getVvSetComment();

    @JsonProperty("isOIUitem")
    boolean getIsOiuItem();

    @JsonProperty("hosts")
    List<HostDetailsViewV1> getHosts();
    
    @JsonProperty("isDataReady")
    boolean getIsDataReady();

}
