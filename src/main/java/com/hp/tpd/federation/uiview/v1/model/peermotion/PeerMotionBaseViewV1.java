/*
 * Defines the common JSON shape of a migration as shown in views: its state, source and
 * destination systems, owner, progress, exports and the actions it allows.
 * PeerMotionOverviewViewV1 and PeerMotionPerformActionViewV1 extend it, so a key added here
 * appears in both. Every getter except getFederationCluster maps to a key through @JsonProperty.
 * The authorization flag also has a setter.
 */
package com.hp.tpd.federation.uiview.v1.model.peermotion;

import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.tpd.inform.data.federation.TPDFederationCluster;

import org.codehaus.jackson.annotate.JsonProperty;

public interface PeerMotionBaseViewV1 extends DeviceGet
{
   @JsonProperty("status")
   public String getStatus();

   @JsonProperty("migrationStateEnum")
   public String getMigrationStateEnum();

   @JsonProperty("migrationState")
   public String getMigrationState();

   @JsonProperty("stateDescription")
   public String getStateDescription();

   @JsonProperty("federationName")
   public String getFederationName();

   /**
    * Two keys describe the resource type: this enum, and a string under "resourceType" that
    * getSourceItemType supplies despite its different name. getSourceItemName writes
    * "resourceName" in the same way.
    */
   @JsonProperty("sourceItemTypeEnum")
   public MigrationItemType getSourceItemTypeEnum();

   @JsonProperty("resourceType")
   public String getSourceItemType();

   @JsonProperty("resourceName")
   public String getSourceItemName();

   @JsonProperty("migrationTypeEnum")
   public MigrationType getMigrationTypeEnum();

   @JsonProperty("migrationType")
   public String getMigrationType();

   @JsonProperty("sourceSystemUID")
   public String getSourceSystemUID();

   @JsonProperty("sourceSystem")
   public String getSourceSystem();

   @JsonProperty("sourceSystemType")
   public String getSourceSystemType();

   @JsonProperty("destinationSystemUID")
   public String getDestinationSystemUID();

   @JsonProperty("destinationSystem")
   public String getDestinationSystem();

   @JsonProperty("domainUID")
   public String getDomainUID();

   @JsonProperty("ownerUID")
   public String getOwnerUID();

   @JsonProperty("ownerName")
   public String getOwnerName();

   /**
    * The value is an Integer, so it may be null, which the mapper writes as JSON null in its
    * default setup.
    */
   @JsonProperty("percentCompleted")
   public Integer getPercentCompleted();

   @JsonProperty("isVolumeImported")
   public boolean getIsVolumeImported();

   @JsonProperty("exportedHostNames")
   public String getExportedHostNames();

   @JsonProperty("exportedHostSetNames")
   public String getExportedHostSetNames();

   /**
    * These capability flags are primitive booleans and so always serialize as true or false.
    */
   @JsonProperty("isCancelable")
   public boolean isCancelable();

   @JsonProperty("isTakeOwnershipSupported")
   public boolean isTakeOwnershipSupported();

   @JsonProperty("isChangePrioritySupported")
   public boolean isChangePrioritySupported();

   @JsonProperty("isResumable")
   public boolean isResumable();

   @JsonProperty("isRetryable")
   public boolean isRetryable();

   @JsonProperty("isDeletable")
   public boolean isDeletable();

   /**
    * Clients see this value under the key exactly as written in the annotation, not under the
    * method name.
    */
   @JsonProperty("isOperationAuthoized")
   public boolean isOperationAuthorized();
   
   /**
    * This is the only setter in the interface, and it pairs with isOperationAuthorized above.
    */
   public void setOperationAuthorized(boolean operationAuthorized);

   public TPDFederationCluster getFederationCluster();
}
