/*
 * Summarises a federation cluster's health for an overview page. The constructor fetches the
 * cluster's migrations once through TPDApi and tallies them by state into four counters, which the
 * getters later return unchanged. getStateDescription walks the federated systems, migration
 * systems, peer links and their virtual ports, adding a localized message for each element whose
 * status is not NORMAL. If none is added, it adds a single NORMAL entry. The two private
 * addStateDescription overloads write into the same stateDescriptions field.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationOverviewV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.model.base.StateDescription;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.StateDescriptionWrapper;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.data.federation.TPDMigrationSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FederationOverviewWrapperV1 extends FederationClusterViewWrapperV1 implements FederationOverviewV1 {

    /**
     * A field rather than a local, so entries added by getStateDescription and both helpers stay
     * in this instance between calls.
     */
    List<StateDescription> stateDescriptions = new ArrayList<StateDescription>();
    private int failedMigrationCount = 0;
    private int runningMigrationCount = 0;
    private int needAttentionMigrationCount = 0;
    private int scheduledMigrationCount = 0;

    public FederationOverviewWrapperV1(TPDFederationCluster apiObject, Collection<String> accessibleSystemWWNs) {
        super(apiObject, accessibleSystemWWNs);

        // With a null cluster the fetch is skipped and all four counters stay at zero.
        if (apiObject != null) {
            List<TPDMigration> migrationObjects = TPDApi.getInstance().getFederationManager().getMigrations(apiObject.getFedUUID());
            for (TPDMigration migration : migrationObjects) {
                // A switch on a null enum throws NullPointerException, so migrations without a
                // state are skipped.
                if (migration.getState() != null) {
                    // Six states count as needing attention, and states not listed are counted
                    // nowhere; for example SCHEDULED, PAUSED, SUSPENDED and FAILED give scheduled
                    // 1, needAttention 2, failed 1, running 0.
                    switch (migration.getState()) {
                        case SCHEDULED:
                            scheduledMigrationCount++;
                            break;
                        case RUNNING:
                            runningMigrationCount++;
                            break;
                        case SUSPENDED:
                        case RESCAN_NEEDED:
                        case UNZONE_NEEDED:
                        case RESCAN_AND_UNZONE_NEEDED:
                        case SHUTDOWN_NEEDED:
                        case PAUSED:
                            needAttentionMigrationCount++;
                            break;
                        case FAILED:
                            failedMigrationCount++;
                            break;
                    }
                }
            }
        }
    }

    @Override
    public List<StateDescription> getStateDescription() {

        // A null cluster returns the list without the NORMAL fallback.
        if (apiObject == null) {
            return stateDescriptions;
        }

        TPDFederationCluster fedCluster = (TPDFederationCluster) apiObject;

        // if it is shadow view only return unknown state
        if (fedCluster.isShadowObject()) {
            // Returning here skips the upgrade, system and peer link checks below.
            stateDescriptions.add(new StateDescriptionWrapper(OverallState.UNKNOWN.getLocalizedString()));

            return stateDescriptions;
        }

        // ask for an upgrade if the federation was created by an older version
        if (fedCluster.needUpgrade()) {
            // This does not return, so the later checks still run, and because the list is now
            // non-empty the NORMAL fallback is not added.
            stateDescriptions
                    .add(new StateDescriptionWrapper(ViewUtils.localizedString(
                            "Federation.0081",
                            "The federation was created using an older version of SSMC.  Run Upgrade before you can run any other actions.",
                            new String[]{fedCluster.getName()})));
        }
        List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();
        if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
            for (String arrayUID : arrayUIDs) {
                TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(arrayUID);
                addStateDescription(federatedSystem);
            }

        }
        // Migration systems go to the same helper as federated systems, which compiles only
        // because TPDMigrationSystem is a TPDFederatedSystem.
        arrayUIDs = fedCluster.getMigrationSystemUIDs();
        if (arrayUIDs != null && !arrayUIDs.isEmpty()) {
            for (String arrayUID : arrayUIDs) {
                TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(arrayUID);
                addStateDescription(migrationSystem);
            }

        }

        // process to see if peer link health changed, such as peer links are
        // not consistent
        List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks();
        for (TPDFederationPeerLink peerLink : peerLinks) {
            // Both names are looked up before the status test because the link message and the
            // virtual port messages below both use them.
            String srcSystemName = fedCluster.getSystemName(peerLink.getSrcArrayUID());
            String dstSystemName = fedCluster.getSystemName(peerLink.getDstArrayUID());
            if (peerLink.getStateDescription() != null && !peerLink.getStateDescription().equals(TPDFederationStatus.NORMAL)) {
                // PEERPORT_SEE_MULTI_HOSTPORTS names only the peer port and the destination
                // system; every other non-NORMAL status is reported as a link down, with four
                // parameters.
                if (peerLink.getStateDescription().equals(TPDFederationStatus.PEERPORT_SEE_MULTI_HOSTPORTS)) {
                    String defaultMessage = String.format("Peer port %s(%s) sees multiple host ports", peerLink.getPeerPort().toString(),
                            dstSystemName);
                    // The resource key is "FederationState." plus the status name, for example
                    // FederationState.PEERPORT_SEE_MULTI_HOSTPORTS, with the formatted English
                    // text passed as the default.
                    StateDescriptionWrapper wrapper = new StateDescriptionWrapper(ViewUtils.localizedString("FederationState."
                            + peerLink.getStateDescription().name(), defaultMessage,
                            new String[]{peerLink.getPeerPort().toString(), dstSystemName}));
                    stateDescriptions.add(wrapper);

                } else {
                    String defaultMessage = String.format("Peer link %s(%s) - %s(%s) down", peerLink.getHostPort().toString(), srcSystemName,
                            peerLink.getPeerPort().toString(), dstSystemName);
                    StateDescriptionWrapper wrapper = new StateDescriptionWrapper(ViewUtils.localizedString("FederationState."
                            + peerLink.getStateDescription().name(), defaultMessage, new String[]{peerLink.getHostPort().toString(), srcSystemName,
                            peerLink.getPeerPort().toString(), dstSystemName}));
                    stateDescriptions.add(wrapper);

                }
            }

            // if virtual peer link is failed
            List<TPDFederationPort> virtualPorts = peerLink.getVirtualPorts();
            if (virtualPorts != null && !virtualPorts.isEmpty()) {
                for (TPDFederationPort virtualPort : virtualPorts) {
                    if (virtualPort.getStateDescription() != null && !virtualPort.getStateDescription().equals(TPDFederationStatus.NORMAL)) {
                        String defaultMessage = String.format("Virtual peer link %s(%s) - %s(%s) down", peerLink.getHostPort().toString(),
                                srcSystemName,
                                peerLink.getPeerPort().toString(), dstSystemName);
                        // The parameters are host port, source name, the virtual port's WWN and
                        // destination name, in that order.
                        StateDescriptionWrapper wrapper = new StateDescriptionWrapper(ViewUtils.localizedString("FederationState."
                                + virtualPort.getStateDescription().name(), defaultMessage, new String[]{peerLink.getHostPort().toString(), srcSystemName,
                                virtualPort.getPortWWN(), dstSystemName}));
                        stateDescriptions.add(wrapper);
                    }
                }

            }

        }

        // if still not get state description state, set it normal state

        if (stateDescriptions == null || stateDescriptions.isEmpty()) {
            stateDescriptions.add(new StateDescriptionWrapper(OverallState.NORMAL.getLocalizedString()));
        }

        return stateDescriptions;
    }

    /**
     * Checks the system-level status first, then its four ports through the port overload.
     */
    private void addStateDescription(TPDFederatedSystem federatedSystem) {
        StateDescription stateDesc = null;
        if (federatedSystem.getStateDescription() != null && !federatedSystem.getStateDescription().equals(TPDFederationStatus.NORMAL)) {
            String defaultMessage = String.format("System %s error", federatedSystem.getArrayName());
            StateDescriptionWrapper wrapper = new StateDescriptionWrapper(ViewUtils.localizedString("FederationState."
                    + federatedSystem.getStateDescription().name(), defaultMessage, new String[]{federatedSystem.getArrayName()}));
            stateDescriptions.add(wrapper);
        }
        // check local and remote ports
        addStateDescription(federatedSystem.getArrayName(), federatedSystem.getHostPort());
        addStateDescription(federatedSystem.getArrayName(), federatedSystem.getHostPairedPort());
        addStateDescription(federatedSystem.getArrayName(), federatedSystem.getPeerPort());
        addStateDescription(federatedSystem.getArrayName(), federatedSystem.getPeerPairedPort());
    }

    private void addStateDescription(String systemName, TPDFederationPort fedPort) {
        // A null port or a null status adds nothing.
        if (fedPort != null && fedPort.getStateDescription() != null && !fedPort.getStateDescription().equals(TPDFederationStatus.NORMAL)) {
            String defaultMessage = String.format("Port %s(%s) error", fedPort.getPortLpid().toString(), systemName);
            StateDescriptionWrapper wrapper = new StateDescriptionWrapper(ViewUtils.localizedString("FederationState."
                    + fedPort.getStateDescription().name(), defaultMessage, new String[]{fedPort.getPortLpid().toString(), systemName}));
            stateDescriptions.add(wrapper);
        }
    }

    /**
     * The int counters are autoboxed, so these getters never return null.
     */
    @Override
    public Integer getRunningMigrationCount() {
        return runningMigrationCount;
    }

    @Override
    public Integer getFailedMigrationCount() {
        return failedMigrationCount;
    }

    @Override
    public Integer getNeedAttentionMigrationCount() {
        return needAttentionMigrationCount;
    }

    @Override
    public Integer getScheduledMigrationCount() {

        return scheduledMigrationCount;
    }
}
