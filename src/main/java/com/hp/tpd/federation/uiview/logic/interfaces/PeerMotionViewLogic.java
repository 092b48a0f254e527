package com.hp.tpd.federation.uiview.logic.interfaces;

import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionBaseViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionChangePriorityViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionOverviewViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeSetViewV1;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionVolumeViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.peermotion.PeerMotionPerformActionViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.PeerMotionPerformActionMultiV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Logic layer for peer motion views. getFederationSystemWWNsMap is declared here with the same
 * signature and result as in FederationViewLogic: federation UID keys mapped to lists of system
 * WWNs. A class implementing both interfaces therefore provides one method for both.
 */
public interface PeerMotionViewLogic extends LogicModule {

  /**
   * Get a list of view wrapper for all peerMotions that are visible to caller and accesible to
   * logged in user.
   * 
   * @param baseUri
   * @param sessionToken
   * @return
   * @throws BaseException
   */
  List<PeerMotionBaseViewV1> getPeerMotions(URI baseUri, String sessionToken)
      throws BaseException;

  /**
   * Get a view wrapper for a specific peerMotion.
   * 
   * @param baseUri
   * @param sessionToken
   * @param peerMotionUID
   * @return
   * @throws BaseException
   */
  PeerMotionBaseViewV1 getPeerMotion(URI baseUri, String sessionToken, String peerMotionUID)
      throws BaseException;

  /**
   * Get a view wrapper with detailed info for a specific peerMotion.
   * 
   * @param sessionToken
   * @param peerMotionUID
   * @return
   * @throws BaseException
   */
  PeerMotionOverviewViewV1 getPeerMotionOverview(URI baseUri, String sessionToken,
      String peerMotionUID) throws BaseException;

  /**
   * Get a list of view wrapper of peerMotionVolumeSets for a specific peerMotion.
   * 
   * @param sessionToken
   * @param peerMotionUID
   * @return
   * @throws BaseException
   */
  List<PeerMotionVolumeSetViewV1> getPeerMotionVolumeSets(URI baseUri, String sessionToken,
      String peerMotionUID) throws BaseException;

  /**
   * Get a list of view wrapper of volumes for a specific peerMotion.
   * 
   * @param sessionToken
   * @param peerMotionUID
   * @return
   * @throws BaseException
   */
  List<PeerMotionVolumeViewV1> getPeerMotionVolumes(URI baseUri, String sessionToken,
      String peerMotionUID) throws BaseException;

  /**
   * Get the dialog data for a PeerMotion ChangePriority dialog for a specific peerMotion.
   * 
   * @param sessionToken
   * @param peerMotionUID
   * @return
   * @throws BaseException
   */
  PeerMotionChangePriorityViewV1 getDialogDataForPeerMotionChangePriority(URI baseUri,
      String sessionToken, String peerMotionUID) throws BaseException;

  /**
   * Get the dialog data for a PeerMotion action.
   * 
   * @param baseUri
   * @param sessionToken
   * @param peerMotionUID
   * @param actionUID
   * @return PeerMotionBaseViewV1
   * @throws BaseException
   */
  PeerMotionBaseViewV1 getDialogDataForPeerMotionAction(URI baseUri, String sessionToken,
      String peerMotionUID, String actionUID) throws BaseException;

  /**
   * Get a View Wrapper for the dialog for performing an Action on multiple PeerMotions.
   * 
   * @param baseUri
   * @param sessionToken
   * @param actionParameters
   * @return
   * @throws BaseException
   */
  List<PeerMotionPerformActionViewWrapperV1> getDialogDataForPeerMotionMultiSelectAction(
      URI baseUri, String sessionToken,
      JsonActionParameters<PeerMotionPerformActionMultiV1> actionParameters) throws BaseException;

  /**
   * Get a Map of FederationSystemWWNs for each federationUID
   * 
   * @param baseUri
   * @param sessionToken
   * @return Map<String, List<String>> map where key is the FederationUID and value is a list of
   *         systems
   * @throws BaseException
   */
  Map<String, List<String>> getFederationSystemWWNsMap(URI baseUri, String sessionToken)
      throws BaseException;
}
