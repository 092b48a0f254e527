/*
 * Collects the outcome of validating a migration request: five pass/fail flags start true, and
 * each add method records one finding in a lazily created list or map while turning its flag
 * false. isSuccess combines the flags, and getErrorMessages turns the recorded findings into
 * ExtendedErrorMessage entries in a fixed order. Until something is added, the list and map
 * getters return null rather than empty collections. The set methods change only the flags, so
 * setting a flag back to true leaves recorded findings in place, and getErrorMessages still
 * reports them.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsResultV1;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ValidateMigrationParamsResultWrapperV1
        implements ValidateMigrationParamsResultV1<MigrationCreateWrapperV1> {

    private boolean                   connected;
    private boolean                   allHostsInDestination;
    private boolean                   allHostSetsInDestination;
    private boolean                   allHostPersonaeMatched;
    /**
     * Initialised here rather than in the constructor, but like the other flags it starts true, so
     * a fresh result reports success.
     */
    private boolean                   allHostsSupportAlua         = true;

    /**
     * One HostDetailWrapperV1 per host name, holding its missing WWPNs or iSCSI names; the WWPN
     * and iSCSI getters both return this same list.
     */
    private List<HostDetailWrapperV1> hostPathListNotInDestination;

    // A host set mapped to null means the host set itself is missing in the destination.
    private Map<String, List<String>> hostSetHostListNotInDestination;

    private List<String>              hostPersonaNotMatchedList;

    private List<String>              sourceHostNotSupportAluaList;
    private List<String>              targetHostNotSupportAluaList;

    /**
     * Host name to UID, filled one entry at a time by addDestinationHostUid or replaced whole by
     * setDestinationHostUidMap.
     */
    private Map<String, String>       destinationHostUidMap;

    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private MigrationCreateWrapperV1  migrationCreate;

    public ValidateMigrationParamsResultWrapperV1() {
        allHostPersonaeMatched = true;
        allHostSetsInDestination = true;
        allHostsInDestination = true;
        connected = true;
        // Lists and maps are created lazily when the first entry is added.
        hostPathListNotInDestination = null;
        hostSetHostListNotInDestination = null;
        destinationHostUidMap = null;
    }

    @Override
    public Boolean isSuccess() {
        // Any single false flag fails the result: one addHostPersonaNotMatched call makes this
        // false even when every host is in the destination.
        return this.connected
            && this.allHostsInDestination
            && this.allHostSetsInDestination
            && this.allHostPersonaeMatched
            && this.allHostsSupportAlua;
    }

    @Override
    public Boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public Boolean areAllHostsInDestination() {
        return allHostsInDestination;
    }

    public void setAllHostsInDestination(boolean allHostsInDestination) {
        this.allHostsInDestination = allHostsInDestination;
    }

    @Override
    public List<HostDetailWrapperV1> getHostWwpnListNotInDestination() {
        // Same list as getHostIScsiNameListNotInDestination().
        return this.hostPathListNotInDestination;
    }

    public void addHostWwpnNotInDestination(String host, String wwpn) {
        this.allHostsInDestination = false;
        // Repeated calls for the same host add to one entry, so ("h1","w1") then ("h1","w2") give
        // a single h1 entry listing w1 and w2.
        getHostDetailWrapper(host).getWwpnList().add(wwpn);
    }

    @Override
    public List<HostDetailWrapperV1> getHostIScsiNameListNotInDestination() {
        return this.hostPathListNotInDestination;
    }

    public void addHostIScsiNameNotInDestination(String host, String iScsiName) {
        this.allHostsInDestination = false;
        getHostDetailWrapper(host).getIScsiNameList().add(iScsiName);
    }

    /**
     * Creates an entry with no paths, which getErrorMessages reports as the host itself being
     * missing unless a path for that host is added later.
     */
    public void addHostNotInDestination(String host) {
        this.allHostsInDestination = false;
        getHostDetailWrapper(host);
    }

    /**
     * Returns the detail entry for the given host, creating and adding it to
     * hostPathListNotInDestination if it does not exist yet.
     */
    private HostDetailWrapperV1 getHostDetailWrapper(String host) {
        // The search is linear and compares names with equals, so an existing entry is reused and
        // entries keep the order in which hosts were first added.
        if (this.hostPathListNotInDestination == null) {
            this.hostPathListNotInDestination = new ArrayList<HostDetailWrapperV1>();
        }
        HostDetailWrapperV1 currHostDetail = null;
        for (HostDetailWrapperV1 wrapper : this.hostPathListNotInDestination) {
            if (wrapper.getName().equals(host)) {
                currHostDetail = wrapper;
                break;
            }
        }
        if (currHostDetail == null) {
            // Instantiate the wrapper 
            currHostDetail = new HostDetailWrapperV1();
            // Set the host name
            currHostDetail.setName(host);
            // Add to the list for return
            this.hostPathListNotInDestination.add(currHostDetail);
        }
        return currHostDetail;
    }

    @Override
    public Boolean areAllHostSetsInDestination() {
        return allHostSetsInDestination;
    }

    public void setAllHostSetsInDestination(boolean allHostSetsInDestination) {
        this.allHostSetsInDestination = allHostSetsInDestination;
    }

    @Override
    public Boolean areAllHostPersonaeMatched() {
        return allHostPersonaeMatched;
    }

    public void setHostPersonaMatched(boolean hostPersonaMatched) {
        this.allHostPersonaeMatched = hostPersonaMatched;
    }

    @Override
    public Boolean areAllHostsSupportAlua() {
        return allHostsSupportAlua;
    }

    public void setAllHostsSupportAlua(boolean allHostsSupportAlua) {
        this.allHostsSupportAlua = allHostsSupportAlua;
    }

    @Override
    public Map<String, List<String>> getHostSetHostListNotInDestination() {
        return this.hostSetHostListNotInDestination;
    }

    /**
     * A null host records that the host set itself is missing; a non-null host records one missing
     * member of that set.
     */
    public void addHostSetHostNotInDestination(String hostSet, String host) {
        this.allHostSetsInDestination = false;

        if (this.hostSetHostListNotInDestination == null) {
            this.hostSetHostListNotInDestination = new HashMap<String, List<String>>();
        }

        if (host == null) {
            // containsKey keeps an existing member list from being overwritten with null when the
            // set is reported missing after some of its members.
            if (!this.hostSetHostListNotInDestination.containsKey(hostSet)) {
                this.hostSetHostListNotInDestination.put(hostSet, null);
            }
        } else {
            List<String> hostList = this.hostSetHostListNotInDestination.get(hostSet);
            // A key mapped to null also lands here, so ("s1", null) then ("s1", "h1") turn "set
            // missing" into "members missing" and leave s1 mapped to [h1].
            if (hostList == null) {
                hostList = new ArrayList<String>();
                this.hostSetHostListNotInDestination.put(hostSet, hostList);
            }
            // Each member list holds a host once; adding ("s1","h1") twice keeps one h1.
            if (hostList.indexOf(host) < 0) {
                hostList.add(host);
            }
        }

    }

    @Override
    public List<String> getHostPersonaNotMatchedList() {
        return hostPersonaNotMatchedList;
    }

    public void addHostPersonaNotMatched(String host) {
        this.allHostPersonaeMatched = false;
        if (hostPersonaNotMatchedList == null) {
            hostPersonaNotMatchedList = new ArrayList<String>();
        }
        // Unlike host set members, duplicates are not filtered, so a host added twice appears
        // twice in the message.
        hostPersonaNotMatchedList.add(host);
    }

    @Override
    public List<String> getSourceHostNotSupportAluaList() {
        return sourceHostNotSupportAluaList;
    }

    public void addSourceHostNotSupportAlua(String host) {
        this.allHostsSupportAlua = false;
        if (sourceHostNotSupportAluaList == null) {
            sourceHostNotSupportAluaList = new ArrayList<String>();
        }
        sourceHostNotSupportAluaList.add(host);
    }

    @Override
    public List<String> getTargetHostNotSupportAluaList() {
        return targetHostNotSupportAluaList;
    }

    /**
     * Follows the same pattern as the source list: it turns allHostsSupportAlua false and keeps
     * duplicates.
     */
    public void addTargetHostNotSupportAluaList(String host) {
        this.allHostsSupportAlua = false;
        if (targetHostNotSupportAluaList == null) {
            targetHostNotSupportAluaList = new ArrayList<String>();
        }
        targetHostNotSupportAluaList.add(host);
    }

    @Override
    public Map<String, String> getDestinationHostUidMap() {
        return destinationHostUidMap;
    }

    /**
     * Stores the caller's map itself, so later addDestinationHostUid calls write into that map; a
     * null argument makes the next add start a new HashMap.
     */
    public void setDestinationHostUidMap(Map<String, String> destinationHostUidMap) {
        this.destinationHostUidMap = destinationHostUidMap;
    }

    public void addDestinationHostUid(String hostname, String uid) {
        if (destinationHostUidMap == null) {
            destinationHostUidMap = new HashMap<String, String>();
        }
        // A second UID for the same host name replaces the first.
        destinationHostUidMap.put(hostname, uid);
    }

    @Override
    public MigrationCreateWrapperV1 getMigrationCreate() {
        return this.migrationCreate;
    }

    public void setMigrationCreate(MigrationCreateWrapperV1 migrationCreate) {
        this.migrationCreate = migrationCreate;
    }

    @Override
    public List<ExtendedErrorMessage> getErrorMessages() {

        // A new list is built on every call, and messages come out in this order: not connected,
        // missing hosts, missing host sets, persona mismatches, source ALUA, target ALUA.
        List<ExtendedErrorMessage> errorMessages = new ArrayList<ExtendedErrorMessage>();

        // Driven by the flag rather than a list, so setConnected(false) is the only way to produce
        // this message.
        if (!this.connected) {
            errorMessages.add(new ExtendedErrorMessage("ValidateMigrationParams.notConnected"));
        }

        if (this.hostPathListNotInDestination != null) {

            // One message per host: missing WWPNs first, then missing iSCSI names, else the host itself.
            for (HostDetailWrapperV1 hostDetail : hostPathListNotInDestination) {

                // Only one branch runs per host, so the iSCSI names of a host that also has
                // missing WWPNs are not reported. For h1 with w1 and w2 the arguments are "h1" and
                // "w1, w2".
                if (hostDetail.getWwpnList() != null && !hostDetail.getWwpnList().isEmpty()) {
                    errorMessages.add(
                        new ExtendedErrorMessage(
                            "ValidateMigrationParams.hostWwpnsNotInTarget",
                            new String[] { hostDetail.getName(), StringUtils.join(hostDetail.getWwpnList(), ", ") }
                        )
                    );

                } else if (hostDetail.getIScsiNameList() != null && !hostDetail.getIScsiNameList().isEmpty()) {
                    errorMessages.add(
                        new ExtendedErrorMessage(
                            "ValidateMigrationParams.hostIScsiNamesNotInTarget",
                            new String[] {hostDetail.getName(), StringUtils.join(hostDetail.getIScsiNameList(), ", ")}
                        )
                    );

                } else {
                    // Reached for entries created by addHostNotInDestination, which carry no
                    // paths.
                    errorMessages.add(
                        new ExtendedErrorMessage(
                            "ValidateMigrationParams.hostNotInTarget",
                            new String[] {hostDetail.getName()}
                        )
                    );
                }
            }
        }

        if (this.hostSetHostListNotInDestination != null) {

            // Iterating a HashMap means host set messages come out in no particular order, unlike
            // the host messages above.
            for (String hostSet : this.hostSetHostListNotInDestination.keySet()) {
                List<String> hostList = this.hostSetHostListNotInDestination.get(hostSet);

                // A null member list, recorded for a null host, reports the set itself as missing.
                if (hostList == null || hostList.isEmpty()) {
                    errorMessages.add(
                        new ExtendedErrorMessage(
                            "ValidateMigrationParams.hostSetNotInTarget",
                            new String[] {hostSet}
                        )
                    );

                } else {
                    // Members are joined with ", ", so s1 with h1 and h2 gives the arguments "s1"
                    // and "h1, h2".
                    errorMessages.add(
                        new ExtendedErrorMessage(
                            "ValidateMigrationParams.hostSetHostsNotInTarget",
                            new String[] {hostSet, StringUtils.join(hostList, ", ")}
                        )
                    );

                }
            }
        }

        if (this.hostPersonaNotMatchedList != null) {
            if (!this.hostPersonaNotMatchedList.isEmpty()) {
                // All mismatched hosts go into one message rather than one per host, and the same
                // holds for the two ALUA lists below.
                errorMessages.add(
                    new ExtendedErrorMessage(
                        "ValidateMigrationParams.hostPersonaeNotMatched",
                        new String[] { StringUtils.join(this.hostPersonaNotMatchedList, ", ") }
                    )
                );
            }
        }

        if (this.sourceHostNotSupportAluaList != null) {

            if (!this.sourceHostNotSupportAluaList.isEmpty()) {
                errorMessages.add(
                    new ExtendedErrorMessage(
                        "ValidateMigrationParams.sourceHostsNotSupportAlua",
                        new String[] { StringUtils.join(this.sourceHostNotSupportAluaList, ", ") }
                    )
                );
            }
        }

        if (this.targetHostNotSupportAluaList != null) {
            if (!this.targetHostNotSupportAluaList.isEmpty()) {
                errorMessages.add(
                    new ExtendedErrorMessage(
                        "ValidateMigrationParams.targetHostsNotSupportAlua",
                        new String[] { StringUtils.join(this.targetHostNotSupportAluaList, ", ") }
                    )
                );
            }
        }

        // Empty when connected is true and nothing was added, even if some flags were set false
        // through the set methods.
        return errorMessages;
    }

}
