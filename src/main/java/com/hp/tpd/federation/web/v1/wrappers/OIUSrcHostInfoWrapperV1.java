/*
 * Mutable bean for one source host in an OIU import request: values are stored and returned
 * unchanged, with no validation.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.OIUSrcHostInfoV1;

/**
 * One source host of an OIU import, as sent in the import configuration. Persona stays null when
 * not given.
 */
public class OIUSrcHostInfoWrapperV1 implements OIUSrcHostInfoV1 {

    private String id;
    private String hostName;
    private String hostOSName;
    /**
     * Boxed Long rather than long, so an absent persona stays null instead of reading as 0; any
     * caller that unboxes it must check for null first or get a NullPointerException.
     */
    private Long persona;

    public OIUSrcHostInfoWrapperV1() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getHostName() {
        return hostName;
    }

    @Override
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    @Override
    public String getHostOSName() {
        return hostOSName;
    }

    @Override
    public void setHostOSName(String hostOSName) {
        this.hostOSName = hostOSName;
    }

    @Override
    public Long getPersona() {
        return persona;
    }

    @Override
    public void setPersona(Long persona) {
        this.persona = persona;
    }
}
