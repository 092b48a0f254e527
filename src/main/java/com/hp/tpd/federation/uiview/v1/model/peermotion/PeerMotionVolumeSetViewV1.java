/*
 * Describes one volume set inside a migration as Jackson-annotated getters over DeviceGet: its
 * state, consistency flag, volume count, LUN IDs, export targets, dates and progress. It shares
 * many keys with PeerMotionVolumeViewV1, and both expose a setter for the associated resource UID.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionVolumeSetViewV1 extends DeviceGet
{
   @JsonProperty("associatedResourceUid")
   public String getAssociatedResourceUid();

   /**
    * Setter counterpart of getAssociatedResourceUid; it carries no key of its own.
    */
   public void setAssociatedResourceUid(String associatedResourceUid);

   @JsonProperty("status")
   public String getStatus();

   /**
    * getMigrationState is written as "state" and getMigrationStateEnum as "stateEnum", which are
    * shorter keys than the base migration view uses for getters of the same names.
    */
   @JsonProperty("state")
   public String getMigrationState();

   @JsonProperty("stateEnum")
   public String getMigrationStateEnum();

   @JsonProperty("isConsistencyGroup")
   public Boolean isConsistencyGroup();

   @JsonProperty("volumeCount")
   public Integer getVolumeCount();

   @JsonProperty("sourceLunIDs")
   public List<Integer> getSourceLunIDs();

   @JsonProperty("destinationLunIDs")
   public List<Integer> getDestinationLunIDs();

   @JsonProperty("exportedHostNames")
   public List<String> getExportedHostNames();

   @JsonProperty("exportedHostUIDs")
   public List<String> getExportedHostUIDs();

   @JsonProperty("sourceHostNames")
   public List<String> getSourceHostNames();

   @JsonProperty("exportedHostSetNames")
   public List<String> getExportedHostSetNames();

   @JsonProperty("exportedHostSetUIDs")
   public List<String> getExportedHostSetUIDs();

   /**
    * The start time is under "startDate" here but under "startTime" in the volume view.
    */
   @JsonProperty("startDate")
   public LocalizedCalendar getStartDate();

   @JsonProperty("lastUpdated")
   public LocalizedCalendar getLastUpdated();

   @JsonProperty("percentCompleted")
   public Integer getPercentCompleted();

}
