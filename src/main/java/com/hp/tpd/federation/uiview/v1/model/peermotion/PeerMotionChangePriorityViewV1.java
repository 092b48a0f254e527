/*
 * Bundles a migration name and capacity unit with its volumes, held in a map keyed by string, and
 * its volume sets, held in a list, for a priority-change view.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionChangePriorityViewV1
{
   @JsonProperty("migrationName")
   public String getMigrationName();

   @JsonProperty("capacityUnit")
   public String getCapacityUnit();

   @JsonProperty("peermotionVolumes")
   public Map<String, PMVolumePriorityViewV1> getPMVolumes();

   @JsonProperty("peermotionVolumeSets")
   public List<PMVolumeSetPriorityViewV1> getPMVolumeSets();
}
