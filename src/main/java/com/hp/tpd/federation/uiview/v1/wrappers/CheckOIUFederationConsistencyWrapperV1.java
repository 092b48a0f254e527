/*
 * Builds the check that compares an OIU migration source with a list of storage systems for
 * federation consistency. The object types, the source WWN and the system WWN list all come from
 * the superclass. createOIUCheckFederationConsistency resolves the source through the OIU manager,
 * then resolves each listed system and adds it to the check. Any failed lookup throws a
 * BaseException, so the caller gets a check that holds every listed system or none at all.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.security.web.v1.wrappers.federation.consistency.CheckFederationConsistencyWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.api.TPDOiuManagerIfc;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.oiu.OIUStorageArray;

import java.net.URI;

public class CheckOIUFederationConsistencyWrapperV1 extends CheckFederationConsistencyWrapperV1 {
    public CheckOIUFederationConsistencyWrapperV1() {
        // With a null source WWN, createOIUCheckFederationConsistency fails with a 400 until a WWN
        // is present.
        this(0, null);
    }

    public CheckOIUFederationConsistencyWrapperV1( Integer chObjTypes, String
                                                                               ssysWWN) {
        // Passes 0 and null for the two middle superclass parameters and keeps only the object
        // types and the source WWN.
        super(chObjTypes, 0, null, ssysWWN);
    }

    public TPDFederationConsistencyUtil.CheckOIUFederationConsistency createOIUCheckFederationConsistency
            ( URI reqBaseURI, String
                                                                                                                sessionToken)
            throws BaseException {
        // A missing WWN is a bad request (400) with an empty message argument. A WWN that the OIU
        // manager cannot resolve below is a not-found (404) that names the WWN.
        if (getSourceSystemWWN() == null){
            throw new BaseException("Source array not found", 400).setExtendedErrorMessage("Federation.OIU.0006",
                                                                                                                 new String[]{""});
        }
        TPDOiuManagerIfc oiuManager = TPDApi.getInstance().getOiuManager();
        OIUStorageArray oiusrcArray = oiuManager.getAccessibleOIUSystem(getSourceSystemWWN());
        if (oiusrcArray == null) {
            throw new BaseException(
                    "Source array not found " + getSourceSystemWWN(),
                    404).setExtendedErrorMessage("Federation.OIU.0006",
                                                                     new String[]{getSourceSystemWWN()});
        }

        TPDFederationConsistencyUtil.CheckOIUFederationConsistency checkFederationConsistency =
                new TPDFederationConsistencyUtil.CheckOIUFederationConsistency(getCheckObjectTypes(),
                        oiusrcArray);

        // Systems are resolved in list order, and the first one that is missing or not CONNECTED
        // stops the loop. For example, with WWNs a, b and c where b is disconnected, a is added, b
        // throws 404 Federation.0019, and c is never looked up.
        for (String systemWWN : getSystemWWNList()) {
            TPDStorageArray tpdStorageArray = SystemUtil.getAccessibleSystem(reqBaseURI,
                                                                             sessionToken,
                                                                             systemWWN);
            if (tpdStorageArray == null || tpdStorageArray.getConnectionState() !=
                    TPDConnectionState.CONNECTED) {
                throw new BaseException("System '" + systemWWN + "' does not exist or is not " +
                                                "connected", 404)
                        .setExtendedErrorMessage
                                ("Federation.0019", new String[]{systemWWN});
            }

            checkFederationConsistency.addArray(tpdStorageArray);
        }
        return checkFederationConsistency;
    }
}
