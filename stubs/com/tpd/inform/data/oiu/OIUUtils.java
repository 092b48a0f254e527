// Stand-in for the storage system API's helpers for external source (OIU) data (outside code, not
// available).
package com.tpd.inform.data.oiu;

import java.math.BigInteger;

import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPortType;

public final class OIUUtils {

    private OIUUtils() {
    }

    /** An FC port (exactly TPDFCPort) with the OIU port's identity, location, state and WWN. */
    public static TPDFCPort convertOIUPortToTPDFCPort(OIUPort oiuPort) {
        if (oiuPort == null) {
            return null;
        }
        TPDFCPort port = new TPDFCPort();
        port.setUID(oiuPort.getUID());
        port.setName(oiuPort.getName());
        port.setArrayUID(oiuPort.getArrayUID());
        port.setArrayName(oiuPort.getArrayName());
        port.setFederationUID(oiuPort.getFederationUID());
        port.setOverallState(oiuPort.getOverallState());
        port.setLpid(oiuPort.getLpid());
        port.setType(TPDPortType.FC);
        port.setSmartSANType(oiuPort.getSmartSANType());
        port.setState(oiuPort.getState());
        port.setFree(oiuPort.isFree());
        String wwn = oiuPort.getPortWWN();
        if (wwn != null) {
            String hex = wwn.replace(":", "").trim();
            if (!hex.isEmpty()) {
                try {
                    port.setPortWWN(new BigInteger(hex, 16));
                } catch (NumberFormatException e) {
                    // not a hex WWN: the FC port gets none
                }
            }
        }
        return port;
    }
}
