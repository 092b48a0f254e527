/*
 * Presents a federation cluster as a REST view with hypermedia links. The constructor turns the
 * cluster's federated and migration systems into system views once, marks each as accessible when
 * its array UID is in the given WWN collection, and records whether the federation is SmartSAN
 * zoned. getState folds those system views into one state. getPeerLinks rebuilds the peer link
 * views, with host, peer and virtual port detail, on every call. The link-disabler methods ask
 * FederationUtil whether the session may run each operation, and they share one cached answer for
 * FED_EDIT.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPeerLinkViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.federation.uiview.v1.model.PeerLinkViewV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.annotations.HypermediaLinkDisabler;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.federation.TPDFederationZoneType;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.core.UriInfo;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class FederationClusterViewWrapperV1 extends DeviceGetWrapper implements FederationClusterViewV1,
		FederationPeerLinkViewV1 {

	/**
	 * Built once in the constructor; stays null when the wrapper is built from a null object.
	 */
	private List<FederationSystemViewV1> federatedSystems = null;
	private List<FederationSystemViewV1> migrationSources = null;
	private boolean isSmartSanZoned = false;
	/**
	 * WWNs of the systems the caller can reach. Each peer link view receives them, and they mark
	 * each system view as accessible.
	 */
	private Collection<String> accessibleSystemWWNs;
	/**
	 * Cached answer of the FED_EDIT authorization check; null means it has not been asked yet.
	 */
	private Boolean isEditAuthorizedOnAnyFederations;

	public FederationClusterViewWrapperV1(TPDBaseObject apiObject, Collection<String> accessibleSystemWWNs) {
		super(apiObject);
		this.accessibleSystemWWNs = accessibleSystemWWNs;

		if (apiObject != null) {
			// A system counts as accessible only when the collection is non-empty and holds its
			// array UID. A null or empty collection therefore marks every system inaccessible.
			this.federatedSystems = ((TPDFederationCluster) apiObject).getFederatedSystems().stream()
					.map((system) -> new FederationSystemViewWrapperV1(system,
							!TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs) && accessibleSystemWWNs.contains(system
									.getArrayUID())))
					.collect(Collectors.toList());

			TPDApi.getInstance().getOiuManager();
			this.migrationSources = ((TPDFederationCluster) apiObject).getMigrationSystems().stream()
					.map((system) -> new FederationSystemViewWrapperV1(system, !TPDCollectionUtil.nullOrEmpty
							(accessibleSystemWWNs) && accessibleSystemWWNs.contains(system.getArrayUID())))
					.collect(Collectors.toList());

			this.isSmartSanZoned = TPDFederationManagerUtil.getInstance().isFedSmartSANZoned((TPDFederationCluster) apiObject);
		}
	}

	public String getCategory() {
		return "federations";
	}

	@Override
	public boolean isSmartSanZoned() {
		return isSmartSanZoned;
	}

	public OverallState getState() {
		if (apiObject.isShadowObject()) {
			return OverallState.UNKNOWN;
		}
		boolean normal = false;
		// A federation that needs an upgrade starts as degraded, which rules out every result
		// below except DEGRADED.
		boolean degraded = ((TPDFederationCluster) apiObject).needUpgrade();
		boolean failed = false;

		List<FederationSystemViewV1> systems = Stream.concat(getFederatedSystems().stream(),
				getMigrationSources().stream()).collect(Collectors.toList());


		// System states other than NORMAL, FAILED and DEGRADED are ignored here.
		for (FederationSystemViewV1 system : systems) {
			if (system.getState() == OverallState.NORMAL) {
				normal = true;
			} else if (system.getState() == OverallState.FAILED) {
				failed = true;
			} else if (system.getState() == OverallState.DEGRADED) {
				degraded = true;
			}
		}

		// Only uniform results keep their state: all seen states NORMAL gives NORMAL, all FAILED
		// gives FAILED, and none seen gives UNKNOWN. Any mix, such as one NORMAL and one FAILED
		// system, falls through to DEGRADED.
		if (normal && !degraded && !failed) {
			return OverallState.NORMAL;
		} else if (failed && !degraded && !normal) {
			return OverallState.FAILED;
		} else if (!failed && !degraded && !normal) {
			return OverallState.UNKNOWN;
		}
		return OverallState.DEGRADED;
	}

	@Override
	public String getComments() {
		if (apiObject == null) {
			return null;
		}

		return ((TPDFederationCluster) apiObject).getComments();
	}

	@Override
	public List<FederationSystemViewV1> getFederatedSystems() {
		return federatedSystems;
	}

	@Override
	public List<FederationSystemViewV1> getMigrationSources() {
		return migrationSources;
	}

	@Override
	public List<PeerLinkViewV1> getPeerLinks() {
		if (apiObject == null) {
			return Collections.emptyList();
		}

		TPDFederationCluster fedCluster = (TPDFederationCluster) apiObject;
		// Each call builds a new list of new views and looks up arrays and ports again, so callers
		// get fresh view objects every time.
		List<TPDFederationPeerLink> peerLinks = fedCluster.getPeerLinks();
		return peerLinks.stream().map(peerLink -> {

			// Virtual peer links are listed unless the source is an OIU migration system whose
			// array is missing or not of type TPAR.
			boolean showVitualPeerlinks = true;
			PeerLinkViewWrapperV1 peerLinkView = new PeerLinkViewWrapperV1(peerLink, accessibleSystemWWNs);

			peerLinkView.setSrcSystemName(fedCluster.getSystemName(peerLink.getSrcArrayUID()));
			peerLinkView.setDstSystemName(fedCluster.getSystemName(peerLink.getDstArrayUID()));
			TPDMigrationSystem migrationSystem = fedCluster.getMigrationSystem(peerLink.getSrcArrayUID());
			// For an OIU source the host port is not looked up on an array. Its UID is the
			// migration system's host port WWN and its zone type is MANUAL. Its state is a fixed
			// Ready/NORMAL, or an empty state when the OIU manager cannot reach the array.
			if (migrationSystem!=null && migrationSystem.getType().equals("OIU")) {
				TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
				OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(peerLink.getSrcArrayUID());
				showVitualPeerlinks = (oiuArray==null)?false:oiuArray.getArrayType().equals(SourceArrayTypeEnum.TPAR.name());
				if (oiuArray!=null) {
					// UID for OIU is the WWN of the port.
					peerLinkView.setHostPortUID(migrationSystem.getHostPort().getPortWWN());
					peerLinkView.setHostPortZoneType(TPDFederationZoneType.MANUAL.toString());
					TPDComponentState detailState = TPDComponentState.build(TPDXlatType.build(new
							BigInteger("3"), "Ready"), TPDOverallState.NORMAL);
					peerLinkView.setHostPortDetailState(detailState);
				} else {
					peerLinkView.setHostPortDetailState(new TPDComponentState.Builder().build());
				}
			} else {
				// For any other source the host port comes from the source array. A port that is
				// not found leaves the host port fields unset, and a TPDException sets an empty
				// state.
				try {
					TPDStorageArray stArray = TPDApi.getStorageArrayByUID(peerLink.getSrcArrayUID());
					TPDPort tpdHostPort = stArray.findPort(peerLink.getHostPort());
					if (tpdHostPort != null) {
						peerLinkView.setHostPortUID(tpdHostPort.getUID());
						peerLinkView.setHostPortDetailState(tpdHostPort.getState());

						PortViewWrapperV1 wrapper = new PortViewWrapperV1(tpdHostPort);
						peerLinkView.setHostPortZoneType(wrapper.getZoneType());
					}
				} catch (TPDException e) {
					peerLinkView.setHostPortDetailState(new TPDComponentState.Builder().build());
				}
			}

			// The peer port is always resolved on the destination array, with the same not-found
			// and exception handling as the host port.
			try {
				TPDStorageArray stArray = TPDApi.getStorageArrayByUID(peerLink.getDstArrayUID());
				TPDPort tpdPeerPort = stArray.findPort(peerLink.getPeerPort());
				if (tpdPeerPort != null) {
					peerLinkView.setPeerPortUID(tpdPeerPort.getUID());
					peerLinkView.setPeerPortDetailState(tpdPeerPort.getState());

					PortViewWrapperV1 wrapper = new PortViewWrapperV1(tpdPeerPort);
					peerLinkView.setPeerPortZoneType(wrapper.getZoneType());
				}
			} catch (TPDException e) {
				peerLinkView.setPeerPortDetailState(new TPDComponentState.Builder().build());
			}

			if (showVitualPeerlinks) {
				peerLink.getVirtualPorts().forEach(virtualPort -> {
					peerLinkView.addVirtualPeerLink(new VirtualPeerLinkWrapperV1(peerLinkView, virtualPort));
				});
			}

			// Sets the base state description before the virtual port check below appends to it.
			peerLinkView.setStateDescription();

			String defaultMessage = "Virtual peer links have errors.";
			// Adds at most one error description, for the first virtual port whose state is set
			// and not NORMAL. Virtual ports with a null state are skipped.
			if (showVitualPeerlinks) {
				for (TPDFederationPort virtualPort : peerLink.getVirtualPorts()) {
					if (virtualPort.getOverallState() != null
							&& !virtualPort.getOverallState().equals(TPDOverallState.NORMAL)) {
						String vportErrorDescription = ViewUtils.localizedString("FederationState."
								+ TPDFederationStatus.VPORT_LINK_ERROR.name(), defaultMessage, new String[0]);
						peerLinkView.addStateDescription(vportErrorDescription);
						break;
					}
				}
			}
			return peerLinkView;
		}).collect(Collectors.toList());
	}

	private boolean isEditAuthorizedOnAnyFederations(UriInfo uriInfo, String sessionToken) {
		// The first call decides the cached answer. Later calls return it even when given another
		// UriInfo or session token.
		if (isEditAuthorizedOnAnyFederations == null) {
			isEditAuthorizedOnAnyFederations = FederationUtil.isOperationAuthorizedOnAnySystem(
					uriInfo.getBaseUri(), sessionToken, TPDOperation.FED_EDIT);
		}
		return isEditAuthorizedOnAnyFederations;
	}

	/**
	 * Creation is checked afresh on each call and is not cached.
	 */
	@HypermediaLinkDisabler(rel = "createfederation", method = HttpMethod.POST)
	public boolean isCreateFederationEnabled(UriInfo uriInfo, String sessionToken) {
		return FederationUtil.isOperationAuthorizedOnAnySystem(uriInfo.getBaseUri(), sessionToken,
				TPDOperation.FED_CREATE);
	}

	@HypermediaLinkDisabler(rel = "editfederation", method = HttpMethod.PUT)
	public boolean isEditFederationEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);

	}

	/**
	 * Deletion needs FED_REMOVE on some system and also HOST_REMOVE on all migration sources of
	 * some federation. Neither result is cached.
	 */
	@HypermediaLinkDisabler(rel = "deletefederation", method = HttpMethod.DELETE)
	public boolean isDeleteFederationEnabled(UriInfo uriInfo, String sessionToken) {
		return FederationUtil.isOperationAuthorizedOnAnySystem(uriInfo.getBaseUri(), sessionToken,
				TPDOperation.FED_REMOVE)
				&& FederationUtil.isOperationAuthorizedOnAllMigrationSourcesOnAnyFederation(
						uriInfo.getRequestUri(), sessionToken, TPDOperation.HOST_REMOVE);
	}

	/**
	 * Upgrade, migration source add/edit and removal, sync, consistency check and online import
	 * all share the cached FED_EDIT answer with edit.
	 */
	@HypermediaLinkDisabler(rel = "upgradefederation", method = HttpMethod.PUT)
	public boolean isUpgradeFederationEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}

	@HypermediaLinkDisabler(rel = "addeditmigrationsource", method = HttpMethod.PUT)
	public boolean isAddMigrationSourceEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}

	@HypermediaLinkDisabler(rel = "deletemigrationsource", method = HttpMethod.DELETE)
	public boolean isRemoveMigrationSourceEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}

	@HypermediaLinkDisabler(rel = "syncfederation", method = HttpMethod.POST)
	public boolean isSyncFederationEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}

	@HypermediaLinkDisabler(rel = "checkfederationconsistency", method = HttpMethod.POST)
	public boolean isCheckFederationConsisitencyEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}

	@HypermediaLinkDisabler(rel = "dialogdataonlineimport", method = HttpMethod.GET)
	public boolean isOnlineImportEnabled(UriInfo uriInfo, String sessionToken) {
		return isEditAuthorizedOnAnyFederations(uriInfo, sessionToken);
	}
}
