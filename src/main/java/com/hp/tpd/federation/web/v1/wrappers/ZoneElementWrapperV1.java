/*
 * Presents one zone element for the V1 API, a system name, a port name and a port WWN, built
 * either from a TPDFederationZoneElement or through plain setters.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.ZoneElementV1;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.util.PreferencesUtil;
import com.tpd.inform.data.federation.TPDFederationZoneElement;

public class ZoneElementWrapperV1 implements ZoneElementV1 {

    private String systemName;
    private String portName;
    private String portWwn;

    public ZoneElementWrapperV1() {
    }

    public ZoneElementWrapperV1(TPDFederationZoneElement zone) {
        this.systemName = zone.getArrayName();
        this.portName = zone.getPortStr();
        // The WWN format comes from the user preference read at construction, so a later
        // preference change does not reformat this object, and setPortWWN stores its argument
        // unformatted.
        String formatter = UserPreferences.getPreferenceValue("dataformat-wwnFormat");
        this.portWwn = PreferencesUtil.formatWWN(formatter, zone.getPortWWN());
    }

    @Override
    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String name) {
        this.systemName = name;
    }

    @Override
    public String getPortName() {
        return portName;
    }

    public void setPortName(String name) {
        this.portName = name;
    }

    @Override
    public String getPortWWN() {
        return portWwn;
    }

    public void setPortWWN(String wwn) {
        this.portWwn = wwn;
    }

}
