/*
 * Builds zone recommendations for a federation cluster view: zones among the federated members
 * and, for each migration source, zones toward each of its destinations. Both getters query the
 * federation manager, wrap the results in RecommendedZonesWrapperV1 and keep them in fields that
 * the next call overwrites. With no cluster object, they return the kept value without querying.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationZoneViewV1;
import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.federation.web.v1.wrappers.RecommendedZonesWrapperV1;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationZones;
import com.tpd.inform.data.federation.TPDMigrationSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FederationZoneViewWrapperV1 extends FederationClusterViewWrapperV1 implements
        FederationZoneViewV1 {
    private TPDFederationManagerIfc federationManager = null;
    private Logger logger = Logger.getLogger(FederationZoneViewWrapperV1.class);
    /**
     * Last successful member-zone result. It stays null until a call succeeds and is left
     * unchanged when a later call fails.
     */
    private RecommendedZonesV1 fedMemberZones = null;
    /**
     * The same list instance is reused: each call to getMigrationSystemZones clears and refills
     * it, so a list returned earlier changes along with it.
     */
    private List<RecommendedZonesV1> migrationSourceZones = new ArrayList<RecommendedZonesV1>();

    public FederationZoneViewWrapperV1(TPDFederationCluster apiObject,
            Collection<String> accessibleSystemWWNs) {
        super(apiObject, accessibleSystemWWNs);
        // The manager is fetched from the TPDApi singleton once, here, and both zone getters call
        // it on every request.
        federationManager = TPDApi.getInstance().getFederationManager();
    }

    @Override
    public RecommendedZonesV1 getFederatedSystemZones() {
        if (apiObject == null) {
            return fedMemberZones;
        }
        TPDFederationCluster fedCluster = (TPDFederationCluster) this.apiObject;

        try {
            TPDFederationZones zones = federationManager
                    .getFederatedSystemZones(fedCluster.getFederatedSystems());
            this.fedMemberZones = new RecommendedZonesWrapperV1(zones);
        } catch (Exception e) {
            logger.warn("Could not get zone recommendations for federated systems in federation '"
                    + fedCluster.getName() + "'");
            // The failure result is a fresh empty wrapper and is not stored, so fedMemberZones
            // keeps its previous value.
            return new RecommendedZonesWrapperV1();
        }
        return fedMemberZones;
    }

    @Override
    public List<RecommendedZonesV1> getMigrationSystemZones() {
        if (apiObject == null) {
            return migrationSourceZones;
        }
        TPDFederationCluster fedCluster = (TPDFederationCluster) this.apiObject;
        // The map is filled as the loop runs. A zone can therefore be labelled with names of
        // arrays seen for this or any earlier migration source, and a UID not in the map gives a
        // null name.
        Map<String, String> uidToNameMap = new HashMap<String, String>();
        migrationSourceZones.clear();

        try {
            for (TPDMigrationSystem migrationSystem : fedCluster.getMigrationSystems()) {
                List<String> destSystemWWNs = migrationSystem.getDestinationSystems();
                String migrationSystemName = migrationSystem.getArrayName();
                uidToNameMap.put(migrationSystem.getArrayUID(), migrationSystemName);
                List<TPDFederatedSystem> dstFederatedSystems = new ArrayList<TPDFederatedSystem>();
                for (String systemWWN : destSystemWWNs) {
                    // Destination WWNs that are not found among the cluster's federated systems
                    // are logged and left out of the zone query for this source.
                    TPDFederatedSystem destMember = fedCluster.getFederatedSystem(systemWWN);
                    if (destMember != null) {
                        dstFederatedSystems.add(destMember);
                        uidToNameMap.put(destMember.getArrayUID(), destMember.getArrayName());
                        continue;
                    }
                    this.logger.warn("Could not get TPDFederationSystem for systemWWN '"
                            + systemWWN + "' in federation '" + fedCluster.getName() + "'");
                }
                List<TPDFederationZones> migrationZones = federationManager
                        .getMigrationSourceZones(migrationSystem, dstFederatedSystems);
                if (migrationZones != null) {
                    for (TPDFederationZones migrationZone : migrationZones) {
                        RecommendedZonesWrapperV1 zoneWrapper = new RecommendedZonesWrapperV1(
                                migrationZone);
                        zoneWrapper
                                .setSourceArrayName(uidToNameMap.get(migrationZone.getSrcArrayUID()));
                        zoneWrapper
                                .setDestinationArrayName(uidToNameMap.get(migrationZone
                                        .getDstArrayUID()));
                        migrationSourceZones.add(zoneWrapper);
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("Could not get zone recommendations for migration sources in federation '"
                    + fedCluster.getName() + "'");
            // On failure the caller gets null, while migrationSourceZones keeps any zones added
            // before the exception.
            return null;
        }
        return migrationSourceZones;
    }

}
