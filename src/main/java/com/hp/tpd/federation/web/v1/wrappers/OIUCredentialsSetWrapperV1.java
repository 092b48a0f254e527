/*
 * Collects the credentials for an OIU array from request data into an OIUTrustedCredentials
 * object, which the constructor creates and getApiObject hands out. Most setters write straight
 * through to that object and most getters read back from it, so that object holds the state
 * callers see. The OIU array ID and type are also copied into fields; getOiuArrayType returns the
 * text as it was given, while the object holds the converted enum. The certificate-validated flag,
 * updateConnect and uidList live only in the wrapper.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.foundation.web.v1.wrappers.trusted.TrustedCredentialsSetWrapperV1;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.utils.TextToEnumConverter;

import java.util.ArrayList;
import java.util.List;

public class OIUCredentialsSetWrapperV1 extends TrustedCredentialsSetWrapperV1 implements OIUCredentialsSetV1 {

    /**
     * Created once per wrapper and never replaced; getApiObject returns this same instance, so
     * setter calls made later also change an object a caller already holds.
     */
    private final OIUTrustedCredentials apiObject;

    private boolean                     validated     = false;

    /**
     * Defaults to true until setUpdateConnect changes it.
     */
    private boolean                     updateConnect = true;

    private String                      oiuArrayId;

    private String                      oiuArrayType;

    private boolean                     oiu                     = false;

    private int                         port;

    /**
     * Starts as an empty list; setUidList replaces the reference itself, so passing null makes
     * getUidList return null.
     */
    private List<String>                uidList = new ArrayList<String>();

    public OIUCredentialsSetWrapperV1() {
        super();
        apiObject = new OIUTrustedCredentials();
    }

    public void setSystemAddress(String systemAddress) {
        // The address is stored upper-cased, so "abc" becomes "ABC"; a null address throws
        // NullPointerException at toUpperCase.
        apiObject.setSystemAddress(systemAddress.toUpperCase());
    }

    public void setUserName(String userName) {
        apiObject.setUserName(userName);
    }

    public void setPassword(String password) {
        apiObject.setPassword(password);
    }

    public void setSecure(Boolean secure) {
        // A null argument is ignored, and the object keeps whatever secure value it had before.
        if (secure != null) {
            apiObject.setSecure(secure);
        }
    }

    public void setConnect(Boolean connect) {
        apiObject.setConnect(connect);
    }

    public void setSave(Boolean save) {
        apiObject.setSave(save);
    }

    public void setCertFingerprint(String certFingerprint) {
        apiObject.setCertFingerprint(certFingerprint);
    }

    /**
     * Recorded only in this wrapper and not copied into the credentials object.
     */
    public void setCertValidated(boolean validated) {
        this.validated = validated;
    }

    public String getCertFingerprint() {
        return apiObject.getCertFingerprint();
    }

    @Override
    public OIUTrustedCredentials getApiObject() {
        return apiObject;
    }

    public String getSystemAddress() {
        return apiObject.getSystemAddress();
    }

    public boolean getCertValidated() {
        return validated;
    }

    public String getUserName() {
        return apiObject.getUserName();
    }

    public String getPassword() {
        return apiObject.getPassword();
    }

    public Boolean isSecure() {
        return apiObject.isSecure();
    }

    public Boolean isConnect() {
        return apiObject.isConnect();
    }

    public Boolean isSave() {
        return apiObject.isSave();
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#getOiuArrayId
     * ()
     */

    @Override
    public String getOiuArrayId() {
        return oiuArrayId;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#setOiuArrayId
     * (String)
     */

    @Override
    public void setOiuArrayId(String oiuArrayId) {
        // Written both to the object and to the field; getOiuArrayId reads the field.
        apiObject.setOiuArrayId(oiuArrayId);
        this.oiuArrayId = oiuArrayId;
    }

    @Override
    public String getOiuArrayType() {
        return oiuArrayType;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#setOiuArrayType
     * (String)
     */

    @Override
    public void setOiuArrayType(String oiuArrayType) {
        // The object receives the enum produced by TextToEnumConverter, while the field keeps the
        // original text, which getOiuArrayType returns.
        apiObject.setOiuArrayType(TextToEnumConverter.getSourceArrayTypeEnum(oiuArrayType));
        this.oiuArrayType = oiuArrayType;
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#setOIU(boolean)
     */

    @Override
    public void setOIU(boolean oiu) {
        // No field is updated here; isOIU reads the flag back from the object.
        apiObject.setOIU(oiu);
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#isOIU()
     */

    @Override
    public boolean isOIU() {
        return apiObject.isOIU();
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#getOiuPort()
     */

    @Override
    public int getOiuPort() {
        return apiObject.getOiuPort();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsSetV1#setOiuPort(int)
     */

    @Override
    public void setOiuPort(int port) {
        // Stored only on the object; getOiuPort reads it back from there.
        apiObject.setOiuPort(port);
    }

    public void setUpdateConnect( boolean updateConnect ) {
        this.updateConnect = updateConnect;
    }

    public boolean isUpdateConnect() {
        return updateConnect;
    }

    public void setUidList(List<String> uidList) {
        this.uidList = uidList;
    }

    public List<String> getUidList() {
        return this.uidList;
    }

}
