package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationDeleteDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationEditDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationClusterViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationDeleteDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationEditDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayEditViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.StorageArrayViewWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationImportUtil;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDFederationPortsMap;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {


	private TPDFederationManagerIfc federationManager = null;
	private TPDFederationManagerUtil federationManagerUtil = null;
	private TPDOiuManagerIfc oiuManager = null;


    // Get UI view object necessary for launching Federation Delete dialog
    @Override
	public FederationDeleteDialogDataViewV1 getDialogDataForFederationDelete(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

        TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	// verify that the user is authorized to delete the federation
		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_REMOVE);

    	// verify that user is authorized to remove the hosts connected to all the migration sources
		FederationUtil.isOperationAuthorizedOnAllMigrationSources(reqBaseURI, sessionToken, fedCluster, TPDOperation.HOST_REMOVE, true);

    	// An upgrade must happen before deletion. This check runs after both authorization checks,
    	// so an unauthorized user gets the authorization error first.
    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}

        // Deleting while a Peer Motion is active is refused with 409, not 403, because the refusal
        // depends on current state and not on permissions.
        if (federationManager.hasMigrationInProgress(fedCluster)) {
        	throw new BaseException("The federation currently has active Peer Motions.")
        	         .setExtendedErrorMessage("Federation.0054", new String[] {}).
        			   setHttpStatusCode(409);

        }

        Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

        return new FederationDeleteDialogDataViewWrapperV1(new FederationClusterViewWrapperV1(fedCluster, accessibleSystemWWNs));
    }

    @Override
	public FederationClusterViewV1 getDialogDataForFederationUpgrade(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	boolean noneConnected = true;

    	for (TPDFederatedSystem fedSystem : fedCluster.getFederatedSystems()) {
    		// A single system that is not disconnected is enough to allow the upgrade. Only an
    		// all-disconnected cluster is refused.
    		if (!fedSystem.getStateDescription().equals(TPDFederationStatus.SYSTEM_DISCONNECTED)) {
    			noneConnected = false;
    			break;
    		}
    	}
    	if (noneConnected) {
    		throw new BaseException("None of the federated systems are connected.  It is recommended that all federated systems are connected before you upgrade the federation.").
    				setExtendedErrorMessage("Federation.0084", new String[] {}).setHttpStatusCode(403);
    	}

    	// verify that the user is authorized to edit the federation
		FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);

		// if the federation is already in the latest format or does not exist in the persist store yet,
		// tell the user that upgrade is not needed.
		TPDFederationCluster fedClusterInPersistStore = TPDFederationManagerUtil.getInstance().getFederationFromPersistStore(fedCluster.getFedUUID());
		// Only federations still held in the persist store need upgrading. The view is built from
		// that stored copy, not the live cluster.
		if (fedClusterInPersistStore == null) {
			throw new BaseException("The federation is already in the latest format.  Upgrade is not needed.").
					setExtendedErrorMessage("Federation.0082", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
		}

        Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
        return new FederationClusterViewWrapperV1(fedClusterInPersistStore, accessibleSystemWWNs);
    }

    @Override
	public FederationEditDialogDataViewV1 getDialogDataForFederationSystemsImport(URI reqBaseURI, String sessionToken, String fedUUID) throws BaseException {
        Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
        Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

        FederationEditDialogDataViewWrapperV1 editDialogData = new FederationEditDialogDataViewWrapperV1(accessibleSystems);

        // The systems that are in the original federation need to be imported into the federation
        List<TPDFederatedSystem> importSystems = new ArrayList<>();
        List<String> importArrayUIDs = new ArrayList<>();

        // Go through the systems that are connected to the services and import ones that were in the original federation
        for (String arrayUID : connectedSystems) {
    		TPDFederation federation = federationManager.getFederation(arrayUID);
    		if (federation == null || !federation.getFedUUID().equals(fedUUID)) {
    			continue;
    		}
        	importArrayUIDs.add(arrayUID);
        	// set the federation comments
        	if (editDialogData.getComments() == null) {
            	editDialogData.setComments(federation.getComments());
            }
        }

        // A null return, not an error, means no connected system belonged to the federation.
        // Callers must handle null.
        if (importArrayUIDs.isEmpty()) {
        	return null;
        }

        //Verify that user is authorized to import systems
        FederationUtil.validateOperationAuthorized(reqBaseURI, sessionToken, null, importArrayUIDs,
        		TPDOperation.FED_EDIT);

        List<TPDStorageArray> importArrays = new ArrayList<>();
        for (String arrayUID : importArrayUIDs) {
        	TPDStorageArray stArray = null;
        	stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        	if (stArray != null) {
        		importArrays.add(stArray);
        	}
        }

        TPDFederationPortsMap importSystemPorts = null;
        // A lookup exception and a null result both end in the same 409 Federation.0064 error.
        try {
        	importSystemPorts = TPDFederationImportUtil.getPortsForImportSystems(importArrays);
        } catch (TPDException ex) {
        	throw new BaseException("Cannot find the original federation host and peer ports", 409).
        		setExtendedErrorMessage("Federation.0064", new String[]{});
        }

        if (importSystemPorts == null) {
        	throw new BaseException("Cannot find the original federation host and peer ports", 409).
    		setExtendedErrorMessage("Federation.0064", new String[]{});
        }

        for (String arrayUID : importArrayUIDs) {
        	TPDStorageArray stArray = null;
        	// Arrays are fetched a second time. One that became inaccessible since the port lookup
        	// is skipped instead of failing.
        	stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
        	if (stArray == null) {
        		continue;
        	}

        	TPDFederatedSystem federatedSystem = TPDFederatedSystem.newBuilder().init(stArray.getName(), arrayUID).
        			setVersion(stArray.getVersion().toString()).setModel(stArray.getModel()).build();

            StorageArrayEditViewWrapperV1 arrayEditView = new StorageArrayEditViewWrapperV1(federatedSystem,
                    !TPDCollectionUtil.nullOrEmpty(accessibleSystems) && accessibleSystems.contains(arrayUID));

            Map<String, String> fanInMap = getFanInForSystem(arrayUID);
            arrayEditView.setFanInMap(fanInMap);
            // Free fan-in slots are the maximum minus current fan-ins, e.g. 4-1=3. This can go
            // negative if the map already exceeds the maximum.
            arrayEditView.setAvailFanIn(federationManager.getMaxPeerPortFanIns()-fanInMap.size());

            String systemWWN = arrayEditView.getSystemWWN();
            if (importSystemPorts.getAvailHostPortPairs()!= null) {
	            List<TPDFederationPortPair> hostPortPairs = importSystemPorts.getAvailHostPortPairs().get(systemWWN);
	            if (!TPDCollectionUtil.nullOrEmpty(hostPortPairs)) {
	            	// Only the first available host port pair is used. The same pair becomes both
	            	// the selected host port and a federation port.
	            	arrayEditView.setHostPort(hostPortPairs.get(0));
	            	arrayEditView.addFederationPort(hostPortPairs.get(0));
	            }
            }

            if (importSystemPorts.getAvailPeerPortPairs() != null) {
	            List<TPDFederationPortPair> peerPortPairs = importSystemPorts.getAvailPeerPortPairs().get(systemWWN);
	            if (!TPDCollectionUtil.nullOrEmpty(peerPortPairs)) {
	            	arrayEditView.setPeerPort(peerPortPairs.get(0));
	            	arrayEditView.addFederationPort(peerPortPairs.get(0));
	            }
            }

 			editDialogData.addUsedArray(arrayEditView);
        }

      return editDialogData;
    }

    @Override
	public List<StorageArrayViewV1> getDialogDataForAvailMigrationSources(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}

    	// The +1 checks room for the one source about to be added. If the count already equals the
    	// maximum, the dialog is refused with 409 before any system is examined.
    	if (fedCluster.getMigrationSystemUIDs().size()+1 > federationManager.getMaxMigrationSystems()) {
    		throw new BaseException("Federation " + fedCluster.getName() + " cannot exceed the maximum of " +
    				federationManager.getMaxMigrationSystems() + " migration sources.", 409).
    				setExtendedErrorMessage("Federation.0035", new String[] {fedCluster.getName(), Integer.toString(federationManager.getMaxMigrationSystems())});
    	}
        // The same one-more rule applies to the total number of federation members.
        if (fedCluster.getFederationSystemUIDs().size()+1 > federationManager.getMaxClusterSystems()) {
    		throw new BaseException("Federation " + fedCluster.getName() + " already has the maximum of " +
    				federationManager.getMaxClusterSystems() + " systems.", 409).
    				setExtendedErrorMessage("Federation.0036", new String[] {fedCluster.getName(), Integer.toString(federationManager.getMaxClusterSystems())});
    	}

    	List <StorageArrayViewV1> arrayViews = new ArrayList <>();

    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
    	TPDFederationPortsMap migrationSources = federationManager.getAvailSystemPorts(new ArrayList <>(accessibleSystems));

    	// get all the systems that are in a federation currently
    	Set<String> allFedArrayUIDs = federationManager.getFederationClusters().stream()
                                             .map(f -> f.getFederationSystemUIDs())
                                             .flatMap(uids -> uids.stream())
                                             .collect(Collectors.toCollection(HashSet::new));

    	for (String arrayUID : accessibleSystems) {
       		TPDStorageArray stArray = null;

    		// Arrays that cannot be fetched for this session are skipped silently, so one failing
    		// system does not abort the whole list.
    		try {
    			stArray = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, arrayUID);
    		} catch (BaseException e) {
    			// do nothing
    		}
    		if (stArray == null) {
    			continue;
    		}

    		TPDFederatedSystem federatedSystem =
    				              TPDFederatedSystem.newBuilder().init(stArray.getName(),stArray.getUID()).
    				                                             setVersion(stArray.getVersion().toString()).
                                                                 setModel(stArray.getModel()).
				                                                 build();

    		StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem, true);

    		// A missing USER_CREATE right on the source only adds a message, so the array stays
    		// visible but is marked unavailable.
    		if (!SessionCommunicator.isOperationAuthorized(reqBaseURI, sessionToken, arrayUID, TPDOperation.USER_CREATE)) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0047", new String[] {stArray.getName()}));
    		}

    		if (allFedArrayUIDs.contains(stArray.getUID())) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030", new String[] {stArray.getName()}));
    		}

    		FederationUtil.setArrayViewWrapper(arrayViewWrapper, migrationSources, fedCluster, true, null, false, null,
    				federationManager.hasOnlineImportLicense(stArray), federationManager.hasPMStorageFedLicense(stArray));


    		// A source with no recommended host port after setArrayViewWrapper cannot be connected
    		// to the federation, so it is flagged 0032.
    		if (arrayViewWrapper.getRecommendedHostPort() == null) {
	    		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0032", new String[] {stArray.getName()}));
    		}

    		arrayViews.add(arrayViewWrapper);
    	}

    	// OIU sources are appended after the native arrays and are not checked against the session
    	// or the authorization test above.
    	List<StorageArrayViewWrapperV1> oiuViewWrapperList = getOIUSystems(fedCluster);

    	for(StorageArrayViewWrapperV1 oiuViewWrapper: oiuViewWrapperList){
    		arrayViews.add(oiuViewWrapper);
    	}

        return arrayViews;
    }

    private List<StorageArrayViewWrapperV1> getOIUSystems(TPDFederationCluster fedCluster) {
        List <StorageArrayViewWrapperV1> OIUArrayViewWrapperList = new ArrayList <>();
        Collection <String> accessibleOIUSystems = oiuManager.getAccessibleOIUSystems();
        for (String arrayUID : accessibleOIUSystems){
            OIUStorageArray stArray = oiuManager.getAccessibleOIUSystem(arrayUID);
            if(stArray == null){
                continue;
            }

            TPDMigrationSystem.Builder federatedSystem = TPDMigrationSystem.newBuilder();
            federatedSystem.init(stArray.getName(),stArray.getArrayUID(), "OIU", null);
            federatedSystem.setVersion(stArray.getFirmwareVersion());
            federatedSystem.setModel(stArray.getVendor()+ " " + stArray.getModel());

            StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem.build(), true);
            OIUTrustedCredentials tpdTrustedCredentials = oiuManager.getAccessibleOIUSystemCredentials(arrayUID);

            // The view wrapper is built before this check, but a source without credentials is
            // dropped entirely and never listed with a message.
            if (tpdTrustedCredentials == null){
            	// skip sources without accessible credentials
            	continue;
            }
            arrayViewWrapper.setOiu(true);
            arrayViewWrapper.setOiuArrayType(stArray.getArrayType());
            OIUFederationPortsMap oiuPortsMap = oiuManager.getAvailOIUSystemPorts(arrayUID);

            // Being in any federation cluster only flags the OIU source. It is still returned.
            TPDFederationCluster existingFedCluster = federationManager.findFederationCluster(arrayUID);
            if (existingFedCluster != null) {
                arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0030", new String[] {stArray.getName()}));
            }

           if (!FederationUtil.setArrayViewWrapperForOIU(arrayViewWrapper, fedCluster, oiuPortsMap))
               arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0088", new String[] {stArray.getName()}));

            // OIU entries are always reported as having no migration source.
            arrayViewWrapper.setHasMigrationSource(false);
            OIUArrayViewWrapperList.add(arrayViewWrapper);
        }
        return OIUArrayViewWrapperList;
    }

    @Override
	public List<StorageArrayViewV1> getDialogDataForAvailMigrationDests(URI reqBaseURI, String sessionToken, String clusterUID, String srcArrayUID, String sourceArrayType) throws BaseException {
    	TPDFederationCluster fedCluster = getFederationCluster(reqBaseURI, sessionToken, clusterUID);

    	if (fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.").
    				setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()}).setHttpStatusCode(403);
    	}


    	List <StorageArrayViewV1> arrayViews = new ArrayList <>();

    	// get all the systems that are members of the federation
    	List<String> arrayUIDs = fedCluster.getFederatedSystemUIDs();
    	if (arrayUIDs == null || arrayUIDs.isEmpty()) {
    		return arrayViews;
    	}

    	Collection<String> connectedSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    	Collection<String> accessibleSystemWWNs = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);

    	for (String arrayUID : arrayUIDs) {
    		TPDFederatedSystem federatedSystem = fedCluster.getFederatedSystem(arrayUID);

    		StorageArrayViewWrapperV1 arrayViewWrapper = new StorageArrayViewWrapperV1(federatedSystem, true);

    		// The checks go from least to most specific. Not connected, then connected but not
    		// accessible to this session, then a live lookup. Each destination gets at most one of
    		// these three messages.
    		if (!connectedSystemWWNs.contains(arrayUID)) {
    			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0040", new String[] {federatedSystem.getArrayName()}));
    		} else if (!accessibleSystemWWNs.contains(arrayUID)){
        		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0051", new String[] {federatedSystem.getArrayName(), fedCluster.getName()}));
    		} else {
    			// verify that the array still exists, and is a member of this federation
    			TPDStorageArray stArray = SystemUtil.getStorageArray(arrayUID);
    			if (stArray == null) {
    				arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0040", new String[] {federatedSystem.getArrayName()}));
    			} else {
	    			// This asks the array's own view of its federation, not the cluster record. A
	    			// system the cluster still lists can have left the federation or joined
	    			// another one, and that is reported as 0041 or 0042.
	    			TPDFederation federation = federationManagerUtil.getFederation(arrayUID);
	        		if (federation == null) {
	        			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0041", new String[] {stArray.getName()}));
	        		} else if (!fedCluster.getFedUUID().equals(federation.getFedUUID())) {
	        			arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0042", new String[] {stArray.getName()}));
	        		} else {
			    		List<TPDLpid> clusterPeerPorts = fedCluster.getPeerPorts(arrayUID);
			    		TPDFederationPortPair peerPortPair = federationManagerUtil.getPorts(stArray, clusterPeerPorts, TPDPortType.FC);
		        		arrayViewWrapper.addFederationPort(peerPortPair);
		        		Map<String, String> fanInMap = getFanInForSystem(arrayUID);
		        		// The fan-in map is a fresh copy per call, so dropping the chosen source
		        		// only affects this check. A system already fanning into the destination
		        		// does not use up a new slot when it is the source being migrated.
		        		fanInMap.remove(srcArrayUID); // don't count the migration source as the fan in
		        		// At least one free slot must remain. With a maximum of 4 and 4 other
		        		// sources fanned in, 4-4=0 and the destination is flagged. With 3 fanned
		        		// in it stays selectable.
		        		if (federationManager.getMaxPeerPortFanIns()-fanInMap.size() < 1) {
		        			// no fan-in ports left on this system
		            		arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0034", new String[] {stArray.getName(), Integer.toString(federationManager.getMaxPeerPortFanIns())}));
		            	}

                        // Any source type other than the TPAR enum name or the literal "3PAR"
                        // counts as a non-3PAR source, so a null sourceArrayType throws here
                        // instead of being treated as either kind.
                        boolean isNon3PARArray = (!sourceArrayType.equals(SourceArrayTypeEnum.TPAR.name()) && !sourceArrayType.equals("3PAR"));
                        if(isNon3PARArray && !federationManager.isOIUNon3PARMigrationSupported(stArray)) {
                            arrayViewWrapper.addAvailabilityMessage(new ExtendedErrorMessage("Federation.0097",
                                    new String[] {federatedSystem.getArrayName(),TPDFederationManagerUtil.OIU_NON3PARSOURCE_DESTINATION_MIN_VERSION.toStringWithBuild(true)}));
                        }
		            }
        		}
    		}

    		//set the source system associated with this destination, if any
    		List <String> migrationSourceWWNs = new ArrayList <>();
    		// One destination can serve several migration sources, so every source that names it
    		// is collected. The inner break only stops repeat matches within the same source.
    		for (TPDMigrationSystem migrationSource : fedCluster.getMigrationSystems()) {
    			for (String destArrayUID : migrationSource.getDestinationSystems()) {
                    if (destArrayUID.equals(arrayUID)) {
                        migrationSourceWWNs.add(migrationSource.getArrayUID());
    	    			break;
    	    		}
    	    	}
    		}
    		arrayViewWrapper.setMigrationSourceWWNs(migrationSourceWWNs);
    		arrayViews.add(arrayViewWrapper);
    	}
        return arrayViews;
    }
}
