package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateRcGroupDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateRcGroupDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.MigrateSourceItemDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.VolumeSetDetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.rc.TPDRemoteCopy;
import com.tpd.inform.data.rc.TPDRemoteCopyGroup;
import com.tpd.inform.data.rc.TPDRemoteCopyGroupCombo;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.datastore.TPDDataStoreInterface;
import com.tpd.inform.oiu.objects.OiuMigrationSourceItem;
import com.tpd.inform.oiu.objects.OiuMigrationSourceObject;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;
import com.tpd.inform.util.TPDStringUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

	protected static Logger logger = Logger.getLogger( DeviceFederationViewLogicV1.class );

	private TPDDataStoreInterface dataStore = null;

	private TPDFederationManagerIfc federationManager = null;

	private TPDOiuManagerIfc oiuManager = null;

	@Override
	public MigrateSourceItemDetailsViewV1 getSourceItemDialogDataForMigration( URI reqBaseURI, String sessionToken, String category, List<String> objectUids,
			Boolean isPrimary ) throws BaseException {

		MigrateSourceItemDetailsViewWrapperV1 srcItemDetails = null;

		boolean hasAuthorization;
		try {
			if ( TPDCollectionUtil.nullOrEmpty( objectUids ) ) {
				throw new BaseException( "Missing required parameter", 400 ).setExtendedErrorMessage(
						"Federation.0016", new String[] { "members" } );
			}
			logger.info( "Peer Motion object count: " + objectUids.size() + " items: " + TPDStringUtil.getStringBySeparator( objectUids, "," ) );
			MigrationItemType objectType = MigrationItemType.UNKNOWN;

			if ( category != null && !category.isEmpty() ) {
				objectType = MigrationItemType.getState( category.toLowerCase() );
			}

			if ( objectType == MigrationItemType.UNKNOWN ) {
				throw new BaseException( "Peer Motion resource type is not supported. Resource type: " + category, 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.unsupportedMigItemType", new String[] { category } );
			}

			// Only virtual volumes may be multi-selected; every other type must name exactly one
			// object, so srcObjects.get( 0 ) below stands for the whole request.
			if ( objectType != MigrationItemType.VIRTUALVOLUMES && objectUids.size() > 1 ) {
				throw new BaseException( "Multiple resources can be selected only for 'virtual-volumes' resource type.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.multiSelectVVonly", new String[0] );
			}

			logger.info( "Peer Motion object type: " + category + ":" + objectType.getValue() );
			List<TPDBaseObject> srcObjects = getMigrationSrcItems( reqBaseURI, sessionToken, objectType, objectUids, isPrimary );
			// The list is taken to be non-empty here; for every type except virtual volumes
			// exactly one object is requested.
			TPDBaseObject srcObject = srcObjects.get( 0 );
			String srcSystemWWN = srcObject.getArrayUID();
			if ( objectType == MigrationItemType.RCGROUPS ) {
				// For RC groups the source array is the chosen side of the pair, not the object's
				// own array UID; isPrimary is unboxed here, so a null value throws a
				// NullPointerException.
				if ( isPrimary ) {
					srcSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getPrimaryArrayUID();
					logger.info( "Migration for RC on primary array " + srcSystemWWN );
				} else {
					srcSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getSecondary1ArrayUID();
					logger.info( "Migration for RC on secondary array " + srcSystemWWN );
				}
			}
			TPDStorageArray srcArray = SystemUtil.getAccessibleSystem( reqBaseURI, sessionToken, srcSystemWWN );

			// Authorization is checked against the resolved source array, so for RC groups it is
			// the primary or secondary side picked above.
			hasAuthorization = SessionCommunicator.isOperationAuthorized( reqBaseURI, sessionToken, srcSystemWWN, TPDOperation.USER_CREATE );

			if ( !hasAuthorization ) {
				throw new BaseException( "Insufficient privileges for operation", 403 ).setExtendedErrorMessage(
						"Federation.0047", new String[] { srcArray.getName() } );
			}

			TPDFederationCluster fedCluster = null;
			List<TPDFederationCluster> clusters = federationManager.findFederationClusters( srcSystemWWN );

			if ( TPDCollectionUtil.nullOrEmpty( clusters ) ) {
				throw new BaseException( "The system " + srcArray.getName() + " is not a part of any federation", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.systemNotPartOfFederation", new String[] { srcArray.getName() } );
			}

			// A source must belong to exactly one federation, so clusters.get( 0 ) below is the
			// only candidate and not an arbitrary pick.
			if ( clusters.size() > 1 ) {
				List<String> clsNames = clusters.stream().map( TPDBaseObject::getName ).collect( Collectors.toList() );
				throw new BaseException( "The system " + srcArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString( clsNames ) +
						". Remove this system from all federations but one to continue.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.systemBelongsToMultipleFederations", new String[] { srcArray
								.getName(), TPDStringUtil.getCSVString( clsNames ) } );
			}

			fedCluster = clusters.get( 0 );
			if ( fedCluster.needUpgrade() ) {
				throw new BaseException( "The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions." )
						.setExtendedErrorMessage( "Federation.0080", new String[] { fedCluster.getName() } )
						.setHttpStatusCode( 403 );
			}

			if ( fedCluster.isShadowObject() ) {
				throw new BaseException( "This action is not supported while the federation is being created", 403 )
						.setExtendedErrorMessage( "FederationUtil.0006", new String[0] );
			}

			List<String> dstSystemWWNs = fedCluster.getDestinationSystems( srcSystemWWN );
			if ( !TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) && objectType == MigrationItemType.RCGROUPS ) {
				String remoteSystemWWN = null;
				// The remote side is the opposite of the source side: for a primary source it is
				// secondary1, for a secondary source it is the primary.
				if ( isPrimary ) {
					remoteSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getSecondary1ArrayUID();
				} else {
					remoteSystemWWN = ( (TPDRemoteCopyGroupCombo) srcObject ).getPrimaryArrayUID();
				}

				if ( remoteSystemWWN != null ) {
					// Drops the remote side of the RC pair from the candidate destinations; the
					// iterator's remove() is what lets this happen mid-loop without a
					// ConcurrentModificationException.
					Iterator<String> it = dstSystemWWNs.listIterator();
					while ( it.hasNext() ) {
						String dstSystemWWN = it.next();
						if ( dstSystemWWN.equalsIgnoreCase( remoteSystemWWN ) ) {
							it.remove();
						}
					}
				}
			}

			if ( TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) ) {
				throw new BaseException( "No destination system found for the source system.", 409 )
						.setExtendedErrorMessage( "MigrationPreCheck.noDestinationSystemFound", new String[] { srcArray.getName() } );
			}
			srcItemDetails = new MigrateSourceItemDetailsViewWrapperV1( fedCluster, srcArray );

			setSrcItemDetails( reqBaseURI, sessionToken, objectType, srcObjects, isPrimary, srcItemDetails );

			// When the source data isn't ready yet the partial view is returned as is, and
			// destination systems are not evaluated.
			if ( !srcItemDetails.getIsDataReady() ) {
				return srcItemDetails;
			}

			setDestinationSystems( reqBaseURI, sessionToken, srcSystemWWN, srcObject, objectType, isPrimary, fedCluster, dstSystemWWNs, srcItemDetails, true );

			List<String> validDestSystemWWNs = srcItemDetails.getValidDestSystemWWNs();
			// With no valid destination, the view is returned without a proposal and with its
			// data-ready flag left as setSrcItemDetails set it.
			if ( TPDCollectionUtil.nullOrEmpty( validDestSystemWWNs ) ) {
				return srcItemDetails;
			}

			// RC volume sets are skipped here, and in the consistency pass below.
			for ( VolumeSetDetailsViewV1 volumeSetDetail : srcItemDetails.getVolumeSets() ) {

				if ( volumeSetDetail.isRemoteCopyVvSet() ) {
					continue;
				}
				List<String> existInDests = new ArrayList<>();
				TPDObjectSet dstVolumeSet;
				for ( String dstSystemWWN : validDestSystemWWNs ) {
					dstVolumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, dstSystemWWN, volumeSetDetail.getName() );
					// A destination counts only when a set of the same name exists there and has
					// at least one member; an empty set of that name is ignored.
					if ( dstVolumeSet != null && !TPDCollectionUtil.nullOrEmpty( dstVolumeSet.getMembers() ) ) {
						existInDests.add( dstSystemWWN );
					}
				}

				( (VolumeSetDetailsViewWrapperV1) volumeSetDetail ).setExistsInDestination( existInDests );
			}

			// A one-click proposal is built only when exactly one valid destination remains; with
			// several, the user picks one and the data is marked ready at once.
			if ( validDestSystemWWNs.size() == 1 ) {
				String rcUsrCpgUID = null;
				String rcCopyCpgUID = null;
				String rcGroupComboUID = null;

				// Only the first RC group's CPGs seed the proposal; a source of this type holds a
				// single object.
				if ( !TPDCollectionUtil.nullOrEmpty( srcItemDetails.getRemoteCopyGroups() ) ) {
					MigrateRcGroupDetailsViewV1 rcGroupDetails = srcItemDetails.getRemoteCopyGroups().get( 0 );
					rcUsrCpgUID = rcGroupDetails.getUserCpgUID();
					rcCopyCpgUID = rcGroupDetails.getCopyCpgUID();
					rcGroupComboUID = srcObject.getUID();
				}

				DestinationCpgCapacityViewV1 proposeDestSystem = getDestinationDialogDataForMigration( reqBaseURI, sessionToken, srcItemDetails.getSystemWWN(),
						validDestSystemWWNs, null, srcItemDetails.getVolumes(), rcGroupComboUID, isPrimary, rcUsrCpgUID, rcCopyCpgUID, null );
				// With a single valid destination, finding no usable CPG ends the request as a 409
				// rather than returning a view with no proposal.
				if ( proposeDestSystem == null ) {
					throw new BaseException( "No destination system with valid Common Provisioning Group found for this Peer Motion.",
							409 ).setExtendedErrorMessage(
							"MigrationPreCheck.noDestinationSystemWithValidCpgFound", new String[0] );
				}

				srcItemDetails.setProposalForOneClick( proposeDestSystem );
				for ( VolumeSetDetailsViewV1 volumeSetDetail : srcItemDetails.getVolumeSets() ) {
					if ( volumeSetDetail.isRemoteCopyVvSet() ) {
						continue;
					}

					TPDObjectSet dstVolumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, proposeDestSystem.getSystemWWN(),
							volumeSetDetail.getName() );
					// A non-empty same-named set on the proposed destination turns consistency off
					// for that volume set.
					if ( dstVolumeSet != null && !TPDCollectionUtil.nullOrEmpty( dstVolumeSet.getMembers() ) ) {
						( (VolumeSetDetailsViewWrapperV1) volumeSetDetail ).setConsistency( false );
					}
				}

				// Readiness now follows the CPG data of the proposed destination, which may still
				// be loading.
				srcItemDetails.setIsDataReady( proposeDestSystem.isCpgDataReady() );
			} else {
				srcItemDetails.setIsDataReady( true );
			}
			// The catch below rethrows BaseException unchanged, so any other exception type
			// propagates as is.
			return srcItemDetails;

		} catch ( BaseException ex ) {
			throw ex;
		}
	}

	@Override
	public MigrateSourceItemDetailsViewV1 getOiuSourceItemDialogDataForMigration( URI reqBaseURI, String sessionToken, String srcSystemType, String srcSystemWWN,
			String category, List<String> itemNames ) throws BaseException {

		MigrateSourceItemDetailsViewWrapperV1 srcItemDetails = null;
		OiuMigrationSourceItem oiuMigrationSourceItem = null;
		OiuMigrationSourceObject oiuMigrationSourceObject = null;

		if ( TPDCollectionUtil.nullOrEmpty( itemNames ) ) {
			throw new BaseException( "Missing required parameter", 400 ).setExtendedErrorMessage(
					"Federation.0016", new String[] { "members" } );
		}

		logger.info( "Peer Motion object count: " + itemNames.size() + ". Objects: " + TPDStringUtil.getCSVString( itemNames ) );
		MigrationItemType itemType = MigrationItemType.UNKNOWN;

		if ( category != null && !category.isEmpty() ) {
			itemType = MigrationItemType.getState( category.toLowerCase() );
		}

		if ( itemType == MigrationItemType.UNKNOWN ) {
			throw new BaseException( "Migration resource category is not supported. Resource type: " + category, 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.unsupportedMigItemType", new String[] { category } );
		}

		logger.info( "Peer Motion Object category: " + category + ":" + itemType.getValue() );
		// A null result means the OIU source is disconnected or not reachable; this is reported as
		// 409.
		OIUStorageArray oiuArray = this.oiuManager.getAccessibleOIUSystem( srcSystemWWN );
		if ( oiuArray == null ) {
			throw new BaseException( "The system " + srcSystemWWN + " is disconnected." ).setHttpStatusCode( 409 )
					.setExtendedErrorMessage( "Federation.0087", new String[] { srcSystemWWN } );
		}

		TPDFederationCluster fedCluster = null;
		List<TPDFederationCluster> clusters = federationManager.findFederationClusters( srcSystemWWN );
		if ( TPDCollectionUtil.nullOrEmpty( clusters ) ) {
			throw new BaseException( "The system " + oiuArray.getName() + " is not a part of any federation", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.systemNotPartOfFederation", new String[] { oiuArray.getName() } );
		}

		if ( clusters.size() > 1 ) {
			List<String> clsNames = clusters.stream().map( TPDBaseObject::getName ).collect( Collectors.toList() );
			throw new BaseException( "The system " + oiuArray.getName() + " belongs to multiple federations: " + TPDStringUtil.getCSVString( clsNames ) +
					". Remove this system from all federations but one to continue.", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.systemBelongsToMultipleFederations", new String[] { oiuArray.getName(),
							TPDStringUtil.getCSVString( clsNames ) } );
		}

		fedCluster = clusters.get( 0 );
		List<String> dstSystemWWNs = fedCluster.getDestinationSystems( srcSystemWWN );
		if ( TPDCollectionUtil.nullOrEmpty( dstSystemWWNs ) ) {
			throw new BaseException( "No destination system found for the source system.", 409 )
					.setExtendedErrorMessage( "MigrationPreCheck.noDestinationSystemFound", new String[] { oiuArray.getName() } );
		}

		srcItemDetails = new MigrateSourceItemDetailsViewWrapperV1( fedCluster, oiuArray );

		setOIUSrcItemDetails( itemType, itemNames, srcItemDetails );

		// Virtual ports are required only when the OIU source array type is TPAR.
		boolean virtualPortRequired = oiuArray.getArrayType().equals( SourceArrayTypeEnum.TPAR.name() );
		setDestinationSystems( reqBaseURI, sessionToken, srcSystemWWN, null, null, false, fedCluster, dstSystemWWNs, srcItemDetails, virtualPortRequired );

		List<String> validDestSystemWWNs = srcItemDetails.getValidDestSystemWWNs();
		// Unlike the device path, an empty destination list is still marked ready so the caller
		// can show that no destination fits.
		if ( TPDCollectionUtil.nullOrEmpty( validDestSystemWWNs ) ) {
			srcItemDetails.setIsDataReady( true );
			return srcItemDetails;
		}

		// The OIU proposal always uses RAID 5, and a null proposal is allowed here: readiness is
		// then left as it was instead of failing.
		if ( validDestSystemWWNs.size() == 1 ) {
			String raidType = TPDRaid.FIVE.toString();
			DestinationCpgCapacityViewV1 proposeDestSystem;
			proposeDestSystem = getOiuDestinationDialogDataForMigration( reqBaseURI, sessionToken, srcSystemWWN, validDestSystemWWNs, raidType );
			srcItemDetails.setProposalForOneClick( proposeDestSystem );
			if ( proposeDestSystem != null ) {
				srcItemDetails.setIsDataReady( proposeDestSystem.isCpgDataReady() );
			}
		} else {
			srcItemDetails.setIsDataReady( true );
		}
		return srcItemDetails;

	}

	/**
	 * Builds the distinct domain names of the volumes, in first-seen order; volumes with no domain
	 * share one "No Domain" entry. Example: domains A, null, A, B, null give [A, No Domain, B].
	 */
	private Collection<String> getDomainsOfVolumes( List<VolumeDetailsViewV1> volumesDetails ) {
		final String NO_DOMAIN = "No Domain";
		Collection<String> differentDomains = new ArrayList<>();
		for ( VolumeDetailsViewV1 volumeDetail : volumesDetails ) {
			// A null domain never matches here, since the list holds "No Domain" and not null; the
			// inner check below stops it from being added twice.
			if ( differentDomains.contains( volumeDetail.getDomain() ) ) {
				continue;
			}

			if ( volumeDetail.getDomain() == null ) {
				if ( !differentDomains.contains( NO_DOMAIN ) ) {
					differentDomains.add( NO_DOMAIN );
				}
			} else {
				differentDomains.add( volumeDetail.getDomain() );
			}
		}
		return differentDomains;
	}

	/**
	 * The OIU view carries no source object, only the item names as CSV, and always offers these
	 * three migration types.
	 */
	private void setOIUSrcItemDetails( MigrationItemType itemType, List<String> itemNames, MigrateSourceItemDetailsViewWrapperV1 srcItemDetails )
			throws BaseException {

		srcItemDetails.setItemInfo( null, TPDStringUtil.getCSVString( itemNames ), itemType );
		List<MigrationType> migrationTypes = new ArrayList<>();
		migrationTypes.add( MigrationType.OFFLINE );
		migrationTypes.add( MigrationType.ONLINE_UNZONE );
		migrationTypes.add( MigrationType.MDM );
		srcItemDetails.setMigrationTypeEnum( migrationTypes );
	}

	// Maps a migration type name to its MigrationType; "online" maps to ONLINE_UNZONE
	public static MigrationType getMigrationType( String typeName ) {
		if ( "offline".equalsIgnoreCase( typeName ) ) {
			return MigrationType.OFFLINE;
		} else if ( "online".equalsIgnoreCase( typeName ) ) {
			return MigrationType.ONLINE_UNZONE;
		} else if ( "MDM".equalsIgnoreCase( typeName ) ) {
			return MigrationType.MDM;
		} else {
			return MigrationType.UNKNOWN;
		}
	}

	@Override
	public VolumeSetDetailsViewV1 getPeerMotionVvSetWrapper( URI reqBaseURI, String sessionToken, String volumeSetName, List<String> dstSystemWWNs )
			throws BaseException {
		VolumeSetDetailsViewWrapperV1 vvSet = new VolumeSetDetailsViewWrapperV1( volumeSetName );
		TPDObjectSet volumeSet;
		List<String> existsInDestination = new ArrayList<>();
		// Same existence rule as in getSourceItemDialogDataForMigration, here by member count; a
		// null dstSystemWWNs list throws a NullPointerException.
		for ( String dstSystemWWN : dstSystemWWNs ) {
			volumeSet = dataStore.getObjectSetByName( TPDObjectSetType.VOLUME, dstSystemWWN, volumeSetName );
			if ( volumeSet != null && volumeSet.getMemberCount() > 0 ) {
				existsInDestination.add( dstSystemWWN );
			}

		}
		vvSet.setExistsInDestination( existsInDestination );
		vvSet.setObjectSetFlag( false );
		return vvSet;
	}

	/**
	 * Resolves each group's user and snap CPG IDs on the group's own array to CPG UIDs; a CPG that
	 * is not found leaves its UID null. Any failure is wrapped as a BaseException.
	 */
	private List<MigrateRcGroupDetailsViewV1> getRcGroupDetails( List<TPDRemoteCopyGroup> rcGroups ) throws BaseException {

		List<MigrateRcGroupDetailsViewV1> rcGroupsDetails = new ArrayList<>();

		try {
			for ( TPDRemoteCopyGroup rcGroup : rcGroups ) {
				TPDCpg cpg;

				String userCpgUid = null;
				cpg = dataStore.getById( TPDCpg.class, rcGroup.getArrayUID(), rcGroup.getUserCpgId() );
				if ( cpg != null ) {
					userCpgUid = cpg.getUID();
				}

				String copyCpgUid = null;
				cpg = dataStore.getById( TPDCpg.class, rcGroup.getArrayUID(), rcGroup.getSnapCpgId() );
				if ( cpg != null ) {
					copyCpgUid = cpg.getUID();
				}

				MigrateRcGroupDetailsViewWrapperV1 rcGroupDetails = new MigrateRcGroupDetailsViewWrapperV1( rcGroup, userCpgUid, copyCpgUid );

				rcGroupsDetails.add( rcGroupDetails );
			}

			return rcGroupsDetails;
		} catch ( Exception ex ) {
			throw new BaseException( ex );
		}
	}

	/**
	 * Selects the groups of rc whose names are listed, in rc's group order; null names, null rc or
	 * no groups yield an empty list. Names match exactly, case-sensitive.
	 */
	private List<TPDRemoteCopyGroup> getRemoteCopyGroups( TPDRemoteCopy rc, List<String> names ) {

		List<TPDRemoteCopyGroup> objects = new ArrayList<>();

		if ( names == null ) {
			return objects;
		}

		if ( rc == null ) {
			return objects;
		}

		List<TPDRemoteCopyGroup> all = rc.getGroups();
		if ( all != null ) {
			for ( TPDBaseObject obj : all ) {
				if ( names.contains( obj.getName() ) ) {
					objects.add( (TPDRemoteCopyGroup) obj );
				}
			}
		}

		return objects;
	}

}
