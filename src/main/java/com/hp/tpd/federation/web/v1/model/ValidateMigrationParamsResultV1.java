/*
 * Result of checking a migration request before it runs: an overall success flag, whether the
 * systems are connected, and host checks covering presence on the destination, host sets, persona
 * match and ALUA support. Each failed check has a list or map naming the items that failed, and
 * the checked request itself is returned typed as T.
 */
package com.hp.tpd.federation.web.v1.model;

import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * T is bound by MigrationCreateV1, so callers get back the same request type they validated.
 */
public interface ValidateMigrationParamsResultV1<T extends MigrationCreateV1> {

    /**
     * Every flag is a boxed Boolean and may be null, so it needs a null check before unboxing.
     */
    @JsonProperty("success")
    public Boolean isSuccess();

    @JsonProperty("connected")
    public Boolean isConnected();

    @JsonProperty("allHostsInDestination")
    public Boolean areAllHostsInDestination();

    @JsonProperty("allHostSetsInDestination")
    public Boolean areAllHostSetsInDestination();

    @JsonProperty("allHostPersonaeMatched")
    public Boolean areAllHostPersonaeMatched();

    @JsonProperty("allHostsSupportAlua")
    public Boolean areAllHostsSupportAlua();

    /**
     * Hosts missing from the destination are split by identifier kind, WWPN or iSCSI name,
     * matching the two lists on HostDetailV1.
     */
    @JsonProperty("hostWwpnListNotInDestination")
    public List<? extends HostDetailV1> getHostWwpnListNotInDestination();

    @JsonProperty("hostIScsiNameListNotInDestination")
    public List<? extends HostDetailV1> getHostIScsiNameListNotInDestination();

    /**
     * Maps a string key to the list of strings not found on the destination, one entry per key.
     */
    @JsonProperty("hostSetHostListNotInDestination")
    public Map<String, List<String>> getHostSetHostListNotInDestination();

    @JsonProperty("hostPersonaNotMatchedList")
    public List<String> getHostPersonaNotMatchedList();

    @JsonProperty("sourceHostNotSupportAluaList")
    public List<String> getSourceHostNotSupportAluaList();

    @JsonProperty("targetHostNotSupportAluaList")
    public List<String> getTargetHostNotSupportAluaList();

    /**
     * The JSON key destinationHostUidList carries a map of string to string.
     */
    @JsonProperty("destinationHostUidList")
    public Map<String, String> getDestinationHostUidMap();

    @JsonProperty("migrationCreate")
    public T getMigrationCreate();

    /**
     * Errors come back as the shared ExtendedErrorMessage type, beside the check flags.
     */
    @JsonProperty("errorMessages")
    public List<ExtendedErrorMessage> getErrorMessages();
}
