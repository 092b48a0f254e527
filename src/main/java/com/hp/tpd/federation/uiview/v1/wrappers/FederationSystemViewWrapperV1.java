package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.base.GroupableDeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.system.intercomm.SystemCommunicator;
import com.hp.tpd.system.web.v1.model.capacity.CapacityV1;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.api.internal.util.TPDValidationUtil;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * View of one federated system that derives its overall state from its own state combined with the
 * peer links of its federation cluster.
 */
public class FederationSystemViewWrapperV1 extends GroupableDeviceGetWrapper implements FederationSystemViewV1 {

    private static final Logger logger = Logger.getLogger(FederationSystemViewWrapperV1.class);
    /**
     * Flag to show whether the system is accessible or not.
     */
    private boolean accessible;

    public FederationSystemViewWrapperV1() {
        accessible = true;
    }

    public FederationSystemViewWrapperV1(TPDFederatedSystem apiObject, boolean accessible) {
        super(apiObject);
        this.accessible = accessible;
    }

    @Override
    public OverallState getState() {

        if (apiObject == null) {
            return OverallState.UNKNOWN;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;


        TPDFederationCluster fedCluster = null;

        // A system can belong to several clusters, so the one whose UID matches this system's
        // federation UID is chosen; with no match the state is UNKNOWN.
        List<TPDFederationCluster> clusters = TPDFederationManagerUtil.getInstance().findFederationClusters(this.apiObject.getArrayUID());
        if(TPDCollectionUtil.nullOrEmpty(clusters)) {
            return OverallState.UNKNOWN;
        }
        if(clusters.size() == 1) {
            fedCluster = clusters.get(0);
        } else {
            for(TPDFederationCluster cls : clusters) {
                if(TPDStringUtil.nonNullEquals(cls.getUID(), apiObject.getFederationUID())) {
                    fedCluster = cls;
                }
            }
            if(fedCluster == null) {
                return OverallState.UNKNOWN;
            }
        }

        // The system's own state is combined with the link result using worst(), so a failed array
        // stays failed even when every link is normal.
        OverallState systemState=OverallState.getState(apiObject.getOverallState());




        //        We are loking at the path state for the destination array
        List<TPDFederationPeerLink> pLinks = fedCluster.getPeerLinks();
        // With no peer links, a cluster holding exactly one system is judged by that system alone;
        // any other membership counts as FAILED.
        if (pLinks == null || pLinks.isEmpty()){

            //    If this is not the case, we are looking at whether this is the only array in this cluster and therefore
            //    what this means to us.

            if (fedCluster.getFederatedSystemUIDs() == null){
                //        No links and no array's we fail this cluster.
                return OverallState.FAILED;
            }
            else if (fedCluster.getFederatedSystemUIDs().size() == 1){
                //This is the only array in the cluster so the only thing that matters is our system state.
                return systemState.worst(OverallState.NORMAL);
            }
            else {
                //We have more than one array and no peer links so we must fail this one
                return OverallState.FAILED;
            }

        }
        else {
            //Multiple per destination so take the state conservative 'or' across all of them.
            boolean normal = false;
            boolean failed = false;
            // Only links that start at this system are counted, grouped by destination array, so
            // each destination is judged on its own.
            Map<String,List<TPDFederationPeerLink>> byDestination = pLinks.stream().filter(p -> p.getSrcArrayUID().equals(this.getSystemWWN())).collect(Collectors.groupingBy(TPDFederationPeerLink::getDstArrayUID));
            for (Map.Entry<String,List<TPDFederationPeerLink>> entry : byDestination.entrySet()){
                String destinationArrayUID = entry.getKey();
                List<TPDFederationPeerLink> peerLinks = entry.getValue();
                // Only the first two links are read, or the single link when there is only one.
                // A destination counts as normal when both are NORMAL and as failed when
                // either is FAILED.
                TPDFederationPeerLink secondLink = peerLinks.get(peerLinks.size() > 1 ? 1 : 0);
                normal |= peerLinks.get(0).getOverallState() == TPDOverallState.NORMAL && secondLink.getOverallState() == TPDOverallState.NORMAL;
                failed |= peerLinks.get(0).getOverallState() == TPDOverallState.FAILED || secondLink.getOverallState() == TPDOverallState.FAILED;
            }
            OverallState migrationState= null;
            // One healthy destination and one failed destination give DEGRADED. If no destination
            // is fully normal or failed at all, for example both links DEGRADED, the result is
            // UNKNOWN.
            if (normal && failed ){
                migrationState = OverallState.DEGRADED;
            }
            else if (normal){
                migrationState = OverallState.NORMAL;
            }
            else if (failed){
                migrationState = OverallState.FAILED;
            }
            else {
                //No peer links from this system to any destination
                migrationState = OverallState.UNKNOWN;
            }

            return systemState.worst(migrationState);
        }
    }

    /**
     * Returns the version of Federated System
     *
     * @return Version
     */
    @Override
    public String getVersion() {
        if (apiObject == null) {
            return null;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        if (federatedSystem.getVersion() == null) {
            return null;

        }
            return federatedSystem.getVersion().toString();
    }

    /**
     * Returns the model of Federated Sysytem
     *
     * @return Model
     */
    @Override
    public String getModel() {
        if (apiObject == null) {
            return null;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        if (federatedSystem.getModel() == null) {
            return null;
        }
            return federatedSystem.getModel();
    }

    /**
     * Returns the type of Federated Sysytem
     *
     * @return Type
     */
    @Override
    public String getType() {
        if (apiObject == null) {
            return null;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        if (federatedSystem.getType() == null) {
            return null;
        }
        return federatedSystem.getType();

    }

    /**
     * This convenience method will return true only if this system is
     * connected and marked accessible; OIU systems only need to be connected.
     *
     * @return a boolean indicating whether this is an accessible system
     */
    @Override
    public boolean getIsAccessible() {

        // OIU systems ignore the accessible flag and depend only on their connection.
        if ((getType() != null) && (getType().equals("OIU"))) {
            return getIsConnected();
        }

        return accessible && getIsConnected();
    }
    /**
     * Returns the Connection status of Federated System
     * @return true if the system is connected
     */

    @Override
    public boolean getIsConnected() {
        if (this.apiObject == null) {
            return false;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        // OIU systems take their connection state from the OIU manager; every other type is
        // connected unless the array connection is marked failed.
        if ("OIU".equals(federatedSystem.getType())) {
            OIUStorageArray oiuArray = TPDApi.getInstance().getOiuManager()
                    .getAccessibleOIUSystem(federatedSystem.getArrayUID());
            return oiuArray != null && oiuArray.getIsConnected();
        } else {

            return !TPDValidationUtil.isArrayConnectionFailed(federatedSystem.getArrayUID());
        }
    }

    @Override
    public boolean getIsMigrationSource() {
        if (this.apiObject == null) {
            return false;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        return  ((TPDFederatedSystem) apiObject).isMigrationSource();
    }

    @Override
    public boolean getIsFederationRemoved() {
        // Disconnected systems and migration sources are never reported as removed.
        if (this.apiObject == null || getIsConnected() == false) {
            return false;
        }

        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        if (federatedSystem.isMigrationSource() == true)
        {
            return false;
        }
        TPDFederationCluster fedCluster = TPDFederationManagerUtil.getInstance().findFederationCluster(federatedSystem.getArrayUID());
        if (fedCluster == null) {
            return false;
        }
        // The system still appears in a federation cluster but no federation is found for it,
        // which is reported as removed.
        TPDFederation federation = TPDFederationManagerUtil.getInstance().getFederation(federatedSystem.getArrayUID());

        if (federation == null) {
            return true;
        }
        return false;
    }
    /**
     * Returns the value for arrayUIDMismatch
     * of Federated Sysytem
     *
     * @return UUIDMismatch Status
     */

    @Override
    public boolean getHasUuidMismatched() {
        if (this.apiObject == null || getIsConnected() == false) {
            return false;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        if (federatedSystem.isMigrationSource() == true)
        {
            //UUID check does not apply to migration sources
            return false;
        }
        TPDFederationCluster fedCluster = TPDFederationManagerUtil.getInstance()
                .findFederationCluster(federatedSystem.getArrayUID());
        TPDFederation federation = TPDFederationManagerUtil.getInstance()
                .getFederation(federatedSystem.getArrayUID());
        // A missing cluster, cluster UUID or federation gives false rather than a mismatch.
        if ((fedCluster == null || fedCluster.getFedUUID() == null) || (federation == null)) {
            {
                return false;
            }
        }
        if (!fedCluster.getFedUUID().equals(federation.getFedUUID())){ {
            return true;
        }}
        return false;

    }
    /**
     * Returns the destination systems of this Array when it is a Migration Source
     *
     * @return List of Destination Arrays
     */

    @Override
    public List<String> getDestinations() {
        // Only migration sources have destinations. With several clusters the one matching the
        // federation UID is used, falling back to the first.
        if ((apiObject != null) && ((TPDFederatedSystem) apiObject).isMigrationSource()) {
            TPDFederationManagerUtil federationManagerUtil = TPDFederationManagerUtil.getInstance();
            List<TPDFederationCluster> clusters = federationManagerUtil.findFederationClusters(this.apiObject.getArrayUID());
            if (!TPDCollectionUtil.nullOrEmpty(clusters)) {
                if (clusters.size() == 1) {
                    return clusters.get(0).getDestinationSystems(this.apiObject.getArrayUID());
                } else {
                    for (TPDFederationCluster cls : clusters) {
                        if (TPDStringUtil.nonNullEquals(cls.getUID(), this.apiObject.getFederationUID())) {
                            return cls.getDestinationSystems(this.apiObject.getArrayUID());
                        }
                    }
                    return clusters.get(0).getDestinationSystems(this.apiObject.getArrayUID());
                }
            }
        }
        return Collections.emptyList();
    }
    @Override
    public int getusedPercentage(){
        if(this.apiObject == null) {
            return 0;
        }
        TPDFederatedSystem federatedSystem = (TPDFederatedSystem) apiObject;
        try {
            ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
            URI reqBaseUri = sessionData.getCurrentRequestUri().getBaseUri();
            String sessionToken = sessionData.getSessionToken();
            // This call runs before the capacity is read, and a BaseException from either step
            // gives 0.
            SystemUtil.getAccessibleSystem(reqBaseUri, sessionToken, federatedSystem.getArrayUID());

            return (calculateAllocatedCapcity(reqBaseUri,sessionToken));


        } catch (BaseException e) {
        }
        return 0;
    }

    /**
     * An entry of type DEVICE_TYPE_ALL returns its percent at once, truncated. Otherwise entries
     * that have a percent are averaged and rounded, so 40 and 61 give 51. With no such entries the
     * division is 0/0, which gives NaN, and (int) Math.round turns that into 0.
     */
    private int calculateAllocatedCapcity(URI reqBaseUri, String sessionToken) {
        double allocated=0;
        double allocatedPct = 0;
        int count = 0;
        try {

            List<CapacityV1> capacities= SystemCommunicator.getSystemCapacity(reqBaseUri, sessionToken, getSystemWWN(), false);
            for(CapacityV1 capacity:capacities){
                if(capacity.getAllocationPercent() != null){
                    if(capacity.getDeviceType().equals("DEVICE_TYPE_ALL")){
                        allocated = capacity.getAllocationPercent().longValue();
                        return (int) allocated;
                    }
                    count++;
                    allocated += capacity.getAllocationPercent();
                }
            }
            allocatedPct=allocated/count;
            return (int) Math.round(allocatedPct);

        } catch (BaseException e) {
            logger.error("Error occurred in getting allocated capcity",e);
        }
        return 0;
    }

}
