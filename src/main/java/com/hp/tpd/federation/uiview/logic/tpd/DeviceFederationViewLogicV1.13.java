package com.hp.tpd.federation.uiview.logic.tpd;
import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.logic.GetFederationClusterViewApiObjects;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationCopyConfigDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.FederationPortReconfigureDlgDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.federation.uiview.v1.wrappers.FederationCopyConfigDialogDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.Migration.FederationPortReconfigureDlgDataViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.PortViewWrapperV1;
import com.hp.tpd.federation.web.v1.model.FederationArrayV1;
import com.hp.tpd.federation.web.v1.model.FederationCreateV1;
import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.federation.web.v1.wrappers.FederationCreateWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUStorageArrayWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.SystemInfoWrapperV1;
import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.foundation.util.GetApiObjects;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.TPDOperation;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.federation.TPDFederationPortPair;
import com.tpd.inform.data.federation.TPDMigrationSystem;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;

/**
 * Builds the dialog and list data that the UI uses for federation copy, sync and port-reconfigure
 * actions. It reads clusters and OIU systems through the manager fields and the session's system
 * lists.
 */
public class DeviceFederationViewLogicV1 implements FederationViewLogic {
	
	private TPDFederationManagerIfc federationManager = null;
	private TPDOiuManagerIfc oiuManager = null;
	
    @Override
    public List<SystemInfoV1> getSourceSystemsForCopyToFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {

    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	// An unknown cluster UID returns 404 with the UID echoed back in the message.
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}
    	
