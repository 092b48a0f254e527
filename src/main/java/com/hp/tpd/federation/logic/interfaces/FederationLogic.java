package com.hp.tpd.federation.logic.interfaces;

import com.hp.tpd.automation.intercomm.ApplicationTaskResponse;
import com.hp.tpd.federation.web.v1.model.FederationClusterV1;
import com.hp.tpd.federation.web.v1.model.FederationCreateV1;
import com.hp.tpd.federation.web.v1.model.FederationUpgradeV1;
import com.hp.tpd.federation.web.v1.model.GetZonesForFederationArraysV1;
import com.hp.tpd.federation.web.v1.model.MigrationCreateV1;
import com.hp.tpd.federation.web.v1.model.MigrationSourceV1;
import com.hp.tpd.federation.web.v1.model.OIUImportConfigV1;
import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsResultV1;
import com.hp.tpd.federation.web.v1.model.ValidateMigrationParamsV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyV1;
import com.hp.tpd.security.web.v1.model.federation.consistency.CheckOIUFederationConsistencyResultV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.logic.module.LogicModule;

import java.net.URI;
import java.util.List;

/**
 * Federation and Migration queries/actions.
 */
public interface FederationLogic extends LogicModule {

	/**
	 * Get a list of Federation Clusters
	 */
	List<FederationClusterV1> getFederationClusterWrappers(URI reqBaseURI,
			String sessionToken) throws BaseException;

	/**
	 * Get an individual Federation
	 *
	 * @param federationUID
	 */
	FederationClusterV1 getFederationClusterWrapper(URI reqBaseURI,
			String sessionToken, String federationUID) throws BaseException;

	/**
	 * Create a Federation.
	 *
	 * @param fedParams
	 */
	ApplicationTaskResponse createFederationCluster(URI reqBaseURI,
			String sessionToken,
			JsonActionParameters<FederationCreateV1> fedParams,
			URI resourceLinkBase) throws BaseException;

	/**
	 * Edit a Federation.
	 *
	 * @param fedParams
	 */
	ApplicationTaskResponse editFederationCluster(URI reqBaseURI,
			String sessionToken, String fedUUID,
			JsonActionParameters<FederationCreateV1> fedParams,
			URI resourceLinkBase) throws BaseException;

	/**
	 * Delete a Federation.
	 *
	 * @param fedUUID
	 */
	ApplicationTaskResponse deleteFederationCluster(URI reqBaseURI,
			String sessionToken, String fedUUID) throws BaseException;

	/**
	 * Import Federation from a OIU file Federation.
	 *
	 * @param fedParams
	 * @param resourceLinkBase
	 */
	ApplicationTaskResponse importFederationCluster(URI reqBaseURI,
			String sessionToken, String wwn,
			JsonActionParameters<FederationCreateV1> fedParams,
			URI resourceLinkBase) throws BaseException;

	/**
	 * Retrieve a list of systems that are in the Selected Systems and belongs
	 * to a given Federation.
	 *
	 * @param federationUID
	 */
	List<SystemInfoV1> getFederationSystemInfos(URI reqBaseURI,
			String sessionToken, String federationUID) throws BaseException;

	/**
	 * Retrieve a list of systems that are in the Selected Systems and can be
	 * added to a given Federation as a Migration source system.
	 *
	 * @param federationUID
	 */
	List<SystemInfoV1> getMigrationSourceSystemInfos(URI reqBaseURI,
			String sessionToken, String federationUID) throws BaseException;

	/**
	 * Add migration source
	 *
	 * @param federationUID
	 * @param migrationSource
	 */
	ApplicationTaskResponse addMigrationSource(URI reqBaseURI,
			String sessionToken, String federationUID,
			JsonActionParameters<MigrationSourceV1> migrationSource)
			throws BaseException;

	/**
	 * Remove migration source
	 *
	 * @param federationUID
	 */
	ApplicationTaskResponse deleteMigrationSource(URI reqBaseURI,
			String sessionToken, String federationUID,
			String migrationSourceUID, boolean isForceDelete)
			throws BaseException;

	/**
	 * Validate a migration plan and obtain information about the volumes in the
	 * migration plan.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param migrationParams
	 */
	ValidateMigrationParamsResultV1 validateMigrationParams(URI reqBaseURI,
			String sessionToken,
			JsonActionParameters<ValidateMigrationParamsV1> migrationParams)
			throws BaseException;

	/**
	 * Given a list of volumes, create a migration plan.
	 *
	 * @param createMigrations
	 */
	List<ApplicationTaskResponse> createMigration(URI reqBaseURI,
			String sessionToken, String federationUID,
			JsonActionParameters<MigrationCreateV1> createMigrations)
			throws BaseException;

	/**
	 * Get recommended zones for migration based on migration plan parameters
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param migrationParams
	 */
	RecommendedZonesV1 getRecommendedZones(URI reqBaseURI, String sessionToken,
			JsonActionParameters<GetZonesForFederationArraysV1> migrationParams)
			throws BaseException;

	/**
	 * Computes recommended zones for a migration source being added to the federation identified
	 * by fedClusterUid. One result is returned per recommendation, so a list may hold several zone
	 * sets for a single request.
	 */
	List<RecommendedZonesV1> getRecZonesForMigrationSource(URI reqBaseURI,
			String sessionToken, String fedClusterUid,
			JsonActionParameters<MigrationSourceV1> migrationSourceParams)
					throws BaseException;

	/**
	 * Check consistency of virtual volumes across a federation.
	 *
	 * @param reqBaseURI
	 * @param sessionToken
	 * @param fedUUID
	 * @param fedParams
	 */
	CheckFederationConsistencyResultV1 checkFederationConsistency(URI reqBaseURI, String sessionToken,
			String fedUUID, JsonActionParameters<CheckFederationConsistencyV1> fedParams)
			throws BaseException;

	/**
	 * Checks consistency for a federation being imported from an OIU file. This takes the file
	 * location, a discrepancy count and lists of array and peer UIDs instead of a session token,
	 * so callers pass selection state directly rather than through the session.
	 */
	CheckOIUFederationConsistencyResultV1 checkOIUFederationConsistency(URI reqBaseURI, URI resourceLinkBase,
			String fedClusterUid, String oiuUrl, Integer volDiscrepancyCount, 
			String arrayUidsList, String peerUidsSelectedList,
			JsonActionParameters<OIUImportConfigV1> oiuParams) throws BaseException;

	/**
	 * Scan federation to detect migrations created outside of SSMC and make
	 * these visible in SSMC.
	 */
	ApplicationTaskResponse scanFederationMigrations(URI reqBaseURI,
			String sessionToken) throws BaseException;

	/**
	 * Perform upgrade operation on paired storage Federation.
	 *
	 * @param param
	 */
	ApplicationTaskResponse upgradeFederationCluster(URI reqBaseURI,
			String sessionToken, JsonActionParameters<FederationUpgradeV1> param)
			throws BaseException;

}
