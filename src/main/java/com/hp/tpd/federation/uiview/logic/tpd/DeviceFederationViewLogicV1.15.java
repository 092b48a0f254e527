package com.hp.tpd.federation.uiview.logic.tpd;

import com.hp.tpd.federation.logic.tpd.executors.RefreshOIUCacheExec;
import com.hp.tpd.federation.uiview.logic.interfaces.FederationViewLogic;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUHostPersonaDetailsViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUVolumesViewWrapperV1;
import com.hp.tpd.federation.uiview.v1.wrappers.OIUXPMSADetailsViewWrapperV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1;
import com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.OIUCredentialUtils;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.security.wrappers.CertificateWrapperV1;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDFederationManagerIfc;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.file.TPDCertificate;
import com.tpd.inform.datastore.immutable.IList;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.objects.SrcVolumeVO;
import com.tpd.inform.oiu.plugin.PersonaLoaderFactory;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class DeviceFederationViewLogicV1 implements FederationViewLogic {

	protected static Logger logger = Logger.getLogger(DeviceFederationViewLogicV1.class);

	private TPDFederationManagerIfc federationManager = null;

	private TPDFederationManagerUtil federationManagerUtil = null;

	private TPDOiuManagerIfc oiuManager = null;

	/**
	 * Returns the hosts of the OIU source array, leaving out peer hosts.
	 *
	 * @return list of host details; a single cache-filling entry while the cache is being filled
	 */
	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllHosts(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {

    	List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    	try {

    		// Hosts, host sets and volumes are requested with the last argument true, while volume
    		// sets pass false.
    		List<SrcHostVO> srcHostVOs = oiuManager.getAllHosts(sourceArrayType, sourceUID, true);
    		//do not consider peer hosts for online migration system
    		Map<String, SrcHostVO> portWWNSrcHostVOMap = federationManagerUtil.getOiuHostsPortWWNMap(srcHostVOs);
    		// Peer hosts are matched by name afterwards, so any source host sharing a name with a
    		// peer host is also left out.
    		List<SrcHostVO> peerHosts = federationManagerUtil.getPeerHosts(sourceUID, portWWNSrcHostVOMap);
    		List<String> ignoreHostNames = new ArrayList<String>();
    		peerHosts.stream().forEach(item -> ignoreHostNames.add(item.getName()));

    		if (null != srcHostVOs) {
    			for (SrcHostVO srcHostVO : srcHostVOs) {
    				if (ignoreHostNames.contains(srcHostVO.getName())) {
    					continue;
    				}
    				OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
    				oiuHostDetailsViewWrapperV1.setCacheFilling(false);
    				oiuHostDetailsViewWrapperV1.setId(srcHostVO.getId());
    				oiuHostDetailsViewWrapperV1.setName(srcHostVO.getName());
    				oiuHostDetailsViewWrapperV1.setDomain(srcHostVO.getDomain());
    				oiuHostDetailsViewWrapperV1.setInSet(srcHostVO.isInSet());
    				oiuHostDetailsViewWrapperV1.setHostSetNames(srcHostVO.getHostSetNames());
    				int noOfPresentedVolumes = 0;
    				if (srcHostVO.getPresentedVolumes() != null) {
    					noOfPresentedVolumes = srcHostVO.getPresentedVolumes().size();
    				}
    				oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes(Integer.toString(noOfPresentedVolumes));

    				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    			}
    		}

    	} catch (Exception ex) {
    		// A cache still being filled is detected only by the localized message text of
    		// OIUERRAPP00006, so a change to that bundle string or locale turns this into a 409
    		// error; a null exception message throws a NullPointerException here instead.
    		if (ex.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, ex);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {
    			logger.error("Unable to fetch hosts for array UID:" + sourceUID, ex);
    			throw new BaseException("Unable to fetch hosts for array UID:" + sourceUID, 409)
    			.setExtendedErrorMessage("Federation.OIU.0000", new String[] { sourceUID });
    		}
    	}
    	
        return oiuHostDetailsViewWrapperV1List;
    }

	private List<OIUVolumesViewWrapperV1> getOIUVolumesViewWrapperV1(List<SrcVolumeVO> srcVolumeVOList) {
		// The display unit comes from the user's volume capacity preference, defaulting to GiB.
		CapacityUnit volumeCapacityUnit = UserPreferences.getUserCapacityUnit(
				"dataformat-capacitydisplay-volumes", CapacityUnit.GiB);
		List<OIUVolumesViewWrapperV1> oiuVolumesViewWrapperV1List = new ArrayList<OIUVolumesViewWrapperV1>();
		if (null != srcVolumeVOList) {
			for (SrcVolumeVO vol : srcVolumeVOList) {
				OIUVolumesViewWrapperV1 oiuVolumesViewWrapperV1 = new OIUVolumesViewWrapperV1();
				oiuVolumesViewWrapperV1.setCacheFilling(false);
				oiuVolumesViewWrapperV1.setName(vol.getName());
				// Assumes every source volume has an object ID; a null one throws and is reported
				// as a volume fetch failure.
				oiuVolumesViewWrapperV1.setId(vol.getObjectID().getId());
				double value = getvolSize( vol.getAllocatedSizeInGB(), volumeCapacityUnit)	;
				oiuVolumesViewWrapperV1.setSize(String.valueOf(value));
				oiuVolumesViewWrapperV1.setDomain(vol.getDomain());
				// A volume counts as presented only when its presentation list is non-null and
				// non-empty.
				if (vol.getPresentations() != null && vol.getPresentations().size() > 0) {
					oiuVolumesViewWrapperV1.setHasPresentations(true);
				} else {
					oiuVolumesViewWrapperV1.setHasPresentations(false);
				}

				oiuVolumesViewWrapperV1List.add(oiuVolumesViewWrapperV1);
			}
		}
		return oiuVolumesViewWrapperV1List;
	}

	private double getvolSize(String allocatedSizeInGB, CapacityUnit volumeCapacityUnit) {
		// The allocated size arrives as a GiB string; a non-numeric value throws
		// NumberFormatException, which the caller's catch turns into a 409 error.
		double value = Double.parseDouble(allocatedSizeInGB);
		switch (volumeCapacityUnit) {
		case MiB:
			// Converted sizes are rounded to two decimals through String.format, which uses the
			// default locale; where that locale writes a comma decimal separator, parseDouble
			// fails.
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.MiB)));
			break;
		case TiB:
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.TiB)));
			break;
		case PiB:
			value = Double.parseDouble(String.format("%.2f", CapacityUnit.valueOf(value, CapacityUnit.GiB, CapacityUnit.PiB)));
			break;
		// GiB and any other unit return the parsed value unrounded.
		case GiB:
			break;
		default:
			break;		
		}
		return value;

	}

	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllHostSets(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {

        List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
        try {

        	Map<String, ObjectSet> hostSetMap = oiuManager.getAllHostSets(sourceArrayType, sourceUID,true);

            if (null != hostSetMap) {

                for (Map.Entry<String, ObjectSet> entry : hostSetMap.entrySet()) {

					OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
					oiuHostDetailsViewWrapperV1.setCacheFilling(false);
                    oiuHostDetailsViewWrapperV1.setName(entry.getKey());
                    ObjectSet objectSet = entry.getValue();
                    int noOfpresentedVolumes = 0;
                    // Null presented-volume or member lists are counted as 0, but the null lists
                    // themselves are still passed to the wrapper.
                    if (objectSet.getPresentedVolumes() != null) {
                        noOfpresentedVolumes = objectSet.getPresentedVolumes().size();
                    }
                    oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes("" + noOfpresentedVolumes);
                    int noOfMembers = 0;
                    if (objectSet.getMembers() != null) {
                        noOfMembers = objectSet.getMembers().size();
                    }
                    oiuHostDetailsViewWrapperV1.setMemberCount("" + noOfMembers);
                    oiuHostDetailsViewWrapperV1.setMembers(objectSet.getMembers());
                    oiuHostDetailsViewWrapperV1.setPresentedVolumeList(objectSet.getPresentedVolumes());
                    oiuHostDetailsViewWrapperV1.setDomain(objectSet.getDomain());
                    
                    oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
                }

            }
        } catch (Exception e) {
        	if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, e);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {
    		 logger.error("Unable to fetch hostsets for array UID:" +sourceUID,e);
    			throw new BaseException("Unable to fetch hostsets for array UID:" + sourceUID, 409)
    			.setExtendedErrorMessage("Federation.OIU.0003", new String[] { sourceUID });
    		}
        }
        return oiuHostDetailsViewWrapperV1List;
	}

	@Override
	public List<OIUVolumesViewWrapperV1> getOIUAllSourceVolumes(URI reqBaseURI, String sessionToken, String sourceArrayType,
			String sourceUID) throws BaseException {
    	List<OIUVolumesViewWrapperV1> oiuVolumesViewWrapperV1 = null;
        try {
        	
			List<SrcVolumeVO> oiuSrcVolumeList = oiuManager.getOIUAllSourceVolumes(sourceArrayType, sourceUID, true);
			oiuVolumesViewWrapperV1 = getOIUVolumesViewWrapperV1(oiuSrcVolumeList);
        } catch (Exception e) {
        	
			// Same cache-filling check as for hosts: the caller gets a one-element list whose only
			// entry has cacheFilling set, rather than an error.
			if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
				logger.warn("Cache is getting filled for array UID:" + sourceUID, e);
				oiuVolumesViewWrapperV1 = new ArrayList<OIUVolumesViewWrapperV1>();
				OIUVolumesViewWrapperV1 oiuVolumesViewWrapperV1Obj = new OIUVolumesViewWrapperV1();
				oiuVolumesViewWrapperV1Obj.setCacheFilling(true);
				oiuVolumesViewWrapperV1.add(oiuVolumesViewWrapperV1Obj);
			} else {
				logger.error("Unable to fetch volumes for array UID:" + sourceUID, e);
				throw new BaseException("Unable to fetch volumes for array UID:" + sourceUID, 409)
				.setExtendedErrorMessage("Federation.OIU.0002", new String[] { sourceUID });
			}
        }
        return oiuVolumesViewWrapperV1;
    }

	@Override
	public List<OIUHostDetailsViewWrapperV1> getOiuAllVolumeSets(URI reqBaseURI, String sessionToken, String sourceArrayType, String sourceUID)
			throws BaseException {
		
		
		List<OIUHostDetailsViewWrapperV1> oiuHostDetailsViewWrapperV1List = new ArrayList<>();
		
		try {

			// Unlike hosts, host sets and volumes, the last argument here is false, and the result
			// is not null-checked before iterating.
			Map<String, ObjectSet> vvSetMap = oiuManager.getAllVVSets(sourceArrayType, sourceUID,false);

			for (Map.Entry<String, ObjectSet> entry : vvSetMap.entrySet()) {
				OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(false);
				oiuHostDetailsViewWrapperV1.setName(entry.getKey());
				ObjectSet objectSet = entry.getValue();

				List<String> actualMembers = objectSet.getMembers();
				// Members are copied so that stripping "--" entries never modifies the list held
				// by the ObjectSet; for example [vol1, "--", vol2] gives a member count of 2.
				List<String> actualMemberstemp = actualMembers != null ? new ArrayList<>(actualMembers) : new ArrayList<>();
				int noOfMembers = 0;
				// When the set has no member list, members stay unset and the member count is
				// reported as 0.
				if (null != actualMembers) {
					List<String> membersToRemove = new ArrayList<>();
					membersToRemove.add("--");
					if (actualMemberstemp.contains("--")) {
						actualMemberstemp.removeAll(membersToRemove);
					}
					oiuHostDetailsViewWrapperV1.setMembers(actualMemberstemp);
					noOfMembers = actualMemberstemp.size();
				}

				oiuHostDetailsViewWrapperV1.setMemberCount("" + noOfMembers);
				oiuHostDetailsViewWrapperV1.setNoOfPresentedVolumes(objectSet.getNoOfPresentations());
				oiuHostDetailsViewWrapperV1.setDomain(objectSet.getDomain());
                    
                    oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
                }
            } catch (Exception e) {
          	// As in the other list methods, the cache-filling case yields a single placeholder
          	// entry, and every other failure, including a null vvSetMap, becomes a 409 with
          	// Federation.OIU.0005.
          	if (e.getLocalizedMessage().contains(TPDI18N.formatWithBundle("LOCALIZED_API", "OIUERRAPP00006", new Object[0]))) {
    			logger.warn("Cache is getting filled for array UID:" +sourceUID, e);
    			//return that cache is getting filled
    			oiuHostDetailsViewWrapperV1List = new ArrayList<OIUHostDetailsViewWrapperV1>();
    			OIUHostDetailsViewWrapperV1 oiuHostDetailsViewWrapperV1 = new OIUHostDetailsViewWrapperV1();
				oiuHostDetailsViewWrapperV1.setCacheFilling(true);
				oiuHostDetailsViewWrapperV1List.add(oiuHostDetailsViewWrapperV1);
    		}
    		else {

        		logger.error("Unable to fetch vvsets for array UID:" + sourceUID, e);
        		throw new BaseException("Unable to fetch vvsets for array UID:" + sourceUID, 409)
        		.setExtendedErrorMessage("Federation.OIU.0005", new String[] { sourceUID });
        	}
        }

		return oiuHostDetailsViewWrapperV1List;
    }

	@Override
    public List<OIUHostPersonaDetailsViewWrapperV1> getSupportedPersona(String sourceArrayType, String sourceUID) throws BaseException {

		List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List = new ArrayList<>();

		Map<String, Map<String, List<String>>> personaMap = PersonaLoaderFactory.loadPersonaMapping();
		
		// A missing or empty persona mapping yields an empty list, not an error.
		if (null == personaMap || personaMap.isEmpty()) {
			return oiuHostPersonaDetailsViewWrapperV1List;//return empty array
		}
		
		// Produces one entry per persona per OS mode per OS, flattening the nested map; OS entries
		// or modes with null values are skipped.
		for (Map.Entry<String, Map<String, List<String>>> informOsEntry : personaMap.entrySet()) {
			Map<String, List<String>> osModeMap = informOsEntry.getValue();
			if (null == osModeMap) {
				continue;
			}
			//add the personas of each OS mode of this OS
			addOSModePerFirmware(oiuHostPersonaDetailsViewWrapperV1List, informOsEntry.getKey(), osModeMap);
		}
		return oiuHostPersonaDetailsViewWrapperV1List;
	}
	
	private void addOSModePerFirmware(List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List,
			String informOs, Map<String, List<String>> osModeMap) {
		for (Map.Entry<String, List<String>> osModeEntry : osModeMap.entrySet()) {

			List<String> hostOs_personaList = osModeEntry.getValue();
			if (null != hostOs_personaList) {
				addPersonaPerOsMode(oiuHostPersonaDetailsViewWrapperV1List, informOs, osModeEntry.getKey(),
						hostOs_personaList);
			}
		}
	}

	private void addPersonaPerOsMode(List<OIUHostPersonaDetailsViewWrapperV1> oiuHostPersonaDetailsViewWrapperV1List,
			String informOs, String osMode, List<String> hostOs_personaList) {
		
		for (String hostOS_persona : hostOs_personaList) {

			OIUHostPersonaDetailsViewWrapperV1 oiuHostPersonaDetailsViewWrapperV1 = new OIUHostPersonaDetailsViewWrapperV1(
					osMode, informOs, hostOS_persona);
			oiuHostPersonaDetailsViewWrapperV1List.add(oiuHostPersonaDetailsViewWrapperV1);
		}
	}

	@Override
	public CertificateWrapperV1 getCertificateToValidate(String certFingerprint) {
		CertificateWrapperV1 cw = null;
		com.tpd.inform.data.comm.TPDCertificate certToValidate = oiuManager.getCertificateToValidate(certFingerprint);
		// The fingerprint is passed to the manager before its null check, so a null fingerprint
		// always returns null whatever the manager returns.
		if (certFingerprint != null && certToValidate != null) {
			cw = new CertificateWrapperV1(certToValidate);
		}
		return cw;
	}

    /**
     * OIU: Disconnect the external source.
     * 
     * @param trustedCredUID
     *            the UID of the trusted credentials of the source to disconnect from.
     * @return the updated OIUCredentialsGetV1 instance.
     * @throws BaseException
     *             on any error condition encountered during processing.
     */
    @Override
	public OIUCredentialsGetV1 disconnectExternalSource(String  trustedCredUID) throws BaseException {

        OIUCredentialsGetV1 credentialsDetails = null;
        OIUTrustedCredentials trustedCreds;

        try {
            // Get the Trusted Credentials of the source for which
            // session needs to be disconnected.
            trustedCreds = OIUCredentialUtils.getFromLockBox(trustedCredUID);
            
            
            // Credentials missing from the lock box are reported as a 400 with the OIUERRAPP00002
            // message.
            if (trustedCreds == null) {
                // Unexpected situation
                throw new BaseException(TPDI18N.getLocalizedString("OIUERRAPP00002"))
                        .setHttpStatusCode(400);
            }
            
            // block disconnect if added as migration source
            IList<TPDFederationCluster> tpdFederations = federationManager.getFederationClusters();
            // Disconnect is refused while any federation cluster still uses this array as a
            // migration system, so credentials referenced by a migration are never removed.
            for (TPDFederationCluster fedCluster : tpdFederations) {
                if (fedCluster.getMigrationSystem(trustedCreds.getOiuArrayId()) != null) {
                    throw new BaseException("Array already added as a migration source", 400)
                            .setExtendedErrorMessage("OperationTaskName.REMOVE_EXTERNAL_MIGRATION_SOURCE",
                                    new String[] { });
                }
            }

            trustedCreds.updateLastConnect();
            trustedCreds.setAtlasModified(Calendar.getInstance());

            // disconnect the existing session for this source
            // note: trusted credentials can exist without an active session.
            if (trustedCreds.getConnectionState().equals(TPDConnectionState.CONNECTED))
            {
                oiuManager.disconnectExternalSource(trustedCreds);
            }

            // The state is marked user-disconnected before the credentials are removed from the
            // lock box, so the returned wrapper reflects the disconnected state.
            trustedCreds.setConnect(false);
            trustedCreds.setSave(false);
            trustedCreds.setConnectionState(TPDConnectionState.NOT_CONNECTED);
            trustedCreds.setConnectionDetailState(TPDConnectionDetailState.USER_DISCONNECTED);

            OIUCredentialUtils.removeFromLockBox(trustedCredUID);

            credentialsDetails = new OIUCredentialsGetWrapperV1(trustedCreds);

        } catch (OIUException ex) {
            BaseException newException = new BaseException(ex);
            newException.setHttpStatusCode(400).setExtendedErrorMessage(
                    "Federation.OIU.0012", new String[] {});
            logger.error("Failed to update sessions with new credentials", newException);
            throw newException;
        }

        return credentialsDetails;
    }
    
    /**
     * Refresh the Cache data for the source arrayId.
     * 
     * @param federationClusterUID
     *            the UID of the federation cluster
     * @param reqBaseURI
	 * @param sessionToken
	 * @param sourceArrayType
     * @param arrayId
     *            the id of the source array
     * 
     * @throws BaseException
     *             If any errors are encountered when attempting to refresh the cache.
     */
    @Override
	public void refreshOIUCacheData(String federationClusterUID, URI reqBaseURI, String sessionToken, String sourceArrayType, String arrayId) throws BaseException {

        try {
        	List<OIUTrustedCredentials> oiuTrustedCredentialsList = OIUCredentialUtils.getFromLockBox();
        	String systemAddress = "";
        	OIUTrustedCredentials trustedCredentialsToBeUpdated = null;
        	// The first credential whose array ID matches, ignoring case, is used; if none
        	// matches, the executor receives null credentials. The system address found is not
        	// used further.
        	for(OIUTrustedCredentials oiuTrustedCredentials : oiuTrustedCredentialsList) {
        		
        		if(arrayId.equalsIgnoreCase(oiuTrustedCredentials.getOiuArrayId())) {
        			systemAddress = oiuTrustedCredentials.getSystemAddress();
        			trustedCredentialsToBeUpdated = oiuTrustedCredentials;
        			break;
        		}
        	}

        	RefreshOIUCacheExec exec = new RefreshOIUCacheExec(reqBaseURI, sessionToken,trustedCredentialsToBeUpdated, 
        			TPDApi.getInstance().getFederationManager().getFederationCluster(federationClusterUID));
            exec.execute();

        } catch (Exception ex) {
            if (sourceArrayType != null) {
                logger.error("Unable to refresh cache for array type: " + sourceArrayType + " +array UID:" + arrayId, ex);
            } else {
                logger.error("Unable to refresh cache for array UID:" + arrayId, ex);
            }
            throw new BaseException("Unable to refresh cache for array UID:" + arrayId, 409)
                    .setExtendedErrorMessage("Federation.OIU.0011", new String[] { arrayId });
        }
    }
    
    @Override
	public OIUXPMSADetailsViewWrapperV1 isOIUXpMsaEnabled(URI reqBaseURI, String sessionToken) throws BaseException {

		OIUXPMSADetailsViewWrapperV1 oiuXpMsaViewWrapperV1 = new OIUXPMSADetailsViewWrapperV1();
        try {
            // Both flags are read from constants on the manager interface; if reading them fails,
            // only a warning is logged and a wrapper with default values is returned.
            oiuXpMsaViewWrapperV1.setXpEnable(TPDOiuManagerIfc.IS_XP_SUPPORTED);
            oiuXpMsaViewWrapperV1.setMsaEnable(TPDOiuManagerIfc.IS_MSA_SUPPORTED);
        } catch (Exception e) {
            logger.warn("Unable to read XP and HDS value");
        }
        return oiuXpMsaViewWrapperV1;
    }

}
