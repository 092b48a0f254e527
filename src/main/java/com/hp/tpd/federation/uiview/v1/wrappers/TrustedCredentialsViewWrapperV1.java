/*
 * Exposes a trusted-credentials record as a REST view. Address, user name, password, the secure,
 * connect and save flags, and the certificate fingerprint are read from and written straight into
 * the wrapped credentials object. The certificate-validated flag lives only on the wrapper. When a
 * credentials object is supplied, its UID, name and overall state are also copied into the base
 * wrapper's fields.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.TrustedCredentialsViewV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

import org.jboss.resteasy.spi.touri.URITemplate;

/**
 * RESTEasy builds this resource's URI from its UID property.
 */
@URITemplate("{UID}")
public class TrustedCredentialsViewWrapperV1 extends DeviceGetWrapper implements TrustedCredentialsViewV1 {

    private boolean validated = false;

    /**
     * Starts with an empty credentials object, so the setters and getters below work before any
     * credentials are supplied.
     */
    public TrustedCredentialsViewWrapperV1() {
        apiObject = new TPDTrustedCredentials();
    }

    public TrustedCredentialsViewWrapperV1(TPDTrustedCredentials cred) {
        super(cred);
        init(cred);

    }

    /**
     * Does nothing for null, leaving whatever the superclass constructor stored. Otherwise it
     * wraps cred and copies its UID, name and state, with a missing overall state reported as
     * UNKNOWN.
     */
    private void init(TPDTrustedCredentials cred) {

        if (cred == null) {

            return;
        }

        this.apiObject = new TPDTrustedCredentials();
        this.apiObject = cred;

        super.setUID(cred.getUID());
        super.setName(cred.getName());

        OverallState state = OverallState.getState(cred.getOverallState() == null ? TPDOverallState.UNKNOWN : cred.getOverallState());
        super.setState(state);

    }

    @Override
    public void setSystemAddress(String systemAddress) {
        ((TPDTrustedCredentials) apiObject).setSystemAddress(systemAddress);
    }

    @Override
    public void setUserName(String userName) {
        ((TPDTrustedCredentials) apiObject).setUserName(userName);
    }

    @Override
    public void setPassword(String password) {
        ((TPDTrustedCredentials) apiObject).setPassword(password);
    }

    /**
     * A null argument is skipped, so the stored secure flag keeps its previous value; the other
     * Boolean setters pass null through.
     */
    @Override
    public void setSecure(Boolean secure) {
        if (secure != null) {
            ((TPDTrustedCredentials) apiObject).setSecure(secure);
        }
    }

    @Override
    public void setConnect(Boolean connect) {
        ((TPDTrustedCredentials) apiObject).setConnect(connect);
    }

    @Override
    public void setSave(Boolean save) {
        ((TPDTrustedCredentials) apiObject).setSave(save);
    }

    @Override
    public void setCertFingerprint(String certFingerprint) {
        ((TPDTrustedCredentials) apiObject).setCertFingerprint(certFingerprint);
    }

    /**
     * Kept on the wrapper only, so it is not carried by the object getApiObject returns.
     */
    @Override
    public void setCertValidated(boolean validated) {
        this.validated = validated;
    }

    @Override
    public String getCertFingerprint() {
        return ((TPDTrustedCredentials) apiObject).getCertFingerprint();
    }

    @Override
    public TPDTrustedCredentials getApiObject() {
        return ((TPDTrustedCredentials) apiObject);
    }

    @Override
    public String getSystemAddress() {
        return ((TPDTrustedCredentials) apiObject).getSystemAddress();
    }

    @Override
    public boolean getCertValidated() {
        return validated;
    }

    @Override
    public String getUserName() {
        return ((TPDTrustedCredentials) apiObject).getUserName();
    }

    @Override
    public String getPassword() {
        return ((TPDTrustedCredentials) apiObject).getPassword();
    }

    @Override
    public Boolean isSecure() {
        return ((TPDTrustedCredentials) apiObject).isSecure();
    }

    @Override
    public Boolean isConnect() {
        return ((TPDTrustedCredentials) apiObject).isConnect();
    }

    @Override
    public Boolean isSave() {
        return ((TPDTrustedCredentials) apiObject).isSave();
    }
}
