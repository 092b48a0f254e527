// Stand-in for the storage API's licence data of a system (outside code, not available).
// Every system starts with no licensed feature; only a caller's own setLicensed(..) grants one.
// The licensed set is not read from JSON, so systems.json can never grant a licence.
package com.tpd.inform.data.array;

import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDLicense {

    public static final String FEDERATION = "Federation";
    public static final String PEER_MOTION = "Peer Motion";
    public static final String ONLINE_IMPORT = "Online Import";
    public static final String ADAPTIVE_OPTIMIZATION = "Adaptive Optimization";
    public static final String PRIORITY_OPTIMIZATION = "Priority Optimization";
    public static final String THIN_PROVISIONING = "Thin Provisioning";
    public static final String THIN_PERSISTENCE = "Thin Persistence";
    public static final String THIN_DEDUPLICATION = "Thin Deduplication";
    public static final String VIRTUAL_LOCK = "Virtual Lock";

    private final Set<String> licensedFeatures = new HashSet<String>();

    public boolean isLicensed(String feature) {
        return feature != null && licensedFeatures.contains(feature);
    }

    public void setLicensed(String feature, boolean licensed) {
        if (licensed) {
            licensedFeatures.add(feature);
        } else {
            licensedFeatures.remove(feature);
        }
    }

    /** The feature of that name, or null when it is not licensed. */
    public TPDLicenseFeature findFeature(String name) {
        return isLicensed(name) ? new TPDLicenseFeature(name) : null;
    }

    /** A feature counts as expired when it is no longer licensed. */
    public boolean isExpired(TPDLicenseFeature feature) {
        return feature == null || !isLicensed(feature.getName());
    }

    @JsonIgnore
    public boolean isAOEnabled() {
        return isLicensed(ADAPTIVE_OPTIMIZATION);
    }

    @JsonIgnore
    public boolean isQOSEnabled() {
        return isLicensed(PRIORITY_OPTIMIZATION);
    }

    @JsonIgnore
    public boolean isThinProvEnabled() {
        return isLicensed(THIN_PROVISIONING);
    }

    @JsonIgnore
    public boolean isThinDeduplicationEnabled() {
        return isLicensed(THIN_DEDUPLICATION);
    }

    @JsonIgnore
    public boolean isVirtLockEnabled() {
        return isLicensed(VIRTUAL_LOCK);
    }
}
