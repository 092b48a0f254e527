/*
 * Validates and dispatches peer motion (migration) actions through the federation manager taken
 * from the TPDApi singleton. For a single action, it looks up the migration by UID, resolves its
 * federation cluster, runs the FED_EDIT authorization check against the destination array, then
 * tests the migration state that the named action needs before building an executor and returning
 * the result of its execute(). The multi-action methods reduce their input to a list of UIDs and
 * call the single-action method once per UID, in order. Change-priority follows the same lookup
 * and authorization sequence, then checks one support predicate instead of a per-action one.
 */
package com.hp.tpd.federation.logic.tpd;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.federation.logic.interfaces.PeerMotionLogic;
import com.hp.tpd.federation.logic.tpd.executors.ChangePriorityPeerMotionActionExec;
import com.hp.tpd.federation.logic.tpd.executors.PeerMotionActionExec;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.web.v1.model.PeerMotionChangePriorityVolumeV1;
import com.hp.tpd.federation.web.v1.model.PeerMotionPerformActionMultiV1;
import com.hp.tpd.federation.web.v1.wrappers.PeerMotionChangePriorityVolumeWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.PeerMotionPerformActionMultiWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of {@link PeerMotionLogic} using Tpd-Api
 * {@link TPDFederationManagerIfc}.
 */
public class DevicePeerMotionLogicV1 implements PeerMotionLogic {

	protected static Logger logger = Logger.getLogger(DevicePeerMotionLogicV1.class);

	/**
	 * Source of both migration and cluster lookups for every method; assigned once in the
	 * constructor.
	 */
	private TPDFederationManagerIfc federationManager = null;

	private TPDFederationManagerUtil federationManagerUtil = null;

	public DevicePeerMotionLogicV1() {

		this.federationManager = TPDApi.getInstance().getFederationManager();
		this.federationManagerUtil = this.federationManagerUtil = TPDFederationManagerUtil.getInstance();
	}

