/*
 * Static helpers for the federation REST layer: access and privilege checks for storage systems,
 * license and SmartSAN zoning checks, recommended host and peer port pairs for a system's port
 * view, a one-time scan that starts tasks for unfinished migrations, remote copy target lookup and
 * capacity formatting. Most checks fetch the session's accessible or authorized system WWNs from
 * SessionCommunicator and compare them with WWNs from a TPDFederationCluster, either returning a
 * boolean or throwing BaseException with a message key and HTTP status. Port recommendation fills
 * a StorageArrayViewWrapperV1 in stages, and each stage only sets a recommendation that earlier
 * stages left unset. The migration scan is guarded by one static flag that this class never
 * resets.
 */
package com.hp.tpd.federation.logic.util;

import com.hp.tpd.automation.intercomm.ApplicationTaskHelper;
import com.hp.tpd.federation.logic.tpd.executors.CreateMigrationApplicationTaskExec;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationRcTargetV1;
import com.hp.tpd.federation.uiview.v1.model.PartnerPortsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.DestinationRcTargetWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PartnerPortsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PortViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayViewWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.TPDTaskManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDMigrationUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.DefaultValues;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.base.op.TPDBaseOp;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationState;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.federation.TPDPeer;
import com.tpd.inform.data.federation.TPDPeerPath;
import com.tpd.inform.data.federation.op.TPDCreateClusterMember;
import com.tpd.inform.data.oiu.OIUFederationPortPair;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUUtils;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyComponent;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupTarget;
import com.tpd.inform.data.rc.TPDRemoteCopyTarget;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Declared abstract and holds only static members, so callers use it through the class name and no
 * instance is created.
 */
public abstract class FederationUtil {
    /**
     * Fixed-size list of host persona names; Arrays.asList lets elements be replaced but not added
     * or removed.
     */
    private final static List<String> aluaHostPersona = Arrays.asList("Generic-ALUA", "VMware", "HPUX", "WindowsServer");
    /**
     * Guard for createMigrationApplicationTasks: it starts false, is set to true on the first call
     * that reaches the scan, and no code here sets it back, so later calls skip the scan.
     */
    private static Boolean migrationsScanned = false;

    public static final long MIGRATION_SESSION_KEEP_ALIVE = 600000;

    /**
     * Resolves a system WWN to its display name through the federation manager singleton; the
     * validation methods below use it so that error messages show system names instead of WWNs.
     */
    public static String getSystemName(String systemWWN) {
        return (TPDFederationManagerUtil.getInstance()).getSystemName(systemWWN);
    }

