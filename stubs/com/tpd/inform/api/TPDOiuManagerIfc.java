// Stand-in for the storage system API's manager of external import sources ("OIU") (outside code, not
// available).
package com.tpd.inform.api;

import com.tpd.inform.data.comm.TPDCertificate;
import com.tpd.inform.data.comm.TPDConnectResponse;
import com.tpd.inform.data.oiu.OIUFederationPortsMap;
import com.tpd.inform.data.oiu.OIUPort;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.objects.ObjectSet;
import com.tpd.inform.oiu.objects.OiuMigrationSourceItem;
import com.tpd.inform.oiu.objects.SrcArrayVO;
import com.tpd.inform.oiu.objects.SrcHostVO;
import com.tpd.inform.oiu.objects.SrcVolumeVO;
import com.tpd.inform.oiu.utils.OIUException;
import com.tpd.inform.oiu.utils.WWN64;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface TPDOiuManagerIfc {

    /** XP source systems cannot be imported by this stand-in. */
    static final boolean IS_XP_SUPPORTED = false;

    /** MSA source systems cannot be imported by this stand-in. */
    static final boolean IS_MSA_SUPPORTED = false;

    // ---- connected systems ----

    OIUStorageArray getAccessibleOIUSystem(String arrayUID);

    Collection<String> getAccessibleOIUSystems();

    OIUTrustedCredentials getAccessibleOIUSystemCredentials(String arrayUID);

    OIUFederationPortsMap getAvailOIUSystemPorts(String arrayUID);

    Map<String, OIUPort> getOIUSystemPorts(String arrayUID, List<String> portUIDs);

    // ---- source objects ----

    List<SrcHostVO> getAllHosts(String arrayType, String arrayUID, boolean forceLive) throws OIUException;

    Map<String, ObjectSet> getAllHostSets(String arrayType, String arrayUID, boolean forceLive) throws OIUException;

    Map<String, ObjectSet> getAllVVSets(String arrayType, String arrayUID, boolean forceLive) throws OIUException;

    List<SrcVolumeVO> getOIUAllSourceVolumes(String arrayType, String arrayUID, boolean forceLive) throws OIUException;

    List<String> getAllDomainObjects(String arrayId, String arrayType, boolean forceLive) throws OIUException;

    List<String> getAllDomainSets(String arrayType, String arrayId, boolean forceLive) throws OIUException;

    List<String> getAllCpgs(String arrayId, boolean forceLive) throws OIUException;

    OiuMigrationSourceItem getOIUMigrationSourceItemDetails(String arrayType, String arrayUID, String itemType,
                                                            List<String> itemNames, Set<WWN64> ignoreHostPortWWNs,
                                                            boolean forceLive) throws OIUException;

    SrcArrayVO getOIUStorageArray(String arrayId);

    // ---- cache ----

    void clearCache(String arrayType, String arrayId) throws OIUException;

    Object getRefreshCacheLock(String arrayId);

    // ---- connection and certificates ----

    TPDConnectResponse connectToExternalSource(OIUTrustedCredentials credentials) throws OIUException;

    void storeValidatedCertificateAndConnect(OIUTrustedCredentials credentials) throws OIUException;

    void removeCertificate(String certFingerprint);

    TPDCertificate getCertificateToValidate(String certFingerprint);

    void disconnectExternalSource(OIUTrustedCredentials credentials) throws OIUException;
}
