/*
 * Describes one volume inside a migration as Jackson-annotated getters over DeviceGet. It covers
 * source and destination names, placement, priority, sizes both as numbers and as text with a
 * unit, state, LUN IDs, export targets, times and progress. Several getter names differ from their
 * keys, so the annotation decides what clients see.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionVolumeViewV1 extends DeviceGet
{
   @JsonProperty("associatedResourceUid")
   public String getAssociatedResourceUid();

   /**
    * Setter counterpart of getAssociatedResourceUid with no key of its own; it is the only mutator
    * in this interface.
    */
   public void setAssociatedResourceUid(String associatedResourceUid);

   /**
    * getSrcVolName, getDestVolName and getDestVolWwn write the longer keys "sourceVolName",
    * "destinationVolName" and "destinationVolWWN".
    */
   @JsonProperty("sourceVolName")
   public String getSrcVolName();

   @JsonProperty("destinationVolName")
   public String getDestVolName();

   @JsonProperty("destinationVolWWN")
   public String getDestVolWwn();

   @JsonProperty("userCpgName")
   public String getUserCpgName();

   @JsonProperty("copyCpgName")
   public String getCopyCpgName();

   @JsonProperty("remoteCopyGrp")
   public String getRemoteCopyGrpName();

   /**
    * The key is "provisioningType", whatever the method is called.
    */
   @JsonProperty("provisioningType")
   public String getProvisioingType();

   @JsonProperty("priority")
   public String getPriority();

   @JsonProperty("domainUID")
   public String getDomainUID();

   /**
    * Each size comes as a Double that may be null and as a separate preformatted string with its
    * unit. These are independent getters, so nothing here ties the two together.
    */
   @JsonProperty("virtualSize")
   public Double getVirtualSize();

   @JsonProperty("virtualSizeWithUnit")
   public String getVirtualSizeWithUnit();

   @JsonProperty("usedSize")
   public Double getUsedSize();

   @JsonProperty("usedSizeWithUnit")
   public String getUsedSizeWithUnit();

   @JsonProperty("currentActivity")
   public String getCurrentActivity();

   @JsonProperty("status")
   public String getStatus();

   @JsonProperty("stateEnum")
   public String getMigrationStateEnum();

   @JsonProperty("state")
   public String getMigrationState();

   /**
    * The description is written under "stateDescription", the same key the base migration view
    * uses.
    */
   @JsonProperty("stateDescription")
   public String getMigrationStateDescription();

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

   @JsonProperty("startTime")
   public LocalizedCalendar getStartTime();

   @JsonProperty("lastUpdated")
   public LocalizedCalendar getLastUpdated();

   @JsonProperty("percentCompleted")
   public Integer getPercentCompleted();
   
}
