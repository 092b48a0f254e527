// Stand-in for the console's trusted credentials REST model (outside code, not available): saved
// credentials of an external system as the REST layer sends them.
package com.hp.tpd.foundation.web.v1.model.trusted;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;

import org.codehaus.jackson.annotate.JsonProperty;

public interface TrustedCredentialsGetV1 extends DeviceGet {

    @JsonProperty("state")
    OverallState getState();

    @JsonProperty("category")
    String getCategory();

    @JsonProperty("hostName")
    String getHostName();

    @JsonProperty("ipAddress")
    String getIpAddress();

    @JsonProperty("port")
    Integer getPort();

    @JsonProperty("userName")
    String getUserName();

    @JsonProperty("secure")
    Boolean isSecure();

    @JsonProperty("connect")
    Boolean isConnect();

    @JsonProperty("save")
    Boolean isSave();

    @JsonProperty("lastConnected")
    LocalizedCalendar getLastConnected();

    @JsonProperty("lastDisconnected")
    LocalizedCalendar getLastDisconnected();

    @JsonProperty("lastUpdated")
    LocalizedCalendar getLastUpdated();

    @JsonProperty("connectionState")
    String getConnectionState();

    @JsonProperty("credentialsState")
    String getCredentialsState();

    @JsonProperty("initialPollComplete")
    boolean isInitialPollComplete();

    @JsonProperty("certFingerprint")
    String getCertFingerprint();

    @JsonProperty("errorMessage")
    String getErrorMessage();
}
