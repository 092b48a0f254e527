package com.hp.tpd.federation.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.federation.web.v1.model.PeerMotionChangePriorityVolumeV1;
import com.hp.tpd.federation.web.v1.model.PeerMotionPerformActionMultiV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;
import java.util.List;

/**
 * Peer Motion actions.
 */
public interface PeerMotionLogic extends LogicModule {

	/**
	 * Perform actions on peer motion like
	 * (resume/abort/delete/retry/takeover).
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peerMotionUID
	 * @param action
	 */
	ApplicationTaskResponse performPeerMotionAction(URI reqBaseURI, String sessionToken, String peerMotionUID,
			String action) throws BaseException;

	/**
	 * Perform an action on a list of peer motions.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peerMotions
	 */
	List<ApplicationTaskResponse> performPeerMotionMultiAction(URI reqBaseURI, String sessionToken,
			JsonActionParameters<PeerMotionPerformActionMultiV1> peerMotions, String action) throws BaseException;

	/**
	 * Perform an action on a list of peer motions.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param pmUids
	 */
	List<ApplicationTaskResponse> performPeerMotionMultiAction(URI reqBaseURI, String sessionToken, List<String> pmUids,
			String action) throws BaseException;

	/**
	 * Change the change priority of peer motion and its volumes.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peerMotionUID
	 * @param peerMotionVolumesCP
	 */
	ApplicationTaskResponse changePriorityPeerMotionAction(URI reqBaseURI, String sessionToken, String peerMotionUID,
			JsonActionParameters<PeerMotionChangePriorityVolumeV1> peerMotionVolumesCP) throws BaseException;

}