    	// If the federation was created by an older SSMC, this rest call 
    	// is not allowed before Upgrade is called.
    	if(fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.")
    			.setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()})
    			.setHttpStatusCode(403);    		
    	}

    	// go through the migration systems to check if they are going to be available for resync or copyTo operations in federation
    	List<SystemInfoV1> systemList = new ArrayList<SystemInfoV1>();
		List<TPDMigrationSystem> migrationSystems = fedCluster.getMigrationSystems();
		if(!TPDCollectionUtil.nullOrEmpty(migrationSystems)) {
            for(TPDMigrationSystem migrationSystem: migrationSystems) {
                // Only OIU migration systems are offered, and only those OIU still reports as
                // accessible.
                if (migrationSystem.getType().equals("OIU")) {
                	// check if the migration system exist in OIU
                    OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
                    if (oiuArray != null) {
                    	// note this only fetches the data from OIU.  SysInfo is not available.
                        systemList.add(new OIUStorageArrayWrapperV1(oiuArray));
                    }
                }
            }
		}

		Collection<String> accessibleSsmcSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken);
		if (!TPDCollectionUtil.nullOrEmpty(accessibleSsmcSystems)) {
			// Go through the SSMC systems for the user to check if they are going to be available for resync or copyTo operations in federation
			List<String> federatedArrayUIDs = fedCluster.getFederatedSystemUIDs();
			for (String arrayUID : accessibleSsmcSystems) {
				// Systems already in the federation cannot be a copy source, so they are left out.
				if (!federatedArrayUIDs.contains(arrayUID)) {
					try {
						// A system whose details cannot be read, such as one that was force
						// disconnected, is left out instead of failing the whole list.
						TPDStorageArray storageArray = TPDApi.getStorageArrayByUID(arrayUID);
						systemList.add(new SystemInfoWrapperV1(storageArray));
					} catch (TPDException e) {
						//ignore the storage array if information cannot be retrieved, like due to force disconnect
					}
				}
			}
		}
		
		return systemList;
    }
    
    @Override
	public FederationPortReconfigureDlgDataViewV1 getDialogDataForPortConfigWarning(URI reqBaseURI, String sessionToken, 
    		JsonActionParameters<FederationCreateV1> parameters, String fedClusterUID) throws BaseException {

		FederationCreateWrapperV1 fedCreateWrapper = parameters.convert(FederationCreateWrapperV1.class);
		
		// find any new system to be added that uses a either one of its ports used by any host, or one of its port
		// is used as a peer port by any existing system.
		TPDFederationCluster fedCluster = null;
		Map<String, List<TPDFederationPortPair>> federatedSystemPorts = null;
		
		// An empty UID means the federation is being created, so there are no existing cluster
		// ports to compare against, and the loop below is skipped.
		if ( StringUtils.isNotEmpty( fedClusterUID ) ){
			
			fedCluster = federationManager.getFederationCluster( (fedClusterUID) );
			
			try {
				federatedSystemPorts = federationManager.getFederationSystemPorts(fedCluster);
			} catch (TPDException ex) {
				throw new BaseException(ex);
			}

		}
		
		List<String> peerPorts = new ArrayList<String>();
		List<String> hostPorts = new ArrayList<String>();
		// Keyed by array UID, so if the request names the same array twice, the later entry wins.
		HashMap<String, FederationArrayV1> newSystems = new HashMap<String, FederationArrayV1>();
		for ( FederationArrayV1 array : fedCreateWrapper.getFederationArrays() ) {
			peerPorts.add(array.getPeerPortUID());
			peerPorts.add(array.getPeerPairedPortUID());
			hostPorts.add(array.getHostPortUID());
			hostPorts.add(array.getHostPairedPortUID());
			newSystems.put(array.getArrayUID(), array);
		}
		
		HashMap<String, PortViewV1>  reconfigurePeer = new HashMap<String, PortViewV1>();
		HashMap<String, PortViewV1>  reconfigureHost = new HashMap<String, PortViewV1>();
		
		if (fedCluster != null) {
			
			for ( TPDFederatedSystem federatedSystem : fedCluster.getFederatedSystems() ) {
				
				if ( federatedSystemPorts != null ) {

					List<TPDFederationPortPair> systemPorts = federatedSystemPorts.get(federatedSystem.getArrayUID());
					// Only systems with exactly two port pairs are considered, and of those only
					// the pair at index 1 is examined. Systems with any other count are skipped
					// silently.
					if (systemPorts != null && systemPorts.size() == 2) {
						// 0 index is the ports configured as peer port from a federation action by the new array.
						TPDFederationPortPair peerPortPair = systemPorts.get(1);
						
						TPDFCPort peerPort = (TPDFCPort) peerPortPair.getPort();
						
						// A null result means this federated system is not part of the request, so
						// its ports are not listed.
						FederationArrayV1 array = newSystems.get(federatedSystem.getArrayUID());
						
						// A port is listed only when the request does not reuse it as one of that
						// array's peer ports, because only then will its role change.
						if ( array != null && !peerPort.getUID().equals(array.getPeerPortUID())  && !peerPort.getUID().equals(array.getPeerPairedPortUID())) {
							PortViewV1 port = new PortViewWrapperV1(peerPort);
							// set system name
							((PortViewWrapperV1) port).setSystemName(array.getArrayName());
							// Keyed by port UID, so a port reached more than once is listed only
							// once.
							reconfigureHost.put(peerPort.getUID(), port );
						}
						
						TPDFCPort peerPortPartner = (TPDFCPort) peerPortPair.getPairedPort();

						if ( array != null && !peerPortPartner.getUID().equals(array.getPeerPortUID()) && !peerPortPartner.getUID().equals(array.getPeerPairedPortUID()) ) {

							PortViewV1 port = new PortViewWrapperV1(peerPortPartner);
							
							// set system name
							((PortViewWrapperV1)port).setSystemName(array.getArrayName());
							reconfigureHost.put(peerPortPartner.getUID(), port );
						}
					}
				}
			}
		}
		
		// Entries come straight from the request and may repeat or be unknown. Unknown UIDs
		// resolve to null and are skipped, and the UID-keyed map removes repeats.
		for ( String portUID : peerPorts) {
			TPDFCPort port = (TPDFCPort) TPDApi.getInstance().getObject(TPDFCPort.class, portUID);
			if ( port != null && port.isFree() ) { // only target ports can be adding peer ports
				if (port.isTarget() ) {
					TPDStorageArray array = (TPDStorageArray) TPDApi.getInstance().getObject(TPDStorageArray.class, port.getArrayUID());
					PortViewWrapperV1 portWrapper = new PortViewWrapperV1(port);
					
					// set table name, instead of using property "arrayName" the table uses "systemName" for the column
					portWrapper.setSystemName(array.getName());
					
					reconfigurePeer.put(port.getUID(), portWrapper );
				}
			}
		}
		
		for ( String portUID : hostPorts ) {
			TPDFCPort port= (TPDFCPort) TPDApi.getInstance().getObject(TPDFCPort.class, portUID);
			if ( port != null && port.isFree() ){
				if (port.isInitiator() ) {
					TPDStorageArray array = (TPDStorageArray) TPDApi.getInstance().getObject(TPDStorageArray.class, port.getArrayUID());
					PortViewWrapperV1 portWrapper = new PortViewWrapperV1(port);
					
					// set table name, instead of using property "arrayName" the table uses "systemName" for the column
					portWrapper.setSystemName(array.getName());
					
					reconfigurePeer.put(port.getUID(), portWrapper );
				}
			}
		}
		
		FederationPortReconfigureDlgDataViewWrapperV1 wrapper = new FederationPortReconfigureDlgDataViewWrapperV1();
		wrapper.setPeerPorts( reconfigurePeer.values() );
		wrapper.setHostPorts( reconfigureHost.values() ); // these ports are listed to let the user aware of what ports are going to be changed.
    	
    	return wrapper;
    }	
	
    @Override
    public FederationCopyConfigDialogDataViewV1 getDialogDataForCopyToFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	// The flag true returns the systems selected in the system selector, and false returns
    	// every connected system. Both lists are needed to choose between the error messages
    	// below.
    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    	Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);

    	TPDFederationCluster fedCluster = validateCopyConfigParams(reqBaseURI, sessionToken, clusterUID, accessibleSystems, connectedSystems);

		boolean hasSourceToImport = false;
		List<TPDMigrationSystem> migrationSystems = fedCluster.getMigrationSystems();
		if(!TPDCollectionUtil.nullOrEmpty(migrationSystems)) {
            for(TPDMigrationSystem migrationSystem: migrationSystems) {
                if (migrationSystem.getType().equals("OIU")) {
                	// check if the migration system exist in OIU and is a selected system
                    OIUStorageArray oiuArray = oiuManager.getAccessibleOIUSystem(migrationSystem.getArrayUID());
                    if (oiuArray != null) {
                    	hasSourceToImport = true;
                    	break;
                    }
                }
            }
		}
		
		// The SSMC systems are checked only when no OIU source was found, since a single usable
		// source is enough to open the dialog.
		if (!hasSourceToImport) {
			// Go through the SSMC systems for the user to check if there are systems available and accessible for import
			// Don't print out the mgmt systems.  The only purpose is to let user know either a system not in federation
			// is not connected, or a system not in federation is disabled in system selector.

			List<String> federatedArrayUIDs = fedCluster.getFederatedSystemUIDs();
			// The check works on copies so that removeAll does not change the session lists, which
			// are still passed to createCopyConfigWrapper afterwards.
			Collection<String> accessibleSystemsCopy = new HashSet<String>(accessibleSystems);
			accessibleSystemsCopy.removeAll(federatedArrayUIDs);
			// Order matters here. A system outside the federation that is connected but not
			// selected gets a different error (0090) than the case where no such system exists at
			// all (0089).
			if (accessibleSystemsCopy.isEmpty()) {
				// no accessible systems not in federation
				Collection<String> connectedSystemsCopy = new HashSet<String>(connectedSystems);
				connectedSystemsCopy.removeAll(federatedArrayUIDs);
				if (connectedSystemsCopy.isEmpty()) {
					// no connected systems not in federation
					throw new BaseException("There are no systems available to import configuration from.").setExtendedErrorMessage("Federation.0089", new String[] {}).setHttpStatusCode(403);
				}
				// there are connected systems but none accessible, meaning none are selected in system selector
				throw new BaseException("There are no systems available to import configuration from.  There are unselected systems in the system selector.  Check the selected systems in system selector.").setExtendedErrorMessage("Federation.0090", new String[] {}).setHttpStatusCode(403);
			}
		}
		
    	return createCopyConfigWrapper(reqBaseURI, sessionToken, fedCluster, accessibleSystems);
    }
    
    @Override
    public FederationCopyConfigDialogDataViewV1 getDialogDataForSyncFederation(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	Collection<String> accessibleSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, true);
    	Collection<String> connectedSystems = SessionCommunicator.getAccessibleSystems(reqBaseURI, sessionToken, false);
    	
    	TPDFederationCluster fedCluster = validateCopyConfigParams(reqBaseURI, sessionToken, clusterUID, accessibleSystems, connectedSystems);

    	// If there are less then two connected and accessible systems in a federation, fail
    	if (fedCluster.getFederatedSystemUIDs().size() < 2) {
			// too small for a real federation
			throw new BaseException("Federation has less than 2 systems.  No need to sync.", 403).setExtendedErrorMessage("Federation.0053", new String[] {});
    	}

		return createCopyConfigWrapper(reqBaseURI, sessionToken, fedCluster, accessibleSystems);
    }
    
	private TPDFederationCluster validateCopyConfigParams(URI reqBaseURI, String sessionToken, String clusterUID, Collection<String> accessibleSystems, Collection<String> connectedSystems) throws BaseException {
    	
    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}
    	
    	// If the federation was created by an older SSMC, this rest call 
    	// is not allowed before Upgrade is called.
    	if(fedCluster.needUpgrade()) {
    		throw new BaseException("The federation was created using an older version of SSMC.  Run Upgrade before you can run other actions.")
        		.setExtendedErrorMessage("Federation.0080", new String[] {fedCluster.getName()})
        		.setHttpStatusCode(403); 
    	}
    	
		// Check user authorization
		FederationUtil.validateOperationAuthorized( reqBaseURI, sessionToken, fedCluster, TPDOperation.FED_EDIT);
		
		// Go through the system list to check that each is connected and accessible
		List<String> systemWWNs = fedCluster.getFederatedSystemUIDs();
		// The connected check runs first, so a system that is both disconnected and unselected is
		// reported as disconnected. The first failing system stops the loop.
		for (String systemWWN : systemWWNs) {
			// Checking if connected happens first to pick an error message.
			if (!connectedSystems.contains(systemWWN)) {
				// fail step for disconnected system
				String systemName = fedCluster.getSystemName(systemWWN);
				throw new BaseException(String.format("The system %s is disconnected.", systemName)).setHttpStatusCode(403).setExtendedErrorMessage("Federation.0040", new String[] {systemName});
			}
			
			if (!accessibleSystems.contains(systemWWN)) {
				// fail step if a system is not in the selected systems of system selector
				String systemName = fedCluster.getSystemName(systemWWN);
				throw new BaseException(String.format("The system %s is not selected in system selector.", systemName)).setHttpStatusCode(403).setExtendedErrorMessage("Federation.0051", new String[] {systemName, fedCluster.getName()});
			}
		}
		
		return fedCluster;
    }
    
    private FederationCopyConfigDialogDataViewV1 createCopyConfigWrapper(URI reqBaseURI, String sessionToken, TPDFederationCluster fedCluster, Collection<String> accessibleSystems) throws BaseException {

    	FederationCopyConfigDialogDataViewWrapperV1 wrapper = new FederationCopyConfigDialogDataViewWrapperV1();
    
    	// The bitmask is a sum of the consistency flags the user may copy. Each flag is added at
    	// most once, so the sum stays well defined as long as every flag has a distinct value.
    	int auths = 0;
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN)) {
    		auths += TPDFederationConsistencyUtil.DOMAINS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN_SET)) {
    		auths += TPDFederationConsistencyUtil.DOMAINSETS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST)) {
    		auths += TPDFederationConsistencyUtil.HOSTS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST_SET)) {
    		auths += TPDFederationConsistencyUtil.HOSTSETS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.USER_CREATE)) {
    		auths += TPDFederationConsistencyUtil.USERS.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SET_LDAP_CONFIG)) {
    		auths += TPDFederationConsistencyUtil.LDAP.intValue();
    	}
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SYSTEM_MODIFY)) {
    		auths += TPDFederationConsistencyUtil.NTP.intValue();
    		auths += TPDFederationConsistencyUtil.SYSLOG.intValue();
    	}
    	// if the user is not authorized to copy SNMP manager and SNMP password, disable the copy of SNMP setting
    	if (FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_MGR) && 
    		FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_PW)) {
    		auths += TPDFederationConsistencyUtil.SNMP.intValue();
    	}    	
    	wrapper.setAuths(auths);
    	
		// get the smart SAN ports per system, filtered to the accessible systems
		try {
			// Both null and empty maps pass through unchanged. Otherwise the map is rebuilt with
			// only the accessible systems, and each system's ports are put into a TreeMap so they
			// come out sorted by key.
			Map<String, Map<String, Integer>> systemSmartSanPortsMap = federationManager.getFederationSystemSmartSanPorts(fedCluster);
			if (systemSmartSanPortsMap != null && !systemSmartSanPortsMap.isEmpty()) {
				systemSmartSanPortsMap = systemSmartSanPortsMap.entrySet().stream()
						.filter(entry -> accessibleSystems.contains(entry.getKey()))
						.collect(Collectors.toMap(entry->entry.getKey(), entry->new TreeMap<String, Integer>(entry.getValue())));
			}
			wrapper.setSystemSmartSanPortsMap(systemSmartSanPortsMap);
		} catch (TPDException e) {
			throw new BaseException(e);
		}
		
		// Create the map of accessible federated systems to their names
		Map<String, String> allFederatedSystemNamesMap = fedCluster.getFederatedSystemUIDs().stream().filter(systemWWN -> accessibleSystems.contains(systemWWN)).collect(Collectors.toMap(systemWWN->systemWWN, systemWWN -> fedCluster.getSystemName(systemWWN)));
		wrapper.setAllFederatedSystemNamesMap(allFederatedSystemNamesMap);

		return wrapper;
		
    }
    
	@Override
	public boolean isSyncFederationAuthorized(URI reqBaseURI, String sessionToken, String clusterUID) throws BaseException {
    	
    	TPDFederationCluster fedCluster = federationManager.getFederationCluster(clusterUID);
    	if(fedCluster == null) {
    		throw new BaseException("Federation cluster '" + clusterUID + "' does not exist", 404).setExtendedErrorMessage("Federation.0003", new String[] {clusterUID}); 
    	}

    	// This must match the permission checks in createCopyConfigWrapper. Sync is allowed
    	// exactly when the auths mask built there would be non-zero.
    	return	// sync is authorized if any of the copy operations is authorized:
    			// domains, domain sets, hosts, host sets, users, ldap, ntp/syslog, or snmp manager together with snmp password
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_DOMAIN_SET) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_HOST_SET) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.USER_CREATE) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SET_LDAP_CONFIG) ||
    			FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.SYSTEM_MODIFY) ||
    			( FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_MGR) && 
    			  FederationUtil.isOperationAuthorized(reqBaseURI, sessionToken, fedCluster, TPDOperation.COPY_SNMP_PW) );
    }
    
	
	@SuppressWarnings("unused")
	private GetApiObjects<FederationClusterViewV1, TPDFederationCluster> 
	getApiViewObjects() {
		return new GetFederationClusterViewApiObjects();
	}
	
}
