/*
 * Carries one volume set's name, consistency flag, members and object-set flag for a
 * priority-change view; both flags are primitive, so neither serializes as null.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PMVolumeSetPriorityViewV1
{
   @JsonProperty("name")
   public String getName();

   @JsonProperty("consistency")
   public boolean getConsistency();

   @JsonProperty("members")
   public List<String> getMembers();

   @JsonProperty("objectSetFlag")
   public boolean getObjectSetFlag();
}
