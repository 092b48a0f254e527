// Stand-in for the storage system API's trusted credentials of an external system (outside code,
// not available): address, user, password and connect options (uid, name, arrayUID come from
// TPDBaseObject).
package com.tpd.inform.data.comm;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDTrustedCredentials extends TPDBaseObject {

    private String systemAddress;
    private String userName;
    private String password;
    private Boolean secure;
    private Boolean connect;
    private Boolean save;
    private String certFingerprint;

    public TPDTrustedCredentials() {
    }

    public String getSystemAddress() {
        return systemAddress;
    }

    public void setSystemAddress(String systemAddress) {
        this.systemAddress = systemAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @JsonProperty("secure")
    public Boolean isSecure() {
        return secure;
    }

    public void setSecure(Boolean secure) {
        this.secure = secure;
    }

    @JsonProperty("connect")
    public Boolean isConnect() {
        return connect;
    }

    public void setConnect(Boolean connect) {
        this.connect = connect;
    }

    @JsonProperty("save")
    public Boolean isSave() {
        return save;
    }

    public void setSave(Boolean save) {
        this.save = save;
    }

    public String getCertFingerprint() {
        return certFingerprint;
    }

    public void setCertFingerprint(String certFingerprint) {
        this.certFingerprint = certFingerprint;
    }
}
