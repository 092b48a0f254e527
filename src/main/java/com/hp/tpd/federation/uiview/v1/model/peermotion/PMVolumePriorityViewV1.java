/*
 * Carries one volume's name, size, priority and volume-set names for a priority-change view, with
 * each getter bound to a JSON key.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PMVolumePriorityViewV1
{
   @JsonProperty("name")
   public String getName();

   @JsonProperty("size")
   public Double getSize();

   @JsonProperty("priority")
   public String getPriority();

   @JsonProperty("vvsetNames")
   public List<String> getVVSetNames();
}
