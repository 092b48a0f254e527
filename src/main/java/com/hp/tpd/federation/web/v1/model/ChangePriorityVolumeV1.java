/*
 * Write-only JSON shape naming a volume by its WWN together with the priority to give it, with the
 * priority sent as a plain string rather than as a MigrationPriority.
 */
package com.hp.tpd.federation.web.v1.model;

import org.codehaus.jackson.annotate.JsonProperty;

public interface ChangePriorityVolumeV1 {

    @JsonProperty("volumeWWN")
    public void setVolumeWWN(String value);

    @JsonProperty("priority")
    public void setPriority(String value);
}
