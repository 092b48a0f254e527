/*
 * Extends the base migration view with overview fields: the user, hosts and host sets, current
 * activity, timing, counts and whether each end system is reachable.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import com.hp.tpd.share.dates.LocalizedCalendar;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionOverviewViewV1 extends PeerMotionBaseViewV1
{
   /**
    * It returns Boolean rather than boolean, so the value may be null as well as true or false.
    */
   @JsonProperty("canManage")
   Boolean canManage();

   @JsonProperty("userName")
   String getUserName();

   @JsonProperty("hostNames")
   List<String> getHostNames();

   @JsonProperty("hostSetNames")
   List<String> getHostSetNames();

   @JsonProperty("currentActivity")
   String getCurrentActivity();

   @JsonProperty("startTime")
   LocalizedCalendar getStartTime();

   @JsonProperty("lastUpdated")
   LocalizedCalendar getLastUpdated();

   /**
    * Re-declares the base getter with the same key and type; it adds nothing new to the JSON.
    */
   @Override
   @JsonProperty("percentCompleted")
   Integer getPercentCompleted();

   @JsonProperty("scheduledDateTime")
   LocalizedCalendar getScheduledDateTime();

   @JsonProperty("migrationVVSetCount")
   Integer getMigrationVVSetCount();

   @JsonProperty("migrationVolumeCount")
   Integer getMigrationVolumeCount();

   @JsonProperty("isSrcSystemConnectedAndAccessible")
   boolean getIsSrcSystemConnectedAndAccessible();

   @JsonProperty("isDestSystemConnectedAndAccessible")
   boolean getIsDestSystemConnectedAndAccessible();
}
