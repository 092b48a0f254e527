/*
 * Source-item details with system uid, name, array type, selected volume UIDs, hosts, a host-sets
 * map, volume sets, volumes and a proposed destination CPG name.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeDetailsViewWrapperV1;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OiuSourceItemDetailsV1 {

    @JsonProperty("systemUid")
    String getSystemUid();

    @JsonProperty("systemName")
    String getSystemName();

    @JsonProperty("arrayType")
    String getArrayType();

    @JsonProperty("selectedVolumeUIDs")
    List<String> getSelectedVolumeUIDs();

    @JsonProperty("hosts")
    List<HostDetailsViewV1> getHosts();

    @JsonProperty("hostSetsMap")
    Map<String, List<String>> getHostSetsMap();

    @JsonProperty("vvSets")
    List<VolumeSetDetailsViewV1> getVolumeSets();

    @JsonProperty("volumes")
    List<VolumeDetailsViewV1> getVolumes();

    /**
     * The getter returns view types, but the setter takes wrapper types and has no annotation, so
     * Jackson matches the setter to "volumes" by its method name.
     */
    void setVolumes(List<VolumeDetailsViewWrapperV1> volumes);
    
    @JsonProperty("proposedDestinationCpg")
    String getProposedDestinationCpg();

}
