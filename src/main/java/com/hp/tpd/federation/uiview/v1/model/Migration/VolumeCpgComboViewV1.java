/*
 * Pairs one volume UID with a user CPG UID and a copy CPG UID.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VolumeCpgComboViewV1 {

    @JsonProperty("volumeUID")
    String getVolumeUID();

    @JsonProperty("userCpgUID")
    String getUserCpgUID();

    @JsonProperty("copyCpgUID")
    String getCopyCpgUID();
}
