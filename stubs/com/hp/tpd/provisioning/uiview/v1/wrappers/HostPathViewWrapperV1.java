// Stand-in for the console's provisioning module view wrapper of a host path (outside code, not available).
package com.hp.tpd.provisioning.uiview.v1.wrappers;

import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;
import com.tpd.inform.data.host.TPDFCHostPath;
import com.tpd.inform.data.host.TPDHostPath;
import com.tpd.inform.data.port.TPDPortType;

public class HostPathViewWrapperV1 implements HostPathViewV1 {

    private final String pathName;
    private final String pathType;

    /** An FC path is named by its host WWN (upper-case hex), any other path (iSCSI) by its name. */
    public HostPathViewWrapperV1(TPDHostPath path) {
        if (path instanceof TPDFCHostPath) {
            TPDFCHostPath fcPath = (TPDFCHostPath) path;
            this.pathType = TPDPortType.FC.toString();
            this.pathName = fcPath.getHostWWN() == null ? null : fcPath.getHostWWN().toString(16).toUpperCase();
        } else {
            this.pathType = TPDPortType.ISCSI.toString();
            this.pathName = path.getName();
        }
    }

    @Override
    public String getPathName() {
        return pathName;
    }

    @Override
    public String getPathType() {
        return pathType;
    }
}
