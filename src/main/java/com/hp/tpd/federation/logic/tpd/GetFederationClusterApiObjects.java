/*
 * Adapts federation clusters from the TPDApi federation manager into FederationClusterV1 wrappers
 * for the GetApiObjects base, registered under the name "cluster". Lookups ignore the array
 * argument because clusters come from the manager's global list. getApiObjects keeps only clusters
 * that have a federation UUID. The getWrappers override builds its list directly and keeps a
 * cluster only if at least one of its systems is accessible to the session. That filter does not
 * test the UUID.
 */
package com.hp.tpd.federation.logic.tpd;

import com.hp.tpd.federation.web.v1.model.FederationClusterV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationClusterWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.datastore.immutable.IList;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility to convert TPD API Federation Cluster objects to API wrapper objects.
 */
public class GetFederationClusterApiObjects
		extends GetApiObjects<FederationClusterV1, TPDFederationCluster> {

	/**
	 * Assigned once in the constructor and used for both list and single lookups.
	 */
	private TPDFederationManagerIfc federationManager = null;

	public GetFederationClusterApiObjects() {
		super("cluster");
		this.federationManager = TPDApi.getInstance().getFederationManager();
	}

	/**
	 * Get all TpdApi federation clusters with a non-null federation ID.
	 */
	protected Iterable<TPDFederationCluster> getApiObjects(
			final TPDStorageArray array, final URI baseUri,
			final String sessionToken) throws BaseException {
		// return collection of TPDFederationCluster objects
		List<TPDFederationCluster> fedClusters = new ArrayList<TPDFederationCluster>();

		// The full cluster list is scanned, and entries whose federation UUID is null are left out
		// of the returned list.
		IList<TPDFederationCluster> fedClusterApi = federationManager
				.getFederationClusters();

		for (TPDFederationCluster fedCluster : fedClusterApi) {
			if (fedCluster.getFedUUID() != null) {
				fedClusters.add(fedCluster);
			}
		}
		return fedClusters;
	}

	@Override
	protected TPDFederationCluster getApiObject(final TPDStorageArray array,
			final String objectUID, final URI baseUri) throws BaseException {
		// The manager's result is returned as is, with no null check here.
		TPDFederationCluster fedCluster = federationManager
				.getFederationCluster(objectUID);

		return fedCluster;
	}

	@Override
	protected FederationClusterV1 newWrapper(
			final TPDFederationCluster apiObject, final TPDStorageArray array,
			final URI baseUri) throws BaseException, TPDException {

		// The wrapper is built only from the cluster. The array and baseUri arguments do not
		// affect it.
		FederationClusterV1 wrapper = new FederationClusterWrapperV1(apiObject);
		return wrapper;
	}

	@Override
	public List<FederationClusterV1> getWrappers(URI baseUri, String sessionToken) throws BaseException {

		// Only clusters with at least one system accessible to the session
		// are returned.
		List<FederationClusterV1> clusterWrappers = new ArrayList<>();

		// A null or empty list returns an empty result early, which skips the accessible-systems
		// lookup.
		IList<TPDFederationCluster> fedClusters = federationManager.getFederationClusters();
		if (fedClusters == null || fedClusters.isEmpty()) {
			return clusterWrappers;
		}

		Collection<String> selectedSystems = SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);

		for (TPDFederationCluster cluster : fedClusters) {

			try {
				if (cluster != null) {
					// The inner loop breaks at the first match, so each cluster is added at most
					// once. For example, with systems [A, B] and access to both, the cluster is
					// added once, at A.
					for (String systemWWN : cluster.getFederationSystemUIDs()) {
						if (selectedSystems.contains(systemWWN)) {
							clusterWrappers.add(newWrapper(cluster, null, baseUri));
							break;
						}
					}
				}
			} catch (TPDException e) {
				// A TPDException from any cluster aborts the whole listing, and clusters already
				// collected are discarded.
				throw new BaseException(e);
			}
		}

		return clusterWrappers;
	}

}
