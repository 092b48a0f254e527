/*
 * Holds the OS mode name, firmware version and host OS persona of an OIU host for the view. The
 * constructor sets all three, and each has a plain getter and setter.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.OIUHostPersonaDetailsViewV1;

public class OIUHostPersonaDetailsViewWrapperV1 implements OIUHostPersonaDetailsViewV1{

    private String osModeName;
    private String firmWareVersion;
    private String hostOS_persona;

    /**
     * Values are stored exactly as passed, nulls included, with no check or conversion.
     */
    public OIUHostPersonaDetailsViewWrapperV1(String osModeName, String firmWareVersion, String hostOS_persona) {

        this.osModeName=osModeName;
        this.firmWareVersion=firmWareVersion;
        this.hostOS_persona=hostOS_persona;
    }

    @Override
    public String getOsModeName() {

        return osModeName;
    }
    public void setOsModeName(String osModeName) {

        this.osModeName = osModeName;
    }

    @Override
    public String getFirmWareVersion() {

        return firmWareVersion;
    }
    public void setFirmWareVersion(String firmWareVersion) {

        this.firmWareVersion = firmWareVersion;
    }

    @Override
    public String getHostOS_persona() {

        return hostOS_persona;
    }
    public void setHostOS_persona(String hostOS_persona) {

        this.hostOS_persona = hostOS_persona;
    }
}
