// Stand-in for the console's trusted credentials input model (outside code, not available): the JSON body
// that saves credentials of an external system.
package com.hp.tpd.foundation.web.v1.model.trusted;

import com.tpd.inform.data.comm.TPDTrustedCredentials;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public interface TrustedCredentialsSetV1 {

    /** The credentials object the body fills. */
    @JsonIgnore
    TPDTrustedCredentials getApiObject();

    @JsonProperty("systemAddress")
    void setSystemAddress(String systemAddress);

    @JsonProperty("systemAddress")
    String getSystemAddress();

    @JsonProperty("userName")
    void setUserName(String userName);

    @JsonProperty("userName")
    String getUserName();

    @JsonProperty("password")
    void setPassword(String password);

    @JsonProperty("password")
    String getPassword();

    @JsonProperty("secure")
    void setSecure(Boolean secure);

    @JsonProperty("secure")
    Boolean isSecure();

    @JsonProperty("connect")
    void setConnect(Boolean connect);

    @JsonProperty("connect")
    Boolean isConnect();

    @JsonProperty("save")
    void setSave(Boolean save);

    @JsonProperty("save")
    Boolean isSave();

    @JsonProperty("certFingerprint")
    void setCertFingerprint(String certFingerprint);

    @JsonProperty("certFingerprint")
    String getCertFingerprint();

    @JsonProperty("certValidated")
    void setCertValidated(boolean validated);

    @JsonProperty("certValidated")
    boolean getCertValidated();

    @JsonProperty("updateConnect")
    void setUpdateConnect(boolean updateConnect);

    @JsonProperty("updateConnect")
    boolean isUpdateConnect();

    @JsonProperty("uidList")
    void setUidList(List<String> uidList);

    @JsonProperty("uidList")
    List<String> getUidList();
}
