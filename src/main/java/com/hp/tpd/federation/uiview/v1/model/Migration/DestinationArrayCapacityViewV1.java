/*
 * Serializes a candidate destination array for a migration: its base device fields, a list of
 * capacity entries, a localized reason when the array is denied, and a set of boolean feature and
 * state flags. Every getter is bound to an explicit JSON key, so renaming a method leaves the wire
 * format unchanged, but changing a key does not.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.uiview.v1.model.BaseDeviceViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.ArrayCapacityPropViewWrapperV1;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DestinationArrayCapacityViewV1 extends BaseDeviceViewV1 {

    @JsonProperty("capacity")
    List<ArrayCapacityPropViewWrapperV1> getCapacity();

    @JsonProperty("deniedReason")
    String getLocalizedDenialReason();

    @JsonProperty("featureVirtualLock")
    boolean isVirtualLockEnabled();

    @JsonProperty("featureAdaptiveOptimization")
    boolean isAOEnabled();

    @JsonProperty("featureQualityOfServie")
    boolean isQOSEnabled();

    @JsonProperty("featureThinProvisioning")
    boolean isThinProvEnabled();

    @JsonProperty("featureThinDeduplication")
    boolean isThinDeduplicationEnabled();

    @JsonProperty("featureThinPersistence")
    boolean isThinPersistenceEnabled();

    /**
     * Methods named has* or supports* are not bean getters, so Jackson writes them out only
     * because of the explicit annotation.
     */
    @JsonProperty("hasSSD")
    boolean hasSSD();

    @JsonProperty("controllerNodeOffline")
    boolean isNodeOffline();

    @JsonProperty("hasAoConfigCpg")
    boolean hasAoConfigCpg();

    @JsonProperty("featureScheduler")
    boolean getFeatureScheduler();

    @JsonProperty("supportsCompression")
    boolean supportsCompression();

}
