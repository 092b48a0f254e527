/*
 * JSON view naming source volumes by UID, with remote-copy user and copy CPG UIDs and remote-copy
 * group settings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrateSourceVolumesV1 {

    @JsonProperty("volumeUIDs")
    List<String> getVolumeUIDs();

    @JsonProperty("rcUsrCpgUID")
    String getRcUsrCpgUID();
    
    @JsonProperty("rcCopyCpgUID")
    String getRcCopyCpgUID();

    /**
     * A boxed Boolean, so the value can be null instead of defaulting to false.
     */
    @JsonProperty("isRcGroupPrimary")
    Boolean isRcGroupPrimary();

    @JsonProperty("rcGroupComboUID")
    String getRcGroupComboUID();
}
