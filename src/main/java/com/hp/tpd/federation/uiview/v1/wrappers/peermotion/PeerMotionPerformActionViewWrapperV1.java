/*
 * Decides once, at construction, whether the requested action may run on a migration and records a
 * localized reason when it may not. The checks run in this order: the migration's federation
 * cluster exists; that cluster does not need an upgrade; the session is authorized for FED_EDIT on
 * the migration's destination array; then the action-specific rules. "delete" needs this server to
 * own the migration and the migration to be deletable, and "takeover" needs take-ownership to be
 * supported. The first check that fails sets the reason and stops, so reason stays empty when the
 * action is allowed. Any other action string passes once the common checks succeed.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.peermotion;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.v1.model.peermotion.PeerMotionPerformActionViewV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDMigration;

import java.net.URI;
import java.util.Collections;
import java.util.List;

public class PeerMotionPerformActionViewWrapperV1 extends PeerMotionBaseViewWrapperV1
		implements PeerMotionPerformActionViewV1 {
	private String sessionToken;
	private URI reqBaseURI;
	private String action;
	private String reason = "";
	private boolean canPerformAction;
	
	public PeerMotionPerformActionViewWrapperV1(URI reqBaseURI, String sessionToken, TPDMigration migration,
			String action) {
		super(migration);
		this.reqBaseURI = reqBaseURI;
		this.sessionToken = sessionToken;
		this.action = action;
		// The URI, token and action are assigned before this call because the check reads them;
		// calling it earlier would pass nulls to the authorization and make action.equals throw.
		this.canPerformAction = canPerformActionAndSetReason(migration);
	}
	
	private boolean canPerformActionAndSetReason(TPDMigration migration) {
		TPDFederationCluster fedCluster = TPDApi.getInstance().getFederationManager()
				.getFederationCluster(migration.getFederationUID());
		if (fedCluster == null) {
			reason = ViewUtils.localizedString("Federation.0102", String.format("Federation for migration %s does not exist", migration.getName()), migration.getName());
			return false;
		}

		if (fedCluster.needUpgrade()) {
			reason = ViewUtils.localizedString("Federation.0080", String.format("Federation %s was created using an older version of SSMC. Upgrade the federation before you can run any other actions.", fedCluster.getName()), fedCluster.getName());
			return false;
		}
		
		List<String> destSystems = Collections.singletonList(migration.getDstArrayUID());
		// Any exception from the authorization check counts as a refusal, and its localized
		// message becomes the reason.
		try {
			FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, destSystems,
					TPDOperation.FED_EDIT);
		} catch (Exception e) {
			reason = e.getLocalizedMessage();
			return false;
		}
		
		// Action names are compared case-sensitively, and a null action throws here.
		if (action.equals("delete")) {
			if (!migration.isOwnedByMe()) {
				reason = ViewUtils.localizedString("PeerMotions.0001", "The action cannot be performed due to current ownership of peer motion.");
				return false;
			}
			if (!migration.isDeletable()) {
				reason = ViewUtils.localizedString("PeerMotions.0003", "The action cannot be performed due to current state of peer motion.");
				return false;
			}
		} else if (action.equals("takeover")) {
			if (!migration.isTakeOwnershipSupported()) {
				reason = ViewUtils.localizedString("PeerMotions.0002", "This SSMC server already owns the peer motion.");
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean canPerformAction() {
		return canPerformAction;
	}

	@Override
	public String getReason() {
		return reason;
	}
	
	@Override
	public String getAction() {
		return action;
	}

}
