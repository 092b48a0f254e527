/*
 * Extends the base migration view with whether a named action can be performed and a reason string
 * for that outcome.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionPerformActionViewV1 extends PeerMotionBaseViewV1
{
   @JsonProperty("canPerformAction")
   public boolean canPerformAction();

   @JsonProperty("reason")
   public String getReason();

   @JsonProperty("action")
   public String getAction();

}