    /**
     * Checks one system in this order: session token, array connection, then authorization for op.
     * A disconnected array is therefore reported as a connection failure even when the caller also
     * lacks privileges. Nothing is returned; every failure surfaces as a thrown BaseException.
     */
    public static void validateOperationAuthorized(URI requestURI, String sessionToken, String systemWWN, TPDOperation op)
        throws BaseException {
        SessionCommunicator.checkSessionToken(sessionToken);
        if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
            throw ErrorsUtil.reportArrayConnectionFailed(systemWWN);
        }
        // Authorization is judged against the whole set of systems on which the session may run
        // op; membership of systemWWN is the only test.
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(requestURI, sessionToken, op);
        if (!authorizedSystems.contains(systemWWN)) {
            String systemName = getSystemName(systemWWN);
            // A 403 with message key FederationUtil.0002, filled with the display name rather than
            // the WWN.
            throw new BaseException("Insufficient privileges for operation on system", 403).setExtendedErrorMessage(
                                                                                                                    "FederationUtil.0002",
                                                                                                                    systemName);
        }
    }

    /**
     * Passes a null cluster, so an inaccessibility error carries an empty cluster name and
     * checkFederationLicense decides between single- and multi-system licensing from the size of
     * systemWWNs.
     */
    public static void validateOperationAuthorized(URI requestURI, String sessionToken, List<String> systemWWNs, TPDOperation op)
        throws BaseException {
        validateOperationAuthorized(requestURI, sessionToken, null, systemWWNs, op);
    }

    /**
     * Validates a set of systems in three passes. First every connected system is tested for being
     * reachable but not selected, then licenses are checked, then the selected systems are checked
     * for op. All inaccessible names are gathered before one error is thrown, while the privilege
     * pass throws at the first failing system. Systems whose array connection has failed are
     * skipped by both loops and do not block the operation.
     */
    public static void validateOperationAuthorized(URI requestURI, String sessionToken, TPDFederationCluster fedCluster,
                                                   List<String> systemWWNs, TPDOperation op)
        throws BaseException {
        SessionCommunicator.checkSessionToken(sessionToken);
        // The two lookups differ only in the boolean flag. selectedSystems is the list fetched
        // with true and accessibleSystems the list fetched with false; the loops below compare the
        // two.
        Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken, false);
        Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken, true);
        List<String> filteredSystems = new ArrayList<String>();
        for (String systemWWN : systemWWNs) {
            if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
                continue;
            }
            // A system is reported only when it is in accessibleSystems but missing from
            // selectedSystems. A system absent from accessibleSystems is skipped here and again in
            // the privilege loop, because that loop looks only at selected systems. Example:
            // accessible {A,B,C} and selected {A,B} report C alone.
            if (!accessibleSystems.contains(systemWWN) || selectedSystems.contains(systemWWN)) {
                continue;
            }
            filteredSystems.add(getSystemName(systemWWN));
        }
        if (!filteredSystems.isEmpty()) {
            // Key 0004 is used for exactly one name and 0003 for two or more. The names are joined
            // with ", ", and the cluster name, or an empty string when fedCluster is null, is
            // passed as the second argument.
            String msgKey = "FederationUtil." + (filteredSystems.size() == 1 ? "0004" : "0003");
            String systemList = TPDStringUtil.getStringBySeparator(filteredSystems, ", ");
            throw new BaseException("The systems are not accessible.", 403).setExtendedErrorMessage(
                                                                                                    msgKey,
                                                                                                    systemList,
                                                                                                    fedCluster != null ? fedCluster.getName() : "");
        }

        // Runs only after every connected system has passed the accessibility test, so a license
        // error never hides an access error.
        checkFederationLicense(fedCluster, systemWWNs);

        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(requestURI, sessionToken, op);
        for (String systemWWN : systemWWNs) {
            if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
                continue;
            }
            // Only selected systems are checked here; the first one lacking op aborts with key
            // 0002.
            if (!selectedSystems.contains(systemWWN) || authorizedSystems.contains(systemWWN)) {
                continue;
            }
            String systemName = getSystemName(systemWWN);
            throw new BaseException("Insufficient privileges for operation on system.", 403).setExtendedErrorMessage(
                                                                                                                    "FederationUtil.0002",
                                                                                                                    systemName);
        }
    }

    /**
     * Shadow clusters accept only FED_CREATE; any other operation is rejected with 403 and key
     * FederationUtil.0006 before any session work. Otherwise the cluster's federated system UIDs
     * are validated by the list overload, and the cluster is passed on for its name and license
     * rules. fedCluster must not be null, because it is dereferenced at once.
     */
    public static void validateOperationAuthorized(URI requestURI, String sessionToken, TPDFederationCluster fedCluster, TPDOperation op)
        throws BaseException {
        if (!op.equals(TPDOperation.FED_CREATE) && fedCluster.isShadowObject()) {
            throw new BaseException("The action is not supported while the federation is being created", 403).setExtendedErrorMessage(
                                                                                                                                    "FederationUtil.0006");
        }
        validateOperationAuthorized(requestURI, sessionToken, fedCluster, fedCluster.getFederatedSystemUIDs(), op);
    }

    /**
     * Returns true as soon as one cluster has every member accessible and authorized for op, and
     * false when there are no clusters. With throwException false a BaseException can still come
     * from the token or accessible-systems lookup; the catch then returns false at once without
     * trying the remaining clusters.
     */
    public static boolean isOperationOnAllSystemsAuthorizedOnAnyFederations(URI requestURI, String sessionToken, TPDOperation op) {
        TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();
        IList<TPDFederationCluster> fedClusters = federationManager.getFederationClusters();
        for (TPDFederationCluster fedCluster : fedClusters) {
            try {
                if (isOperationOnAllSystemsAuthorized(requestURI, sessionToken, fedCluster, op, false)) {
                    return true;
                }
            } catch (BaseException ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Applies the same rule as the first pass of the multi-system validateOperationAuthorized:
     * true only for a connected system that is in the list fetched with false and not in the list
     * fetched with true. A failed lookup yields false rather than an exception.
     */
    public static boolean isSystemFiltered(URI requestURI, String sessionToken, String arrayUid) {

        try {
            Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken, false);
            Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken, true);
            if (TPDValidationUtil.isArrayConnectionFailed(arrayUid)) {
                return false;
            }
            if (!accessibleSystems.contains(arrayUid) || selectedSystems.contains(arrayUid)) {
                return false;
            }

        } catch (final BaseException ex) {
            return false;
        }
        return true;
    }

    /**
     * Turns the connection-failure check into a plain boolean.
     */
    public static boolean isSystemDisconnected(String arrayUid) {
        if (TPDValidationUtil.isArrayConnectionFailed(arrayUid)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike validateOperationAuthorized, this uses the two-argument accessible-systems lookup and
     * does not skip disconnected arrays, so every cluster member must be both accessible and
     * authorized. Inaccessibility is checked first. With throwException false either failure
     * returns false instead of throwing, although checkSessionToken can still throw.
     */
    public static boolean isOperationOnAllSystemsAuthorized(URI requestURI, String sessionToken, TPDFederationCluster fedCluster, TPDOperation op,
                                                            boolean throwException)
        throws BaseException {
        SessionCommunicator.checkSessionToken(sessionToken);
        List<String> systemWWNs = fedCluster.getFederatedSystemUIDs();
        List<String> inaccessibleSystems = new ArrayList<String>();
        Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
        for (String systemWWN : systemWWNs) {
            if (!accessibleSystems.contains(systemWWN)) {
                inaccessibleSystems.add(getSystemName(systemWWN));
            }
        }
        if (!inaccessibleSystems.isEmpty()) {
            if (throwException) {
                // Same key choice as above: 0004 for one inaccessible system and 0003 for several,
                // with the cluster name as the second argument.
                String msgKey = "FederationUtil." + (inaccessibleSystems.size() == 1 ? "0004" : "0003");
                String systemList = TPDStringUtil.getStringBySeparator(inaccessibleSystems, ", ");
                throw new BaseException("The systems " + systemList + " are not accessible.", 403).setExtendedErrorMessage(
                                                                                                                            msgKey,
                                                                                                                            systemList,
                                                                                                                            fedCluster.getName());
            }
            return false;
        }

        // Every unauthorized member name is collected before a single 403 with key
        // FederationUtil.0005 is raised.
        List<String> unauthizedSystems = new ArrayList<String>();
        Collection<String> authorizedSystems = SessionCommunicator.getAuthorizedSystems(requestURI, sessionToken, op);
        for (String systemWWN : systemWWNs) {
            if (!authorizedSystems.contains(systemWWN)) {
                unauthizedSystems.add(getSystemName(systemWWN));
            }
        }
        if (!unauthizedSystems.isEmpty()) {
            if (throwException) {
                String systemList = TPDStringUtil.getStringBySeparator(unauthizedSystems, ", ");
                throw new BaseException("Insufficient privileges for operation on systems " + systemList, 403).setExtendedErrorMessage(
                                                                                                                                        "FederationUtil.0005",
                                                                                                                                        systemList);
            }
            return false;
        }
        return true;
    }

    /**
     * Walks the accessible systems and returns true at the first connected one where op is
     * authorized. Disconnected arrays are ignored, and a failed lookup gives false.
     */
    public static boolean isOperationAuthorizedOnAnySystem(URI requestURI, String sessionToken, TPDOperation op) {
        Collection<String> accessibleSystems = null;
        try {
            accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
        } catch (BaseException be) {
            return false;
        }
        for (String systemWWN : accessibleSystems) {
            if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
                continue;
            }
            if (SessionCommunicator.isOperationAuthorized(requestURI, sessionToken, systemWWN, op)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isOperationOnAllSystemsAuthorizedOnAnyFederations, an exception for one cluster only
     * skips that cluster, so later clusters are still tried.
     */
    public static boolean isOperationAuthorizedOnAllMigrationSourcesOnAnyFederation(URI requestURI, String sessionToken, TPDOperation op) {
        TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();
        IList<TPDFederationCluster> fedClusters = federationManager.getFederationClusters();
        for (TPDFederationCluster fedCluster : fedClusters) {
            try {
                if (isOperationAuthorizedOnAllMigrationSources(requestURI, sessionToken, fedCluster, op, false)) {
                    return true;
                }
            } catch (BaseException e) {
                continue;
            }
        }
        return false;
    }

    /**
     * True when some cluster needs an upgrade and at least one of its members is accessible to the
     * session. An empty or null accessible set, or a failed lookup, gives false before any cluster
     * is read.
     */
    public static boolean isAnyFederationUpgradable(URI requestURI, String sessionToken) {
        Collection<String> accessibleSystemWWNs = null;
        try {
            accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
            if (TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)) {
                return false;
            }
        } catch (BaseException ex) {
            return false;
        }

        TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();
        IList<TPDFederationCluster> fedClusters = federationManager.getFederationClusters();
        for (TPDFederationCluster fedCluster : fedClusters) {
            if (fedCluster.needUpgrade()) {
                List<String> federatedSystemWWNs = fedCluster.getFederatedSystemUIDs();
                boolean isClusterAccessible = false;
                for (String federatedSystemWWN : federatedSystemWWNs) {
                    if (accessibleSystemWWNs.contains(federatedSystemWWN)) {
                        isClusterAccessible = true;
                        break;
                    }
                }
                if (isClusterAccessible) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns false at the first cluster that neither needs an upgrade nor is a shadow object and
     * has an accessible member. Clusters with no accessible member are ignored, and with no
     * clusters at all the result is true. A failed lookup or an empty accessible set gives false.
     */
    public static boolean areAllFederationsUpgradableOrShadowObjects(URI requestURI, String sessionToken) {
        Collection<String> accessibleSystemWWNs = null;
        try {
            accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
            if (TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs)) {
                return false;
            }
        } catch (BaseException ex) {
            return false;
        }

        TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();
        IList<TPDFederationCluster> fedClusters = federationManager.getFederationClusters();
        for (TPDFederationCluster fedCluster : fedClusters) {
            if (!fedCluster.needUpgrade() && !fedCluster.isShadowObject()) {
                List<String> federatedSystemWWNs = fedCluster.getFederatedSystemUIDs();
                boolean isClusterAccessible = false;
                for (String federatedSystemWWN : federatedSystemWWNs) {
                    if (accessibleSystemWWNs.contains(federatedSystemWWN)) {
                        isClusterAccessible = true;
                        break;
                    }
                }
                if (isClusterAccessible) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Inaccessible members are counted and otherwise ignored; every accessible member must allow
     * op, and at least one member must be accessible. Example: three members with one accessible
     * and authorized give true, since inaccessibleSystems ends at 2 and 2 != 3. None accessible
     * gives 3 == 3 and false. A cluster with no members also gives false, because 0 == 0.
     */
    public static boolean isOperationAuthorized(URI requestURI, String sessionToken, TPDFederationCluster fedCluster, TPDOperation op) {
        int inaccessibleSystems = 0;
        Collection<String> accessibleSystems = null;
        try {
            accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
        } catch (BaseException be) {
            return false;
        }
        List<String> systemWWNs = fedCluster.getFederatedSystemUIDs();
        for (String systemWWN : systemWWNs) {
            if (accessibleSystems.contains(systemWWN)) {
                if (!SessionCommunicator.isOperationAuthorized(requestURI, sessionToken, systemWWN, op)) {
                    return false;
                }
            } else {
                ++inaccessibleSystems;
            }
        }
        if (systemWWNs.size() == inaccessibleSystems) {
            return false;
        }

        return true;
    }

    /**
     * Checks op only on the cluster's migration systems of type SMS that the session can access;
     * other types and inaccessible sources are skipped. The cluster itself must have an accessible
     * member, otherwise false is returned even when throwException is true. With throwException
     * set, all failing source names are collected and one 403 with key FederationUtil.0005 is
     * thrown; without it, the first failure returns false.
     */
    public static boolean isOperationAuthorizedOnAllMigrationSources(URI requestURI, String sessionToken, TPDFederationCluster fedCluster,
                                                                     TPDOperation op, boolean throwException)
        throws BaseException {
        Collection<String> accessibleSystems = null;
        try {
            accessibleSystems = SessionCommunicator.getAccessibleSystems(requestURI, sessionToken);
        } catch (BaseException be) {
            if (throwException) {
                throw be;
            }
            return false;
        }

        boolean fedClusterAccessible = false;
        for (String fedMemberUID : fedCluster.getFederatedSystemUIDs()) {
            if (accessibleSystems.contains(fedMemberUID)) {
                fedClusterAccessible = true;
                break;
            }
        }

        if (!fedClusterAccessible) {
            return false;
        }

        List<String> unauthorizedSystems = new ArrayList<String>();
        for (TPDMigrationSystem migrationSystem : fedCluster.getMigrationSystemsMap().values()) {
            if (!migrationSystem.getType().equals("SMS")) {
                continue;
            }

            if (!accessibleSystems.contains(migrationSystem.getArrayUID())) {
                continue;
            }

            if (!SessionCommunicator.isOperationAuthorized(requestURI, sessionToken, migrationSystem.getArrayUID(), op)) {
                if (throwException) {
                    unauthorizedSystems.add(migrationSystem.getName());
                    continue;
                }
                return false;
            }
        }
        if (unauthorizedSystems.isEmpty()) {
            // Reached with an empty list whenever no checked source failed, including when the
            // cluster has no SMS sources.
            return true;
        }
        if (throwException) {
            String systemList = TPDStringUtil.getStringBySeparator(unauthorizedSystems, ", ");
            throw new BaseException("Insufficient privileges for operation on systems " + systemList, 403).setExtendedErrorMessage(
                                                                                                                                    "FederationUtil.0005",
                                                                                                                                    systemList);
        }
        return false;
    }

    /**
     * Returns the UID of the first array whose name matches exactly, or null when nothing matches
     * or systemName is null.
     */
    public static String getStorageUIDFromName(String systemName) {
        TPDStorageArray array = getStorageArrayFromName(systemName);
        if (array != null) {
            return array.getUID();
        } else {
            return null;
        }
    }

    /**
     * Scans all arrays in the order the array manager returns them and stops at the first exact,
     * case-sensitive name match. A NullPointerException raised anywhere in the scan, for instance
     * by an array whose name is null, is swallowed and the method returns null.
     */
    public static TPDStorageArray getStorageArrayFromName(String systemName) {
        if (systemName != null) {
            try {
                IList<TPDStorageArray> arrays = TPDApi.getInstance().getArrayManager().getAllArrays();

                if (arrays != null) {
                    for (TPDStorageArray array : arrays) {
                        if (array != null) {
                            if (array.getName().equals(systemName)) {
                                return array;
                            }
                        }
                    }
                }

            } catch (NullPointerException e) {
                // ignore and return null
            }
        }

        return null;
    }

    /**
     * Gathers both ports of every member's host port pair, skipping members without a pair and
     * null ports, then rejects the first port that isSmartSANEnabled does not accept. The error is
     * a 409 with key Federation.0075 and names the port and its array UID rather than the system
     * name.
     */
    private static void checkAllPortsSmartSanEnabled(List<TPDCreateClusterMember> fedMembers)
        throws BaseException {

        TPDPort hostPort = null, hostPairedPort = null;
        List<TPDPort> allPorts = new ArrayList<>();
        for (TPDCreateClusterMember member : fedMembers) {
            if (member.getHostPortPair() == null) {
                continue;
            }
            // Add the host ports
            hostPort = member.getHostPortPair().getPort();
            if (hostPort != null) {
                allPorts.add(hostPort);
            }
            hostPairedPort = member.getHostPortPair().getPairedPort();
            if (hostPairedPort != null) {
                allPorts.add(hostPairedPort);
            }
        }
        // Check host ports
        if (!TPDCollectionUtil.nullOrEmpty(allPorts)) {
            for (TPDPort port : allPorts) {
                if (!isSmartSANEnabled(port)) {
                    throw new BaseException("Port " + port.getName() + " in system " + port.getArrayUID() + " is not smart SAN enabled.").setExtendedErrorMessage(
                                                                                                                                                                   "Federation.0075",
                                                                                                                                                                   port.getName(),
                                                                                                                                                                   port.getArrayUID()).setHttpStatusCode(
                                                                                                                                                                                                         409);
                }
            }
        }
    }

    /**
     * Decides whether a peer port is zoned by hand rather than through SmartSAN. It walks the
     * peers of the port's array that are federation members. For each non-host path whose local
     * port name matches this port, it finds the host port on the remote array. The port counts as
     * manual when that host port is not SmartSAN enabled, lacks a named zone with members, or has
     * a zone that does not list this port's WWN. No peers, no matching path, or errors while
     * resolving a path leave the result false.
     */
    private static boolean isManualZoned(TPDFCPort port, List<TPDCreateClusterMember> fedMembers) {
        boolean manualZoned = false;

        // Only peers whose node WWN equals the array UID of some federation member are examined.
        List<String> allFedArrayUIDs = fedMembers.stream().map(TPDBaseOp::getArrayUID).collect(Collectors.toList());
        IList<TPDPeer> connectedPeers = TPDFederationManagerUtil.getInstance().getPeers(port.getArrayUID());
        if (connectedPeers != null) {
            // A null peer list and an empty one both end with false.
            if (TPDCollectionUtil.nullOrEmpty(connectedPeers)) {
                return manualZoned;
            }

            List<TPDPeerPath> peerPaths;
            String localPeerPortName, remoteHostPortLpid;
            TPDLpid hPortLpid;
            for (TPDPeer peer : connectedPeers) {
                if (!allFedArrayUIDs.contains(peer.getNodewwn())) {
                    continue;
                }

                peerPaths = peer.getPaths();
                if (TPDCollectionUtil.nullOrEmpty(peerPaths)) {
                    continue;
                }

                for (TPDPeerPath peerPath : peerPaths) {
                    if (peerPath.getHostPort()) {
                        continue;
                    }
                    // All whitespace is removed from the path's local port name so that it can be
                    // compared with the port's Lpid written without colons.
                    localPeerPortName = peerPath.getLpid().replaceAll("\\s", "");
                    // The remote port's location is taken from the hex digits at positions 1
                    // through 3 of the path WWN and parsed into an Lpid; when parsing gives null,
                    // the path is skipped.
                    remoteHostPortLpid = peerPath.getWwn().toString(16).substring(1, 4);
                    hPortLpid = TPDFederationManagerUtil.getInstance().getLpidFromString(remoteHostPortLpid);
                    if (hPortLpid == null) {
                        continue;
                    }

                    if (localPeerPortName.equals(port.getLpid().toStringNoColon())) {
                        try {
                            TPDStorageArray stArray = TPDApi.getStorageArrayByUID(peer.getNodewwn());
                            TPDFCPort hostFCPort = (TPDFCPort)stArray.findPort(hPortLpid);
                            if (hostFCPort == null) {
                                continue;
                            }
                            // Check the host port is smartSAN enabled and has a zone with members
                            if ((hostFCPort.getSmartSANType() == null) ||
                                (!hostFCPort.getSmartSANType().getShortDescription().equals("enabled")) ||
                                (hostFCPort.getZone() == null) || (hostFCPort.getZone().getZoneName() == null) ||
                                (TPDCollectionUtil.nullOrEmpty(hostFCPort.getZone().getZoneMembers()))) {
                                manualZoned = true;
                                break;
                            } else {
                                // Zone member names are upper-cased and compared with this port's
                                // WWN written as upper-case hex, so letter case does not affect
                                // the match.
                                List<String> zoneWWPNs = hostFCPort.getZone().getZoneMembers().stream().map(zoneMember -> {
                                                                                                                        return zoneMember.getName().toUpperCase();
                                                                                                                    }).collect(Collectors.toList());
                                if (!zoneWWPNs.contains(
                                                        port.getPortWWN().toString(16).toUpperCase())) {
                                    // The smartSAN zone on the host port doesn't contain the peer port
                                    manualZoned = true;
                                    // The break leaves only the path loop. The remaining peers are
                                    // still walked, but manualZoned stays true once it is set.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while resolving the remote array or port, including a
                            // failed cast to TPDFCPort, skips only this path.
                            continue;
                        }
                    }
                }
            }
        }
        return manualZoned;
    }

    /**
     * Validates that a federation can use SmartSAN. First every host port must be SmartSAN
     * enabled. Then, for each member with a peer port pair, each peer port is tested with
     * isManualZoned against all members. The first member with one or both peer ports manually
     * zoned triggers a 409 with key Federation.0073 that lists those port names and the member
     * name.
     */
    public static void canUseSmartSan(List<TPDCreateClusterMember> fedMembers)
        throws BaseException {
        checkAllPortsSmartSanEnabled(fedMembers);

        List<String> manualZonedPorts;
        TPDFCPort peerPort, peerPairedPort;
        for (TPDCreateClusterMember member : fedMembers) {
            if (member.getPeerPortPair() == null) {
                continue;
            }
            manualZonedPorts = new ArrayList<String>();
            // Peer ports are cast to TPDFCPort because isManualZoned takes that type.
            peerPort = (TPDFCPort)member.getPeerPortPair().getPort();
            peerPairedPort = (TPDFCPort)member.getPeerPortPair().getPairedPort();
            if ((peerPort != null) &&
                (isManualZoned(peerPort, fedMembers))) {
                manualZonedPorts.add(peerPort.getName());
            }
            if ((peerPairedPort != null) &&
                (isManualZoned(peerPairedPort, fedMembers))) {
                manualZonedPorts.add(peerPairedPort.getName());
            }
            if (!manualZonedPorts.isEmpty()) {
                throw new BaseException("Port(s) " + StringUtils.join(manualZonedPorts, ", ") + " in system " + member.getName() +
                                        " is currently manually zoned.").setExtendedErrorMessage(
                                                                                                  "Federation.0073",
                                                                                                  StringUtils.join(manualZonedPorts, ", "),
                                                                                                  member.getName()).setHttpStatusCode(
                                                                                                                                      409);
            }
        }
    }

    /**
     * Returns the SmartSAN type as a translated value. Matching uses the exact runtime class, so
     * subclasses of TPDFCPort or TPDFederationPortPair get the default. A single FC port yields
     * its own type. A port pair yields a type only when both ports are FC and their types have
     * equal descriptions. Anything else, including null input, falls back to the value -1 with
     * description Unknown.
     */
    public static XlatGet getPortSmartSANType(TPDBaseObject object) {
        TPDXlatType smartSANType = null;
        if (object != null) {
            if (object.getClass().equals(TPDFCPort.class)) {
                smartSANType = ((TPDPort)object).getSmartSANType();
            } else if (object.getClass().equals(TPDFederationPortPair.class)) {
                TPDPort portObject = ((TPDFederationPortPair)object).getPort();
                TPDPort pairedPortObject = ((TPDFederationPortPair)object).getPairedPort();

                // A pair with any non-FC port gets no type and so ends with the Unknown fallback.
                if (!portObject.getType().equals(TPDPortType.FC) ||
                    !pairedPortObject.getType().equals(TPDPortType.FC)) {
                    // Currently only look at fc ports
                    smartSANType = null;
                } else {
                    if ((portObject.getSmartSANType() != null) &&
                        (pairedPortObject.getSmartSANType() != null) &&
                        (portObject.getSmartSANType().getDescription().equals(pairedPortObject.getSmartSANType().getDescription()))) {
                        // Only set the smartsan type if both ports have the same smartsan type
                        smartSANType = portObject.getSmartSANType();
                    }
                }
            }
        }
        if (smartSANType == null) {
            smartSANType = TPDXlatType.build(DefaultValues.BIG_INT_NEG_1, "Unknown");
        }

        return WrapperUtil.makeXlat(smartSANType);
    }

    /**
     * Compares the translated text with "Enabled" exactly and case-sensitively; any other text
     * counts as not enabled.
     */
    public static boolean isSmartSANEnabled(TPDPort port) {
        String smartSANType = getPortSmartSANType(port).getText();
        if (smartSANType.equals("Enabled")) {
            return true;
        }
        return false;
    }

    /**
     * The SmartSAN check applies only when useSmartSAN is TRUE; null or false lets every port
     * pass.
     */
    public static boolean passesSmartSANPortCheck(TPDPort port, Boolean useSmartSAN) {
        if ((useSmartSAN != null) && (useSmartSAN == true)) {
            return isSmartSANEnabled(port);
        }
        return true;
    }

    /**
     * Same rule as the TPDPort overload, but it reads the SmartSAN type stored on a partner-ports
     * view, which is what the free partner pairs in setArrayViewWrapper are.
     */
    private static boolean passesSmartSANPortCheck(PartnerPortsViewV1 partnerPortsView, Boolean useSmartSAN) {
        if ((useSmartSAN != null) && (useSmartSAN == true)) {
            String smartSANType = partnerPortsView.getSmartSANType().getText();
            if (smartSANType.equals("Enabled")) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Convenience overload that passes null for useSmartSAN, so no recommendation is filtered by
     * SmartSAN. Its fifth argument goes into the parameter the full overload names
     * existingPeerPort, and its seventh into existingHostPort.
     */
    public static void setArrayViewWrapper(StorageArrayViewWrapperV1 arrayViewWrapper,
                                           TPDFederationPortsMap systemPortsMap, TPDFederationCluster fedCluster,
                                           boolean needHostPort, PartnerPortsViewV1 excludeHostPort, boolean needPeerPort,
                                           PartnerPortsViewV1 excludePeerPort, boolean hasOnlineImportLicense, boolean hasPMStorageFedLicense) {
        setArrayViewWrapper(arrayViewWrapper, systemPortsMap, fedCluster, needHostPort, excludeHostPort, needPeerPort, excludePeerPort, null,
                            hasOnlineImportLicense, hasPMStorageFedLicense);

    }

    /**
     * Fills the view from an OIU ports map for the wrapper's system. Host port pairs with both
     * ports ready or offline are listed. If both ports are free the pair is a free partner pair;
     * otherwise it is a host partner pair and becomes the recommended host port. Each such pair
     * replaces the previous recommendation, so the last one in the list wins. Free host ports are
     * converted to TPDFCPort and listed per node. The migration-source flag is set to false, and
     * the return value tells whether any host recommendation was made.
     */
    public static boolean setArrayViewWrapperForOIU(StorageArrayViewWrapperV1 arrayViewWrapper,
                                                    TPDFederationCluster fedCluster,
                                                    OIUFederationPortsMap oiuPortsMap) {
        boolean recommendedHostPortSet = false;
        String systemWWN = arrayViewWrapper.getSystemWWN();
        List<OIUFederationPortPair> oiuHostPortPairs = oiuPortsMap.getAvailHostPortPairs().get(systemWWN);
        if (oiuHostPortPairs != null) {
            for (OIUFederationPortPair oiuPortPair : oiuHostPortPairs) {
                TPDFederationPortPair fedPortPair = new TPDFederationPortPair(oiuPortPair.getPort(), oiuPortPair.getPairedPort());
                if ((oiuPortPair.getPort().isReady() || oiuPortPair.getPort().isOffline()) &&
                    (oiuPortPair.getPairedPort().isReady() || oiuPortPair.getPairedPort().isOffline())) {
                    arrayViewWrapper.addFederationPort(fedPortPair);
                    if (oiuPortPair.getPort().isFree() && oiuPortPair.getPairedPort().isFree()) {
                        arrayViewWrapper.addPartnerFreePort(new PartnerPortsViewWrapperV1(fedPortPair));
                    } else {
                        arrayViewWrapper.addPartnerHostPort(new PartnerPortsViewWrapperV1(fedPortPair));
                        arrayViewWrapper.setRecommendedHostPort(new PartnerPortsViewWrapperV1(fedPortPair));
                        recommendedHostPortSet = true;
                    }

                }
            }
        }
        Map<Long, List<OIUPort>> oiuHostPorts = oiuPortsMap.getAvailHostPorts().get(systemWWN);
        if (oiuHostPorts != null) {
            for (Entry<Long, List<OIUPort>> entry : oiuHostPorts.entrySet()) {
                Long node = entry.getKey();
                for (OIUPort oiuPort : entry.getValue()) {
                    TPDFCPort fedPort = OIUUtils.convertOIUPortToTPDFCPort(oiuPort);
                    arrayViewWrapper.addFreeHostPort(node, new PortViewWrapperV1(fedPort, true, true));
                }
            }
        }
        boolean hasMigrationSource = false;
        arrayViewWrapper.setHasMigrationSource(hasMigrationSource);

        return recommendedHostPortSet;

    }

    /**
     * Lists every candidate port of one system on the view and picks a recommended host pair and
     * peer pair. Recommendations are tried in stages, and each stage acts only while its flag is
     * unset: busy host pairs, busy peer pairs, free partner pairs, then pairs assembled from
     * single ports on adjacent nodes. existingPeerPort and existingHostPort are kept out of the
     * opposite recommendation. With useSmartSAN TRUE, host choices must pass the SmartSAN check;
     * peer choices are never checked for SmartSAN. Finally the migration-source and license flags
     * are copied onto the view.
     */
    public static void setArrayViewWrapper(StorageArrayViewWrapperV1 arrayViewWrapper,
                                           TPDFederationPortsMap systemPortsMap, TPDFederationCluster fedCluster,
                                           boolean needHostPort, PartnerPortsViewV1 existingPeerPort, boolean needPeerPort,
                                           PartnerPortsViewV1 existingHostPort, Boolean useSmartSAN, boolean hasOnlineImportLicense,
                                           boolean hasPMStorageFedLicense) {

        String systemWWN = arrayViewWrapper.getSystemWWN();

        // A side that is not needed starts out as already set, so no stage below recommends it.
        boolean recommendedHostPortSet = !needHostPort;
        boolean recommendedPeerPortSet = !needPeerPort;
        List<TPDFederationPortPair> hostPortPairs = systemPortsMap.getAvailHostPortPairs().get(systemWWN);
        List<TPDFederationPortPair> peerPortPairs = systemPortsMap.getAvailPeerPortPairs().get(systemWWN);

        Map<Long, List<TPDPort>> availHostPorts = systemPortsMap.getAvailHostPorts().get(systemWWN);

        // A system that is missing gets an empty map so the stream below has something to read;
        // the clearing and refilling further down act on the lists held in this map.
        Map<Long, List<TPDPort>> availPeerPorts = systemPortsMap.getAvailPeerPorts().get(systemWWN) != null
            ? systemPortsMap.getAvailPeerPorts().get(systemWWN) : new HashMap<>();

        // Split configured peer ports into those not part of the existing peer port pair and those that are
        Map<Boolean, List<TPDPort>> ports = availPeerPorts.values().stream().flatMap(l -> l.stream())
            .filter(p -> ((TPDFCPort)p).isConfigModePeer())
            .collect(Collectors.partitioningBy(p -> existingPeerPort == null ? true
                : !p.getUID().equals(existingPeerPort.getUID()) &&
                    !p.getUID().equals(existingPeerPort.getPartnerUID())));
        // In the partitioningBy result, the true key holds configured peer ports outside the
        // existing peer pair (all of them when there is no existing pair), and the false key holds
        // those that belong to it.
        List<TPDPort> requiredPeerPorts = ports.get(true);
        List<TPDPort> currentPeerPorts = ports.get(false);

        // The number of unused configured peer ports is recorded before the trimming below.
        arrayViewWrapper.setConfiguredPeerPortsUnused(requiredPeerPorts.size());

        // With one required port, its partner node is node ^ 1; for example node 2 pairs with 3
        // and node 3 with 2. If that node has no available peer ports, the required port is
        // dropped and the available peer ports are cut down to those of the existing pair.
        if (requiredPeerPorts.size() == 1) {
            List<TPDPort> partnerPeerPorts = availPeerPorts.get(requiredPeerPorts.get(0).getLpid().getNode() ^ 1);
            // If there is nowhere to go with a single required peer port, don't require it
            if (partnerPeerPorts == null || partnerPeerPorts.size() == 0) {
                requiredPeerPorts.clear();
                availPeerPorts.values().stream().forEach(l -> l.clear());
                currentPeerPorts.stream()
                    .forEach(p -> availPeerPorts.get(p.getLpid().getNode()).add(p));
            }
        } else if (requiredPeerPorts.size() == 2) {
            // If there are two required peer ports and they're paired port, only allow paired ports combo
            availPeerPorts.values().stream().forEach(l -> l.clear());
            // The available peer ports are first cut down to the existing pair. The two required
            // ports are added back only when their nodes differ in the lowest bit alone: nodes 0
            // and 1 give 0 ^ 1 = 1 and are kept, while nodes 1 and 2 give 3 and both are dropped.
            // With three or more required ports nothing is trimmed.
            currentPeerPorts.stream()
                .forEach(p -> availPeerPorts.get(p.getLpid().getNode()).add(p));
            if ((requiredPeerPorts.get(0).getLpid().getNode() ^ requiredPeerPorts.get(1).getLpid().getNode()) == 1) {
                requiredPeerPorts.stream()
                    .forEach(p -> availPeerPorts.get(p.getLpid().getNode()).add(p));
            }
            else {
                // Give up and don't require any ports
                requiredPeerPorts.clear();
            }
        }

        // Peer pairs are narrowed to the required ports. With one, a pair must contain it on
        // either side; with two, both sides must be required ports. With none or more than two,
        // the list is kept as it is.
        Set<String> reqPeerPortsSet = requiredPeerPorts.stream().map(p -> p.getUID()).collect(Collectors.toSet());
        if (reqPeerPortsSet.size() == 1) {
            peerPortPairs = peerPortPairs.stream()
                .filter(pair1 -> reqPeerPortsSet.contains(pair1.getPort().getUID()) ||
                    reqPeerPortsSet.contains(pair1.getPairedPort().getUID()))
                .collect(Collectors.toList());
        } else if (reqPeerPortsSet.size() == 2) {
            peerPortPairs = peerPortPairs.stream()
                .filter(pair1 -> reqPeerPortsSet.contains(pair1.getPort().getUID()) &&
                    reqPeerPortsSet.contains(pair1.getPairedPort().getUID()))
                .collect(Collectors.toList());
        }

        // Stage 1, busy host pairs. Pairs with both ports ready or offline are listed. If both
        // ports are free the pair goes to the free list, otherwise to the host list. The first
        // busy pair that is not the existing peer pair and passes SmartSAN becomes the recommended
        // host pair.
        if (hostPortPairs != null) {
            for (TPDFederationPortPair portPair : hostPortPairs) {
                // Ports that are ready or offline can be selected
                if ((portPair.getPort().isReady() || portPair.getPort().isOffline()) &&
                    (portPair.getPairedPort().isReady() || portPair.getPairedPort().isOffline())) {
                    arrayViewWrapper.addFederationPort(portPair);
                    if (portPair.getPort().isFree() && portPair.getPairedPort().isFree()) {
                        arrayViewWrapper.addPartnerFreePort(new PartnerPortsViewWrapperV1(portPair));
                    } else {
                        arrayViewWrapper.addPartnerHostPort(new PartnerPortsViewWrapperV1(portPair));
                        if (!recommendedHostPortSet &&
                            (existingPeerPort == null || !existingPeerPort.equals(portPair)) &&
                            passesSmartSANPortCheck(portPair.getPort(), useSmartSAN) &&
                            passesSmartSANPortCheck(portPair.getPairedPort(), useSmartSAN)) {
                            arrayViewWrapper.setRecommendedHostPort(new PartnerPortsViewWrapperV1(portPair));
                            recommendedHostPortSet = true;
                        }
                    }
                }
            }
        }

        // Stage 2: a peer pair qualifies when both ports are ready or offline and at least one is
        // not free. The first such pair not equal to existingHostPort becomes the recommended peer
        // pair.
        if (peerPortPairs != null) {
            for (TPDFederationPortPair portPair : peerPortPairs) {
                TPDPort port = portPair.getPort();
                TPDPort pairedPort = portPair.getPairedPort();
                // Ports that are ready or offline and not both free can be selected as peer ports
                if ((port.isReady() || port.isOffline()) && (pairedPort.isReady() || pairedPort.isOffline())
                    && (!port.isFree() || !pairedPort.isFree())) {
                    arrayViewWrapper.addFederationPort(portPair);
                    arrayViewWrapper.addPartnerPeerPort(new PartnerPortsViewWrapperV1(portPair));
                    if (!recommendedPeerPortSet && (existingHostPort == null || !existingHostPort.equals(portPair))) {
                        arrayViewWrapper.setRecommendedPeerPort(new PartnerPortsViewWrapperV1(portPair));
                        recommendedPeerPortSet = true;
                    }
                }
            }
        }

        // Counts how many recommendations are still missing, from 0 to 2, and how many free
        // partner pairs remain once the existing host and peer pairs are left out.
        int freePortPairsNeeded = 0;
        if (!recommendedHostPortSet) {
            freePortPairsNeeded++;
        }
        if (!recommendedPeerPortSet) {
            freePortPairsNeeded++;
        }

        int freePortPairsCnt = 0;
        for (PartnerPortsViewV1 port : arrayViewWrapper.getPartnerFreePorts()) {
            if ((existingPeerPort != null && existingPeerPort.equals(port)) ||
                (existingHostPort != null && existingHostPort.equals(port))) {
                continue;
            }

            freePortPairsCnt++;
        }

        // Stage 3 hands out free partner pairs in list order, host first. Example with both
        // missing and free pairs [F0, F1]: host takes F0 and idx moves to 1, so peer takes F1. If
        // F0 fails the SmartSAN check, idx stays 0 and peer takes F0. Peer is taken from the free
        // pairs only when no required peer ports are left.
        if (freePortPairsCnt >= freePortPairsNeeded) {
            int idx = 0;
            if (!recommendedHostPortSet &&
                (existingPeerPort == null || !existingPeerPort.equals(arrayViewWrapper.getPartnerFreePorts().get(idx))) &&
                (passesSmartSANPortCheck(arrayViewWrapper.getPartnerFreePorts().get(idx), useSmartSAN))) {
                arrayViewWrapper.setRecommendedHostPort(arrayViewWrapper.getPartnerFreePorts().get(idx));
                idx++;
                recommendedHostPortSet = true;
            }
            if (requiredPeerPorts.size() == 0 && !recommendedPeerPortSet && (existingHostPort == null ||
                !existingHostPort.equals(arrayViewWrapper.getPartnerFreePorts().get(idx)))) {
                arrayViewWrapper.setRecommendedPeerPort(arrayViewWrapper.getPartnerFreePorts().get(idx));
                idx++;
                recommendedPeerPortSet = true;
            }
        }

        // Now find a good combo of free ports from the available host and peer ports
        List<Pair<TPDPort, TPDPort>> twoHostsPorts = new ArrayList<>();
        // Stage 4 input: for every port on an even node N, each port on node N + 1 forms a
        // candidate pair, grouped as both busy, one free or both free. Example: node 0 has busy
        // port a and node 1 has free b and busy c, giving (a,b) in oneHostPorts and (a,c) in
        // twoHostsPorts. Every port is still listed as a free host port, but pairs are built only
        // while the host recommendation is unset.
        List<Pair<TPDPort, TPDPort>> oneHostPorts = new ArrayList<>();
        List<Pair<TPDPort, TPDPort>> noHostPorts = new ArrayList<>();
        if (availHostPorts != null) {
            for (Entry<Long, List<TPDPort>> entry : availHostPorts.entrySet()) {
                Long node = entry.getKey();
                for (TPDPort port : entry.getValue()) {
                    arrayViewWrapper.addFreeHostPort(node, new PortViewWrapperV1((TPDFCPort)port, true));
                    if (node % 2 == 0) {
                        boolean isPortFree = port.isFree();

                        if (!recommendedHostPortSet) {
                            Long adjacentNode = node + 1;
                            List<TPDPort> adjacentPorts = availHostPorts.get(adjacentNode);
                            if (adjacentPorts != null) {
                                for (TPDPort adjacentPort : adjacentPorts) {
                                    Pair<TPDPort, TPDPort> pair =
                                        new ImmutablePair<TPDPort, TPDPort>(port, adjacentPort);
                                    if (isPortFree || adjacentPort.isFree()) {
                                        if (isPortFree && adjacentPort.isFree()) {
                                            noHostPorts.add(pair);
                                        } else {
                                            oneHostPorts.add(pair);
                                        }
                                    } else {
                                        twoHostsPorts.add(pair);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Same pairing for peer ports, built only while the peer recommendation is unset. Ports on
        // an odd node whose even neighbor has no ports are listed but never paired.
        List<Pair<TPDPort, TPDPort>> twoPeersPorts = new ArrayList<>();
        List<Pair<TPDPort, TPDPort>> onePeerPorts = new ArrayList<>();
        List<Pair<TPDPort, TPDPort>> noPeerPorts = new ArrayList<>();
        if (availPeerPorts != null) {
            for (Entry<Long, List<TPDPort>> entry : availPeerPorts.entrySet()) {
                Long node = entry.getKey();
                for (TPDPort port : entry.getValue()) {
                    arrayViewWrapper.addFreePeerPort(node, new PortViewWrapperV1((TPDFCPort)port, true));
                    if (node % 2 == 0) {
                        boolean isPortFree = port.isFree();

                        if (!recommendedPeerPortSet) {
                            Long adjacentNode = node + 1;
                            List<TPDPort> adjacentPorts = availPeerPorts.get(adjacentNode);
                            if (adjacentPorts != null) {
                                for (TPDPort adjacentPort : adjacentPorts) {
                                    Pair<TPDPort, TPDPort> pair =
                                        new ImmutablePair<TPDPort, TPDPort>(port, adjacentPort);
                                    if (isPortFree || adjacentPort.isFree()) {
                                        if (isPortFree && adjacentPort.isFree()) {
                                            noPeerPorts.add(pair);
                                        } else {
                                            onePeerPorts.add(pair);
                                        }
                                    } else {
                                        twoPeersPorts.add(pair);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Candidates are tried with both-busy pairs first, then one-free pairs, then both-free
        // pairs.
        if (!recommendedHostPortSet || !recommendedPeerPortSet) {
            List<Pair<TPDPort, TPDPort>> hostAndFreePorts = new ArrayList<Pair<TPDPort, TPDPort>>();
            hostAndFreePorts.addAll(twoHostsPorts);
            hostAndFreePorts.addAll(oneHostPorts);
            hostAndFreePorts.addAll(noHostPorts);

            List<Pair<TPDPort, TPDPort>> peerAndFreePorts = new ArrayList<Pair<TPDPort, TPDPort>>();
            peerAndFreePorts.addAll(twoPeersPorts);
            peerAndFreePorts.addAll(onePeerPorts);
            peerAndFreePorts.addAll(noPeerPorts);

            // Both recommendations are still missing. When a free partner pair exists, the first
            // one is offered as the host pair, and the peer comes from the first adjacent-node
            // combo that overlaps neither existingHostPort nor that free pair. The peer is set
            // only once; if the free pair fails the SmartSAN check, later iterations test the same
            // free pair again.
            if (!recommendedHostPortSet && !recommendedPeerPortSet) {
                if (arrayViewWrapper.getPartnerFreePorts().size() > 0) {
                    for (Pair<TPDPort, TPDPort> peerPort : peerAndFreePorts) {
                        if (existingHostPort != null &&
                            (existingHostPort.getUID().equals(peerPort.getLeft().getUID()) ||
                                existingHostPort.getPartnerUID().equals(peerPort.getRight().getUID())))
                            continue;
                        if (peerPort.getLeft().getUID().equals(arrayViewWrapper.getPartnerFreePorts().get(0).getUID()) ||
                            peerPort.getRight().getUID().equals(arrayViewWrapper.getPartnerFreePorts().get(0).getPartnerUID()))
                            continue;
                        if (!recommendedPeerPortSet) {
                            TPDFederationPortPair federationPortPair =
                                new TPDFederationPortPair(peerPort.getLeft(), peerPort.getRight());
                            PartnerPortsViewWrapperV1 partnerPortsViewWrapper =
                                new PartnerPortsViewWrapperV1(federationPortPair);
                            arrayViewWrapper.setRecommendedPeerPort(partnerPortsViewWrapper);
                            recommendedPeerPortSet = true;
                        }

                        PartnerPortsViewV1 hostPartnerPorts = arrayViewWrapper.getPartnerFreePorts().get(0);

                        if (passesSmartSANPortCheck(hostPartnerPorts, useSmartSAN)) {
                            arrayViewWrapper.setRecommendedHostPort(hostPartnerPorts);
                            recommendedHostPortSet = true;
                            break;
                        }
                    }

                    // The condition reduces to the host recommendation being unset. The host is
                    // then taken from adjacent-node combos that avoid existingPeerPort and the
                    // first free pair, and a peer that is still missing falls back to that first
                    // free pair.
                    if (!recommendedHostPortSet && !recommendedPeerPortSet || !recommendedHostPortSet) {
                        for (Pair<TPDPort, TPDPort> hostPort : hostAndFreePorts) {
                            if (existingPeerPort != null &&
                                (existingPeerPort.getUID().equals(hostPort.getLeft().getUID()) ||
                                    existingPeerPort.getPartnerUID().equals(hostPort.getRight().getUID())))
                                continue;
                            if (hostPort.getLeft().getUID()
                                .equals(arrayViewWrapper.getPartnerFreePorts().get(0).getUID())
                                ||
                                hostPort.getRight().getUID()
                                    .equals(arrayViewWrapper.getPartnerFreePorts().get(0).getPartnerUID()))
                                continue;
                            TPDFederationPortPair federationPortPair =
                                new TPDFederationPortPair(hostPort.getLeft(), hostPort.getRight());

                            if (!recommendedPeerPortSet) {
                                PartnerPortsViewV1 peerPartnerPorts =
                                    arrayViewWrapper.getPartnerFreePorts().get(0);
                                arrayViewWrapper.setRecommendedPeerPort(peerPartnerPorts);
                                recommendedPeerPortSet = true;
                            }

                            if (passesSmartSANPortCheck(federationPortPair.getPort(), useSmartSAN) &&
                                passesSmartSANPortCheck(federationPortPair.getPairedPort(), useSmartSAN)) {
                                arrayViewWrapper.setRecommendedHostPort(new PartnerPortsViewWrapperV1(
                                    federationPortPair));
                                recommendedHostPortSet = true;
                                break;
                            }
                        }
                    }
                }

                // Also reached when there are no free partner pairs, and again only while the host
                // is unset. Each host combo is matched with each peer combo that shares neither
                // its left nor its right port. The peer is set from the first compatible combo and
                // the host from the first one that passes SmartSAN; both loops stop once both are
                // set.
                if (!recommendedHostPortSet && !recommendedPeerPortSet || !recommendedHostPortSet) {
                    for (Pair<TPDPort, TPDPort> hostPort : hostAndFreePorts) {
                        if (existingPeerPort != null &&
                            (existingPeerPort.getUID().equals(hostPort.getLeft().getUID()) ||
                                existingPeerPort.getPartnerUID().equals(hostPort.getRight().getUID())))
                            continue;
                        for (Pair<TPDPort, TPDPort> peerPort : peerAndFreePorts) {
                            if (existingHostPort != null &&
                                (existingHostPort.getUID().equals(peerPort.getLeft().getUID()) ||
                                    existingHostPort.getPartnerUID().equals(peerPort.getRight().getUID())))
                                continue;
                            if (hostPort.getLeft().equals(peerPort.getLeft()) ||
                                hostPort.getRight().equals(peerPort.getRight()))
                                continue;

                            if (!recommendedPeerPortSet) {
                                TPDFederationPortPair fedPeerPortPair =
                                    new TPDFederationPortPair(peerPort.getLeft(), peerPort.getRight());
                                PartnerPortsViewWrapperV1 viewWrapper = new PartnerPortsViewWrapperV1(fedPeerPortPair);
                                arrayViewWrapper.setRecommendedPeerPort(viewWrapper);
                                recommendedPeerPortSet = true;
                            }

                            TPDFederationPortPair fedHostPortPair =
                                new TPDFederationPortPair(hostPort.getLeft(), hostPort.getRight());

                            if (passesSmartSANPortCheck(fedHostPortPair.getPort(), useSmartSAN) &&
                                passesSmartSANPortCheck(fedHostPortPair.getPairedPort(), useSmartSAN)) {
                                PartnerPortsViewWrapperV1 viewWrapper = new PartnerPortsViewWrapperV1(fedHostPortPair);
                                arrayViewWrapper.setRecommendedHostPort(viewWrapper);
                                recommendedHostPortSet = true;
                                break;
                            }
                        }
                        if (recommendedHostPortSet && recommendedPeerPortSet) {
                            break;
                        }
                    }
                }

            } else if (!recommendedHostPortSet) {
                // Only the host is missing: the first combo that overlaps neither existingPeerPort
                // nor the recommended peer pair, and that passes SmartSAN, is chosen.
                for (Pair<TPDPort, TPDPort> hostPort : hostAndFreePorts) {
                    if (existingPeerPort != null &&
                        (existingPeerPort.getUID().equals(hostPort.getLeft().getUID()) ||
                            existingPeerPort.getPartnerUID().equals(hostPort.getRight().getUID())) ||
                        arrayViewWrapper.getRecommendedPeerPort() != null &&
                            (arrayViewWrapper.getRecommendedPeerPort().getUID().equals(hostPort.getLeft().getUID()) ||
                                arrayViewWrapper.getRecommendedPeerPort().getPartnerUID()
                                    .equals(hostPort.getRight().getUID()))) {
                        continue;
                    }

                    TPDFederationPortPair federationPortPair =
                        new TPDFederationPortPair(hostPort.getLeft(), hostPort.getRight());

                    if (passesSmartSANPortCheck(federationPortPair.getPort(), useSmartSAN) &&
                        passesSmartSANPortCheck(federationPortPair.getPairedPort(), useSmartSAN)) {
                        arrayViewWrapper.setRecommendedHostPort(new PartnerPortsViewWrapperV1(federationPortPair));
                        recommendedHostPortSet = true;
                        break;
                    }
                }
            } else if (!recommendedPeerPortSet) {
                // Only the peer is missing: the first combo that overlaps neither existingHostPort
                // nor the recommended host pair is chosen, with no SmartSAN check.
                for (Pair<TPDPort, TPDPort> peerPort : peerAndFreePorts) {
                    if (existingHostPort != null &&
                        (existingHostPort.getUID().equals(peerPort.getLeft().getUID()) ||
                            existingHostPort.getPartnerUID().equals(peerPort.getRight().getUID())) ||
                        arrayViewWrapper.getRecommendedHostPort() != null &&
                            (arrayViewWrapper.getRecommendedHostPort().getUID().equals(peerPort.getLeft().getUID()) ||
                                arrayViewWrapper.getRecommendedHostPort().getPartnerUID()
                                    .equals(peerPort.getRight().getUID()))) {
                        continue;
                    }
                    TPDFederationPortPair federationPortPair =
                        new TPDFederationPortPair(peerPort.getLeft(), peerPort.getRight());
                    arrayViewWrapper.setRecommendedPeerPort(new PartnerPortsViewWrapperV1(federationPortPair));
                    recommendedPeerPortSet = true;
                    break;
                }
            }
        }
        // The system holds a migration source when any migration system in the cluster lists it
        // among its destination systems; a null cluster leaves the flag false.
        boolean hasMigrationSource = false;
        if (fedCluster != null) {
            List<String> arrayUIDs = fedCluster.getMigrationSystemUIDs();
            if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
                for (String arrayUID : arrayUIDs) {
                    TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
                    for (String dstArrayUID : migrationSystem.getDestinationSystems()) {
                        if (dstArrayUID.equals(systemWWN)) {
                            hasMigrationSource = true;
                            break;
                        }
                    }
                    if (hasMigrationSource) {
                        break;
                    }
                }
            }
        }
        arrayViewWrapper.setHasMigrationSource(hasMigrationSource);
        arrayViewWrapper.setHasOnlineImportLicense(hasOnlineImportLicense);
        arrayViewWrapper.setHasPMStorageFedLicense(hasPMStorageFedLicense);
    }

    public static boolean isMigrationsScanned() {
        return migrationsScanned;
    }

    /**
     * Starts one application task for each unfinished migration that does not have one yet. The
     * flag is set before any work, so an early return, such as a failed session lookup, still
     * prevents later scans. Existing federation-migration user tasks whose cluster still exists
     * supply the reference UIDs to exclude. The remaining migrations that are not completed,
     * failed or canceled are grouped by destination array, and only accessible, connected
     * destinations get tasks.
     */
    public static void createMigrationApplicationTasks(URI requestUri, String sessionToken) {
        synchronized (migrationsScanned) {

            if (migrationsScanned == false) {

                migrationsScanned = true;

                TPDTaskManagerIfc taskManager = TPDApi.getInstance().getTaskManager();
                IList<TPDApplicationTask> taskObjectList = taskManager.getApplicationTasks();

                Set<String> migrationUIDs = new HashSet<String>();
                TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();

                for (TPDApplicationTask task : taskObjectList) {
                    if (task.getType().equals(TPDTaskType.USER_OPERATION) &&
                        task.getApplicationType() == TPDApplicationType.FEDERATION_MIGRATION) {
                        // A task whose associated cluster is no longer known to the federation
                        // manager does not count, so its migration can get a new task.
                        TPDBaseObject associatedObject = ApplicationTaskHelper.getObject(task);
                        if (associatedObject != null && associatedObject instanceof TPDFederationCluster) {
                            TPDFederationCluster federationCluster = (TPDFederationCluster)associatedObject;
                            TPDBaseObject fedClusterObject =
                                federationManager.getFederationCluster(federationCluster.getUID());
                            if (fedClusterObject == null) {
                                continue;
                            }

                            // The task's reference UID is what gets compared with migration UIDs
                            // below.
                            migrationUIDs.add(task.getRefUID());
                        }
                    }
                }

                Map<String, List<TPDMigration>> systemMigrationsMap = new HashMap<>();
                for (TPDBaseObject migrationObject : TPDMigrationUtil.getInstance().getMigrations()) {
                    TPDMigration migration = (TPDMigration)migrationObject;
                    // Skips migrations in a terminal state and those already tracked by a task.
                    if (migration.getState().equals(TPDMigrationState.COMPLETED) ||
                        migration.getState().equals(TPDMigrationState.COMPLETED_WITH_ERROR) ||
                        migration.getState().equals(TPDMigrationState.FAILED) ||
                        migration.getState().equals(TPDMigrationState.CANCELED) ||
                        migrationUIDs.contains(migrationObject.getUID())) {
                        continue;
                    }
                    String dstArrayUID = migration.getDstArrayUID();
                    List<TPDMigration> migrations = systemMigrationsMap.get(dstArrayUID);
                    if (migrations == null) {
                        migrations = new ArrayList<TPDMigration>();
                        systemMigrationsMap.put(dstArrayUID, migrations);
                    }
                    migrations.add(migration);
                }

                Collection<String> accessibleSystems;
                try {
                    // Destinations are matched against the accessible systems fetched with false;
                    // a failed lookup ends the scan with no tasks started, and the flag stays set.
                    accessibleSystems = SessionCommunicator.getAccessibleSystems(requestUri, sessionToken, false);
                } catch (BaseException e) {
                    return;
                }

                for (String dstArrayUID : systemMigrationsMap.keySet()) {
                    if (!accessibleSystems.contains(dstArrayUID)) {
                        continue;
                    }
                    try {
                        TPDStorageArray dstArray = TPDApi.getStorageArrayByUID(dstArrayUID);
                        // A missing or disconnected destination array is turned into a
                        // TPDException so that the catch below skips all of its migrations.
                        if (dstArray == null || dstArray.isConnectionAlive() == false) {
                            throw new TPDException(dstArrayUID);
                        }
                    } catch (TPDException e) {
                        // the array is down
                        continue;
                    }

                    // Each migration gets its own executor; a BaseException from one is discarded
                    // so that the rest are still processed.
                    for (TPDMigration migration : systemMigrationsMap.get(dstArrayUID)) {
                        try {
                            CreateMigrationApplicationTaskExec taskExecutor =
                                new CreateMigrationApplicationTaskExec(migration, requestUri, sessionToken);
                            taskExecutor.execute();
                        } catch (BaseException e) {
                        }
                    }
                }
            }
        }

    }

    /**
     * Rejects persona values 9, 10 and 12 and accepts every other value.
     */
    public static boolean isHostPersonaSupported(long hostPersona) {
        if (hostPersona == 9 || hostPersona == 10 || hostPersona == 12) {
            return false;
        }
        return true;
    }

    /**
     * True only for persona values 2, 11, 13 and 15.
     */
    public static boolean isAluaHost(long hostPersona) {
        return hostPersona == 2 || hostPersona == 11 || hostPersona == 13 || hostPersona == 15;
    }

    /**
     * True when every persona in the list is 2, 11, 13 or 15, so an empty list gives true. A null
     * entry throws NullPointerException when it is unboxed for the comparison.
     */
    public static boolean isAluaHosts(List<Long> hostPersonas) {
        for (Long hostPersona : hostPersonas) {
            if (hostPersona == 2 || hostPersona == 11 || hostPersona == 13 || hostPersona == 15) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Two hosts have the same paths when both have non-empty lists of equal size and every named
     * path of host1 has a path in host2 with the same name and type. Paths of host1 without a name
     * are skipped. Matches are not counted, so host1 [p, p] and host2 [p, q] compare as the same,
     * while [p, q] against [p, p] does not.
     */
    public static boolean areHostPathsSame(HostV1 host1, HostV1 host2) {
        List<HostPathViewV1> host1Paths = host1.getHostPaths();
        List<HostPathViewV1> host2Paths = host2.getHostPaths();

        if (TPDCollectionUtil.nullOrEmpty(host1Paths) || TPDCollectionUtil.nullOrEmpty(host2Paths)) {
            return false;
        }

        if (host1Paths.size() != host2Paths.size()) {
            return false;
        }

        boolean pathFound = false;
        for (HostPathViewV1 srcPath : host1Paths) {
            pathFound = false;
            if (StringUtils.isNotEmpty(srcPath.getPathName())) {
                for (HostPathViewV1 destPath : host2Paths) {
                    if (StringUtils.isNotEmpty(destPath.getPathName()) &&
                        srcPath.getPathName().equals(destPath.getPathName()) &&
                        srcPath.getPathType().equals(destPath.getPathType())) {
                        pathFound = true;
                        break;
                    }
                }
                if (!pathFound) {
                    return pathFound;
                }
            }
        }

        return true;
    }

    /**
     * Counts configured-peer ports across all nodes of the system, using the same filter as
     * setArrayViewWrapper; an unknown system gives 0.
     */
    public static int getNumberOfPeerPorts(TPDFederationPortsMap systemPortsMap, String systemWWN) {
        Map<Long, List<TPDPort>> availPeerPorts =
            systemPortsMap.getAvailPeerPorts().get(systemWWN);

        if (availPeerPorts == null) {
            return 0;
        }

        return (int)availPeerPorts.values().stream().flatMap(l -> l.stream())
            .filter(p -> ((TPDFCPort)p).isConfigModePeer())
            .count();
    }

    /**
     * Checks licenses on the connected destination systems that can be loaded; nothing is checked
     * when the list is empty or no system qualifies. A single-system setup, meaning no cluster and
     * one WWN, or a cluster with one federated member, needs the federation license on the first
     * loaded array. Any other setup needs the storage-federation license on every loaded array,
     * and all missing names are reported together. Failures are 403s.
     */
    public static void checkFederationLicense(TPDFederationCluster fedCluster, List<String> destSystemWWNs)
        throws BaseException {

        TPDFederationManagerIfc federationManager = TPDApi.getInstance().getFederationManager();
        if (TPDCollectionUtil.nullOrEmpty(destSystemWWNs)) {
            // No destination systems, nothing to check
            return;
        }

        List<TPDStorageArray> stArrays = new ArrayList<>();
        for (String systemWWN : destSystemWWNs) {
            if (TPDValidationUtil.isArrayConnectionFailed(systemWWN)) {
                continue;
            }
            // Connected systems are loaded through SystemUtil, and any that come back null are
            // dropped.
            TPDStorageArray stArray = SystemUtil.getStorageArray(systemWWN);
            if (stArray != null) {
                stArrays.add(stArray);
            }
        }
        if (stArrays.size() == 0) {
            // No connected systems found, nothing to check
            return;
        }

        // With a cluster, single-system is judged by the cluster's member count, not by
        // destSystemWWNs. For example, a one-member cluster with two WWNs still checks only the
        // first loaded array for the federation license.
        if (((fedCluster == null) && (destSystemWWNs.size() == 1)) ||
            ((fedCluster != null) && (fedCluster.getFederatedSystemUIDs().size() == 1))) {
            if (!federationManager.hasFederationLicense(stArrays.get(0))) {
                String arrayName = getSystemName(stArrays.get(0).getArrayUID());
                throw new BaseException("System " + arrayName + " does not have a valid license for Peer Motion.").setExtendedErrorMessage(
                                                                                                                                               "Federation.0031",
                                                                                                                                               arrayName).setHttpStatusCode(
                                                                                                                                                                            403);
            }
        } else {
            List<String> arrayNames = new ArrayList<>();
            for (TPDStorageArray stArray : stArrays) {
                if (!federationManager.hasPMStorageFedLicense(stArray)) {
                    String arrayName = getSystemName(stArray.getArrayUID());
                    arrayNames.add(arrayName);
                }
            }

            if (!TPDCollectionUtil.nullOrEmpty(arrayNames)) {
                // Found at least one system without PMStorageFed license
                if (arrayNames.size() == 1) {
                    throw new BaseException("System " + arrayNames.get(0) + " does not have valid license for Peer Motion for a multi-system federation.").setExtendedErrorMessage(
                                                                                                                                                                                    "Federation.0096",
                                                                                                                                                                                    arrayNames.get(0)).setHttpStatusCode(
                                                                                                                                                                                                                         403);
                } else {
                    throw new BaseException("Systems " + StringUtils.join(arrayNames, ",") + " do not have valid licenses for Peer Motion for a multi-system federation.").setExtendedErrorMessage(
                                                                                                                                                                                                                   "Federation.0098",
                                                                                                                                                                                                                   StringUtils.join(arrayNames, ",")).setHttpStatusCode(
                                                                                                                                                                                                                                                                        403);
                }
            }
        }
    }

    /**
     * Finds a group's transport type from its first target: that target's ID is looked up among
     * the remote copy targets of the group's own system. If several targets share the ID the last
     * one wins, and null is returned when none matches. A group without targets, or a system
     * without remote copy, throws a 400.
     */
    private static TPDXlatType getGroupTransportType(TPDRemoteCopyGroup group)
        throws BaseException {
        TPDFederationManagerUtil federationManagerUtil = TPDFederationManagerUtil.getInstance();
        TPDXlatType transportType = null;
        List<TPDRemoteCopyComponent> groupTargets = group.getTargets();
        if (groupTargets == null || groupTargets.isEmpty()) {
            throw new BaseException("No targets found for remote copy group " + group.getName(), 400).setExtendedErrorMessage(
                                                                                                                               "FederationUtil.0007",
                                                                                                                               group.getName());
        }
        TPDRemoteCopyGroupTarget groupTarget = (TPDRemoteCopyGroupTarget)groupTargets.get(0);
        TPDRemoteCopy rc = federationManagerUtil.getRemoteCopyForSystem(group.getArrayUID());
        if (rc == null) {
            throw new BaseException("No remote copy found for system with UID " + group.getArrayUID(), 400).setExtendedErrorMessage(
                                                                                                                                    "FederationUtil.0008",
                                                                                                                                    group.getArrayUID());
        }
        for (TPDRemoteCopyTarget target : rc.getTargets()) {
            if (target.getID() == groupTarget.getTargetID()) {
                transportType = target.getType();
            }
        }
        return transportType;
    }

    /**
     * Lists the remote copy targets on the destination system that can serve the migrated group.
     * isPrimary picks which of the combo's groups is the source. A target qualifies when its
     * system is the other group's array and the source group's mode is allowed on it. Targets with
     * the same transport type as the source group come first, then the rest, each in the order the
     * destination returns them.
     */
    public static List<DestinationRcTargetV1> getDestinationRcTargets(URI reqBaseURI,
                                                                      String sessionToken, String rcComboUID, String dstSystemWWN,
                                                                      String srcSystemWWN, boolean isPrimary)
        throws BaseException {
        List<DestinationRcTargetV1> destTargets = new ArrayList<>();

        TPDFederationManagerUtil federationManagerUtil = TPDFederationManagerUtil.getInstance();

        TPDBaseObject rcComboObj = federationManagerUtil.getRemoteCopyObject(rcComboUID);
        if (rcComboObj == null || !(rcComboObj instanceof TPDRemoteCopyGroupCombo)) {
            // An unknown UID, or an object of another type, gives a BaseException with no status
            // or message key set here.
            throw new BaseException("RC group not found");
        } else {
            TPDRemoteCopyGroupCombo rcCombo = (TPDRemoteCopyGroupCombo)rcComboObj;
            TPDRemoteCopyGroup srcGroup = null, otherGroup = null;
            if (isPrimary) {
                srcGroup = rcCombo.getPrimary();
                otherGroup = rcCombo.getSecondary1();
            } else {
                srcGroup = rcCombo.getSecondary1();
                otherGroup = rcCombo.getPrimary();
            }

            // The mode comes from the source group's first target, the same target
            // getGroupTransportType uses.
            TPDRemoteCopyGroupTarget srcGrpTarget = (TPDRemoteCopyGroupTarget)srcGroup.getTargets().get(0);
            TPDXlatType srcGroupMode = srcGrpTarget.getMode();
            TPDXlatType srcGroupType = getGroupTransportType(srcGroup);

            TPDRemoteCopy dstRc = federationManagerUtil.getRemoteCopyForSystem(dstSystemWWN);
            if (dstRc == null) {
                throw new BaseException("No remote copy found for system with UID " + dstSystemWWN, 400).setExtendedErrorMessage(
                                                                                                                                  "FederationUtil.0008",
                                                                                                                                  dstSystemWWN);
            }
            List<TPDRemoteCopyTarget> allDestTargets = dstRc.getTargets();
            if (allDestTargets == null || allDestTargets.isEmpty()) {
                throw new BaseException("No remote copy targets found on system " + dstRc.getArrayName(), 400).setExtendedErrorMessage(
                                                                                                                                       "FederationUtil.0008",
                                                                                                                                       dstRc.getArrayName());
            }
            List<DestinationRcTargetV1> sameType = new ArrayList();
            List<DestinationRcTargetV1> otherType = new ArrayList();
            for (TPDRemoteCopyTarget candidateDestTarget : allDestTargets) {
                // The target's system ID is converted to an array UID so that it can be compared
                // with the other group's array.
                String targetArrayUID = federationManagerUtil.getArrayUidFromID(candidateDestTarget.getSystemID());
                if (otherGroup.getArrayUID().equals(targetArrayUID) &&
                    federationManagerUtil.isRcTargetModeAllowed(dstRc, candidateDestTarget, srcGroupMode)) {
                    DestinationRcTargetV1 destTarget = new DestinationRcTargetWrapperV1(candidateDestTarget.getName(),
                                                                                        candidateDestTarget.getUID(), candidateDestTarget.getType());
                    // When the source group's transport type is null, equals returns false and
                    // every match goes to otherType.
                    if (candidateDestTarget.getType().equals(srcGroupType)) {
                        sameType.add(destTarget);
                    } else {
                        otherType.add(destTarget);
                    }
                }
            }
            destTargets.addAll(sameType);
            destTargets.addAll(otherType);
        }
        return destTargets;
    }

    /**
     * Formats a size with the session's decimal count and locale, falling back to 2 decimals and
     * the JVM default locale. Example: 1536.5 with 2 decimals in Locale.US gives "1,536.50",
     * followed by a space and the unit text from CapacityUnit.units. A null size returns null.
     */
    public static String formatVolumeSizeWithUnit(Double volumeSize, CapacityUnit capacityUnit) {
        if (volumeSize == null) {
            return null;
        } else {
            int fraction = 2;
            Locale locale = Locale.getDefault();

            ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
            if (sessionData != null) {
                // If the decimals preference parses but reading the locale then throws, the new
                // digit count is kept with the default locale. A preference that does not parse
                // keeps both defaults.
                try {
                    fraction =
                        Integer.parseInt(sessionData.getUserPreferences().get("dataformat-capacitydisplay-volumes-decimals"));
                    locale = new Locale(sessionData.getFormatLocale());
                } catch (Exception ex) {
                    // ignore and use default
                }
            }

            NumberFormat nf = NumberFormat.getNumberInstance(locale);
            DecimalFormat df = (DecimalFormat)nf;
            // Equal minimum and maximum make every value show exactly that many fraction digits;
            // for example 1.5 becomes 1.50 with 2.
            df.setMaximumFractionDigits(fraction);
            df.setMinimumFractionDigits(fraction);
            return String.format("%s %s", df.format(volumeSize), CapacityUnit.units(capacityUnit));
        }
    }
}