	/**
	 * Perform actions on peer motion like
	 * (resume/abort/delete/retry/takeover).
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peermotionUID
	 * @param action
	 */
	@Override
	public ApplicationTaskResponse performPeerMotionAction(final URI reqBaseURI, final String sessionToken,
			String peermotionUID, String action) throws BaseException {

		// StringUtils.isEmpty treats both null and "" as empty, so either is rejected with a 400
		// before any lookup is made.
		if (StringUtils.isEmpty(peermotionUID)) {
			throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] {
				"Peer Motion UID"
			});
		}

		// A null result means the UID is unknown to the manager and is reported as a 409, not a
		// 400.
		TPDMigration migration = this.federationManager.getMigration(peermotionUID);

		if (migration == null) {
			throw new BaseException("The Peer Motion '" + peermotionUID + "' does not exist or was removed",
					409).setExtendedErrorMessage(
							"Federation.0005", new String[] {
								peermotionUID
							});
		}

		// The authorization check is scoped to one system: the migration's destination array, held
		// in a single-element list.
		List<String> dstSystemWWNs = new ArrayList<String>();
		dstSystemWWNs.add(migration.getDstArrayUID());

		// The cluster is resolved from the migration's own federation UID and is needed both for
		// the authorization check and by the executor.
		TPDFederationCluster fedCluster = this.federationManager.getFederationCluster(migration.getFederationUID());

		if (fedCluster == null) {
			throw new BaseException("Federation configuration for Peer Motion '" + migration.getName()
					+ "' does not exist.", 409).setExtendedErrorMessage(
							"Federation.0102", new String[] {
								migration.getName()
							});
		}

		// This runs before the action name is examined, so an unknown action is only reached after
		// authorization has been evaluated.
		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, dstSystemWWNs,
				TPDOperation.FED_EDIT);

		// The match is case-sensitive. For example, "Resume" is not matched here and falls through
		// to the invalid-action branch with a 400. Each recognised action maps to one state
		// predicate, and a false result gives a 409 Federation.0048.
		if (action.equals("resume")) {
			if (migration.isResumable() == false) {
				throw new BaseException("The action cannot be performed due to current ownership or state of motion '"
						+ migration.getName() + "'", 409).setExtendedErrorMessage(
								"Federation.0048", new String[] {
									migration.getName()
								});
			}
		} else if (action.equals("retry")) {
			if (migration.isRetryable() == false) {
				throw new BaseException("The action cannot be performed due to current ownership or state of motion '"
						+ migration.getName() + "'", 409).setExtendedErrorMessage(
								"Federation.0048", new String[] {
									migration.getName()
								});
			}
		} else if (action.equals("abort")) {
			if (migration.isCancelable() == false) {
				throw new BaseException("The action cannot be performed due to current ownership or state of motion '"
						+ migration.getName() + "'", 409).setExtendedErrorMessage(
								"Federation.0048", new String[] {
									migration.getName()
								});
			}
		} else if (action.equals("delete")) {
			if (migration.isDeletable() == false) {
				throw new BaseException("The action cannot be performed due to current ownership or state of motion '"
						+ migration.getName() + "'", 409).setExtendedErrorMessage(
								"Federation.0048", new String[] {
									migration.getName()
								});
			}
		} else if (action.equals("takeover")) {
			// Takeover is the inverted case: it is refused when this server already owns the
			// migration, using Federation.0083 instead of 0048.
			if (migration.isOwnedByMe()) {
				throw new BaseException("The action cannot be performed, SSMC server currently owns the Peer Motion '"
						+ migration.getName() + "'", 409).setExtendedErrorMessage(
								"Federation.0083", new String[] {
									migration.getName()
								});
			}
		} else {
			// Any action outside the five recognised names ends here with a 400, and no executor
			// is created.
			throw new BaseException("Invalid value '" + action + "' for parameter action", 400).setExtendedErrorMessage(
					"Federation.017", new String[] {
						action,
						"action"
					});
		}

		// The executor receives the cluster and migration that have already passed validation, and
		// its response is returned unchanged.
		PeerMotionActionExec exec = new PeerMotionActionExec(reqBaseURI, sessionToken, fedCluster, migration, action);
		return exec.execute();
	}

	/**
	 * Perform an action on a list of peer motions.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peerMotions
	 */
	@Override
	public List<ApplicationTaskResponse> performPeerMotionMultiAction(final URI reqBaseURI,
			final String sessionToken, JsonActionParameters<PeerMotionPerformActionMultiV1> peerMotions, String action)
					throws BaseException {

		// The action is read from the converted request body. The action argument of this method
		// is not used on this path.
		PeerMotionPerformActionMultiWrapperV1 multiActionWrapper = (PeerMotionPerformActionMultiWrapperV1) peerMotions.convert(PeerMotionPerformActionMultiWrapperV1.class);

		List<String> pmUids = new ArrayList<String>();
		for (String peerMotionUID : multiActionWrapper.getPeerMotions()) {
			pmUids.add(peerMotionUID);
		}

		return performPeerMotionMultiAction(reqBaseURI, sessionToken, pmUids, multiActionWrapper.getAction());
	}

	/**
	 * Perform an action on a list of peer motions.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param pmUids
	 */
	@Override
	public List<ApplicationTaskResponse> performPeerMotionMultiAction(final URI reqBaseURI, final String sessionToken,
			List<String> pmUids, String action) throws BaseException {

		List<ApplicationTaskResponse> taskResps = new ArrayList<ApplicationTaskResponse>();
		// UIDs are processed one after another, and any exception propagates out. For example,
		// with UIDs [a, b, c] where b does not exist, a is executed, b throws a 409, c is never
		// attempted, and the response gathered for a is not returned.
		for (String peerMotionUID : pmUids) {
			ApplicationTaskResponse taskResp = performPeerMotionAction(reqBaseURI, sessionToken, peerMotionUID, action);
			taskResps.add(taskResp);
		}
		return taskResps;
	}

	/**
	 * Change the change priority of peer motion and its volumes.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param peermotionUID
	 * @param peerMotionVolumesCP
	 */
	@Override
	public ApplicationTaskResponse changePriorityPeerMotionAction(final URI reqBaseURI, final String sessionToken,
			String peermotionUID, JsonActionParameters<PeerMotionChangePriorityVolumeV1> peerMotionVolumesCP)
					throws BaseException {

		// The UID check comes before the body conversion, so a missing UID is reported even when
		// the body is also malformed.
		if (StringUtils.isEmpty(peermotionUID)) {
			throw new BaseException("Missing required parameter", 400).setExtendedErrorMessage("Federation.0016", new String[] {
				"Peer Motion UID"
			});
		}

		// Conversion happens before the lookup, so a body that cannot be converted fails before a
		// nonexistent UID would produce its 409.
		PeerMotionChangePriorityVolumeWrapperV1 pmVolumes = (PeerMotionChangePriorityVolumeWrapperV1) peerMotionVolumesCP.convert(PeerMotionChangePriorityVolumeWrapperV1.class);

		TPDMigration migration = this.federationManager.getMigration(peermotionUID);

		if (migration == null) {
			throw new BaseException("The Peer Motion '" + peermotionUID + "' does not exist or was removed",
					409).setExtendedErrorMessage(
							"Federation.0005", new String[] {
								peermotionUID
							});
		}

		List<String> dstSystemWWNs = new ArrayList<String>();
		dstSystemWWNs.add(migration.getDstArrayUID());

		// The cluster lookup, its 409 on null and the FED_EDIT check below mirror the
		// single-action path exactly.
		TPDFederationCluster fedCluster = this.federationManager.getFederationCluster(migration.getFederationUID());

		if (fedCluster == null) {
			throw new BaseException("Federation configuration for Peer Motion '" + migration.getName()
					+ "' does not exist.", 409).setExtendedErrorMessage(
							"Federation.0102", new String[] {
								migration.getName()
							});
		}

		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, dstSystemWWNs,
				TPDOperation.FED_EDIT);

		// One support predicate governs this action, and it reuses the Federation.0048
		// state/ownership error.
		if (!migration.isChangePrioritySupported()) {
			throw new BaseException("The action cannot be performed due to current ownership or state of the Peer Motion '"
					+ migration.getName() + "'", 409).setExtendedErrorMessage(
							"Federation.0048", new String[] {
								migration.getName()
							});
		}

		// The executor is given the converted per-volume priority data together with the validated
		// cluster and migration.
		ChangePriorityPeerMotionActionExec exec = new ChangePriorityPeerMotionActionExec(reqBaseURI, sessionToken, fedCluster, migration,
				pmVolumes);

		return exec.execute();
	}
}
