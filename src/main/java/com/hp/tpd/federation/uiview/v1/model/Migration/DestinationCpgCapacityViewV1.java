/*
 * JSON view of CPG choices on a destination device: warnings, provisioning types, capacity for
 * each CPG, a recommended CPG, user and copy CPG pairings for each volume, remote-copy CPG UIDs, a
 * map from source to destination host names, and remote-copy targets.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DestinationCpgCapacityViewV1 extends DeviceGet {

    @JsonProperty("warningMessages")
    List<String> getLocalizedWarningMessages();
    
    @JsonProperty("provisioningTypes")
    Map<String, String> getProvisioningTypes();

    @JsonProperty("cpgCapacity")
    List<CpgPropViewV1> getCpgCapacity();

    @JsonProperty("recommendCpg")
    String getRecommendCpg();

    @JsonProperty("volCpgCombo")
    List<VolumeCpgComboViewV1> getRecommendVolumeCpgs();
    
    @JsonProperty("rcUsrCpgUID")
    String getRecommendRcUsrCpgUID();

    @JsonProperty("rcCopyCpgUID")
    String getRecommendRcCopyCpgUID();
    
    @JsonProperty("srcDestHostNameMap")
    Map<String, String> getSrcDestHostNameMap();    

    @JsonProperty("supportsCompression")
    boolean supportsCompression();
    
    /**
     * Written under "isCpgDataReady"; without the annotation Jackson would strip the is-prefix and
     * use "cpgDataReady".
     */
    @JsonProperty("isCpgDataReady")
    public boolean isCpgDataReady();
    
    @JsonProperty("destinationRcTargets")
    List<DestinationRcTargetV1> getDestinationRcTargets();
}
