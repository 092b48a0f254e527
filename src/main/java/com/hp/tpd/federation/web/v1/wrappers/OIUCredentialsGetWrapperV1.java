/*
 * Exposes a stored OIU credentials record as a read-only view for the web layer. Nearly every
 * getter casts apiObject to OIUTrustedCredentials and reads one value, sometimes converting it:
 * enums become strings, raw timestamps become LocalizedCalendar objects and a port of -1 becomes
 * null. Only the initial-load flag and the error message are held in this wrapper itself, and they
 * change only through its own setters.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.foundation.web.v1.wrappers.trusted.TrustedCredentialsGetWrapperV1;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.oiu.objects.OIUTrustedCredentials;
import com.tpd.inform.oiu.utils.EnumToStringConverter;

import org.jboss.resteasy.spi.touri.URITemplate;

@URITemplate("{UID}")
public class OIUCredentialsGetWrapperV1 extends TrustedCredentialsGetWrapperV1 implements OIUCredentialsGetV1 {

    /**
     * Set through setInitialLoadComplete and read back by isInitialPollComplete; it stays false
     * until a caller sets it.
     */
    private boolean                     initialLoadComplete;

    private String                      arrayId;

    private String                      arrayType;

    private boolean                     oiu;

    /**
     * Held only in this wrapper; nothing here reads it from the credentials object.
     */
    private String                      errorMessage;

    public OIUCredentialsGetWrapperV1() {
        super();
    }

    /**
     * The getters below cast apiObject to OIUTrustedCredentials, so the object behind it must be
     * of that type or each such call fails with ClassCastException.
     */
    public OIUCredentialsGetWrapperV1(OIUTrustedCredentials actual) {
        super(actual);

    }

    /**
     * The display name is the host name, read through getHostName.
     */
    public String getName() {
        return getHostName();
    }

    /**
     * No overall state or system WWN is derived for credentials; both this getter and getSystemWWN
     * return null.
     */
    public OverallState getState() {
        return null;
    }

    public String getSystemWWN() {
        return null;
    }

    public String getHostName() {
        return ( (OIUTrustedCredentials) apiObject ).getHostName();
    }

    public String getIpAddress() {
        return ( (OIUTrustedCredentials) apiObject ).getIpAddress();
    }

    /**
     * A stored -1 comes back as null; any other value, for example 443, is boxed and returned
     * unchanged.
     */
    public Integer getPort() {
        int port = ( (OIUTrustedCredentials) apiObject ).getPort();
        if (port == -1) {
            return null;
        }
        return port;
    }

    public String getUserName() {
        return ( (OIUTrustedCredentials) apiObject ).getUserName();
    }

    public Boolean isSecure() {
        return ( (OIUTrustedCredentials) apiObject ).isSecure();
    }

    public Boolean isConnect() {
        return ( (OIUTrustedCredentials) apiObject ).isConnect();
    }

    public Boolean isSave() {
        return ( (OIUTrustedCredentials) apiObject ).isSave();
    }

    /**
     * Each call wraps the raw last-connect value in a new LocalizedCalendar; getLastDisconnected
     * and getLastUpdated follow the same pattern.
     */
    public LocalizedCalendar getLastConnected() {
        return new LocalizedCalendar( ( (OIUTrustedCredentials) apiObject ).getLastConnect());
    }

    public LocalizedCalendar getLastDisconnected() {
        return new LocalizedCalendar( ( (OIUTrustedCredentials) apiObject ).getLastDisconnect());
    }

    /**
     * WrapperUtil turns the raw connection state into its string form; getCredentialsState
     * converts the credentials state the same way.
     */
    public String getConnectionState() {
        return WrapperUtil.getConnectionState( ( (OIUTrustedCredentials) super.apiObject ).getConnectionState());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1#getConnectionDetailState
     * ()
     */

    @Override
    public String getConnectionDetailState() {
        // Returns the enum constant name of the detail state.
        return ( (OIUTrustedCredentials) apiObject ).getConnectionDetailState().name();
    }

    public String getCredentialsState() {
        return WrapperUtil.getCredentialsState( ( (OIUTrustedCredentials) super.apiObject ).getCredentialsState());
    }

    public boolean isInitialPollComplete() {
        return initialLoadComplete;
    }

    public void setInitialLoadComplete(boolean loaded) {
        this.initialLoadComplete = loaded;
    }

    public LocalizedCalendar getLastUpdated() {
        return new LocalizedCalendar(((OIUTrustedCredentials)apiObject).getLastUpdated());
    }

    public String getCertFingerprint() {
        return ( (OIUTrustedCredentials) apiObject ).getCertFingerprint();
    }

    /**
     * A fixed category string that does not depend on the credentials.
     */
    public String getCategory() {
        return "credentials";
    }

    @Override
    public String getOiuArrayId() {
        return ( (OIUTrustedCredentials) apiObject ).getOiuArrayId();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1#getOiuArrayType
     * ()
     */

    @Override
    public String getOiuArrayType() {
        // The stored array type is an enum; EnumToStringConverter maps it to text, the opposite
        // direction of the TextToEnumConverter call in OIUCredentialsSetWrapperV1.setOiuArrayType.
        return EnumToStringConverter.getSourceArrayTypeString( ( (OIUTrustedCredentials) apiObject ).getOiuArrayType());
    }

    /*
     * (non-Javadoc)
     * @see com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1#isOIU()
     */

    @Override
    public boolean isOIU() {
        return ( (OIUTrustedCredentials) apiObject ).isOIU();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.hp.tpd.federation.web.v1.wrappers.OIUCredentialsGetV1#getOiuPort()
     */

    @Override
    public int getOiuPort() {
        return ( (OIUTrustedCredentials) apiObject ).getOiuPort();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
