package com.hp.tpd.federation.uiview.logic;

import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationClusterViewWrapperV1;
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
 * Supplies federation cluster views to the generic GetApiObjects lookup under the "cluster" type
 * name. Unlike the inherited per-array flow, clusters span several systems, so each wrapper is
 * built from the cluster's own system list.
 */
public class GetFederationClusterViewApiObjects
        extends GetApiObjects<FederationClusterViewV1, TPDFederationCluster> {

  /**
   * Taken once from the TPDApi singleton in the constructor, so every call on this instance uses
   * that same manager.
   */
  private TPDFederationManagerIfc federationManager = null;

  public GetFederationClusterViewApiObjects() {
    super("cluster");
    federationManager = TPDApi.getInstance().getFederationManager();
  }

  /**
   * Returns every cluster that has a federation UUID and drops those where it is null. The array,
   * baseUri and sessionToken arguments are ignored, so no per-user filtering happens here.
   * getWrappers applies that filtering instead.
   */
  protected Iterable<TPDFederationCluster> getApiObjects(TPDStorageArray array, URI baseUri,
      String sessionToken) throws BaseException {
    List<TPDFederationCluster> fedClusters = new ArrayList<TPDFederationCluster>();
    for (TPDFederationCluster fedCluster : federationManager.getFederationClusters()) {
      if (fedCluster.getFedUUID() != null) {
        fedClusters.add(fedCluster);
      }
    }
    return fedClusters;
  }

  @Override
  protected TPDFederationCluster getApiObject(TPDStorageArray array, String objectUID, URI baseUri)
      throws BaseException {
    // A lookup by UID alone; the array argument plays no part.
    return federationManager.getFederationCluster(objectUID);
  }

  /**
   * The array argument is ignored because one cluster covers many systems.
   */
  @Override
  protected FederationClusterViewV1 newWrapper(TPDFederationCluster apiObject,
      TPDStorageArray array, URI baseUri) throws BaseException, TPDException {
    // Use the sys uids from the api object, not the array param
    FederationClusterViewV1 wrapper =
        new FederationClusterViewWrapperV1(apiObject, apiObject.getFederationSystemUIDs());
    return wrapper;
  }

  /**
   * Get the List of FederationClusterViewV1 objects that can be accessed by this user.
   * 
   * @param baseUri
   * @param sessionToken
   * @return List<FederationClusterViewV1>
   * @throws BaseException
   */
  @Override
  public List<FederationClusterViewV1> getWrappers(URI baseUri, String sessionToken)
      throws BaseException {

    // Create a list of cluster views.
    List<FederationClusterViewV1> clusterViews = new ArrayList<FederationClusterViewV1>();

    // Get the list of clusters reported by the API.
    IList<TPDFederationCluster> clusters = federationManager.getFederationClusters();
    // When the manager reports no cluster list, the caller gets an empty list rather than null.
    if (clusters == null) {
      return clusterViews;
    }

    // Get only the systems that the logged in user has access to.
    Collection<String> selectedSystems =
        SessionCommunicator.getAccessibleSystems(baseUri, sessionToken);

    // Add the clusters to the list if they have at least one selected system.
    for (TPDFederationCluster cluster : clusters) {
      // Null entries are skipped so a single gap does not fail the whole listing.
      if (cluster != null) {
        for (String systemWWN : cluster.getFederationSystemUIDs()) {
          // If this system is "selected" add this cluster to the list.
          if (selectedSystems.contains(systemWWN)) {
            // The wrapper gets the user's accessible systems, not the cluster's full system list.
            FederationClusterViewV1 wrapper =
                new FederationClusterViewWrapperV1(cluster, selectedSystems);
            clusterViews.add(wrapper);
            // Stop after the first match so a cluster with several accessible systems is added
            // only once.
            break;
          }
        }
      }
    }
    return clusterViews;
  }
}
