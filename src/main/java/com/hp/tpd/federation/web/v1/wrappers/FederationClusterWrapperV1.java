/*
 * Presents a TPDFederationCluster as a FederationClusterV1, turning its federated systems,
 * migration systems and peer links into V1 wrapper lists. Each list getter builds a fresh
 * ArrayList of new wrapper objects from the cluster's current data, so nothing is cached and
 * repeated calls give distinct wrapper instances. When the cluster object is null the getters fall
 * back to the empty lists made in the constructor, and the state falls back to UNKNOWN.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.FederatedSystemV1;
import com.hp.tpd.federation.web.v1.model.FederationClusterV1;
import com.hp.tpd.federation.web.v1.model.MigrationSystemV1;
import com.hp.tpd.federation.web.v1.model.PeerLinkV1;
import com.hp.tpd.share.web.model.base.StateDescription;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDMigrationSystem;

import java.util.ArrayList;
import java.util.List;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * The RESTEasy URITemplate annotation gives {UID} as the template for this object's URI.
 */
@URITemplate("{UID}")
public class FederationClusterWrapperV1 extends DeviceGetWrapper implements FederationClusterV1 {

	/**
	 * These lists are created empty in the constructor and only returned when there is no wrapped
	 * cluster, so the list getters never return null.
	 */
	private List<FederatedSystemV1> federatedSystems;
	private List<MigrationSystemV1> migrationSystems;
	private List<PeerLinkV1>        peerLinks;
	private List<StateDescription>  stateDescriptions;

	public FederationClusterWrapperV1(TPDFederationCluster apiObject) {
		super(apiObject);
		federatedSystems = new ArrayList<FederatedSystemV1>();
		migrationSystems = new ArrayList<MigrationSystemV1>();
		peerLinks = new ArrayList<PeerLinkV1>();
		stateDescriptions = new ArrayList<StateDescription>();
	}

	/**
	 * Casts the inherited apiObject back to the cluster type it was constructed with; null stays
	 * null.
	 */
	private TPDFederationCluster getWrappedObj() {
		return (TPDFederationCluster) apiObject;
	}

	@Override
	public List<FederatedSystemV1> getFederatedSystems() {
		TPDFederationCluster fedCluster = getWrappedObj();
		if (fedCluster == null) {
			return federatedSystems;
		}
		List<FederatedSystemV1> wrappers = new ArrayList<FederatedSystemV1>();
		for (TPDFederatedSystem federatedSystem : fedCluster.getFederatedSystems()) {
		    wrappers.add(new FederatedSystemWrapperV1(federatedSystem));
		}
		return wrappers;
	}
	
	@Override
	public List<MigrationSystemV1> getMigrationSystems() {
		TPDFederationCluster fedCluster = getWrappedObj();
		if (fedCluster == null) {
			return migrationSystems;
		}
		List<MigrationSystemV1> wrappers = new ArrayList<MigrationSystemV1>();
		for (TPDMigrationSystem migrationSystem : fedCluster.getMigrationSystems()) {
		    wrappers.add(new MigrationSystemWrapperV1(migrationSystem));
		}
		return wrappers;
	}

	@Override
	public List<PeerLinkV1> getPeerLinks() {
		TPDFederationCluster fedCluster = getWrappedObj();
		if (fedCluster == null)
			return peerLinks;
		List<PeerLinkV1> wrappers = new ArrayList<PeerLinkV1>();
		for (TPDFederationPeerLink peerLink : fedCluster.getPeerLinks()) {
			// Each end of the link is resolved from its array UID to a system name on the cluster,
			// and both names are passed to the wrapper with the link.
			String srcSystemName = fedCluster.getSystemName(peerLink.getSrcArrayUID());
			String dstSystemName = fedCluster.getSystemName(peerLink.getDstArrayUID());
			wrappers.add(new PeerLinkWrapperV1(peerLink,srcSystemName,dstSystemName));
		}
		return wrappers;
	}

    /**
     * This gets the state of the device.
     * 
     * @return OverallState
     */
    public OverallState getState() {
        if (apiObject == null)
            return OverallState.getState(TPDOverallState.UNKNOWN);
        TPDFederationCluster fedCluster = (TPDFederationCluster)apiObject;
        return OverallState.getState(fedCluster.getOverallState());
    }
	
}
