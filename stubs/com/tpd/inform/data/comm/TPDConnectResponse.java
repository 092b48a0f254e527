// Stand-in for the storage system API's answer to a connect request to an external source
// (outside code, not available): a plain bean filled by the OIU manager.
package com.tpd.inform.data.comm;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDConnectResponse {

    private String arrayUID;
    private TPDConnectionState connectionState;
    private TPDConnectionDetailState connectionDetailState;

    public TPDConnectResponse() {
    }

    public TPDConnectResponse(String arrayUID, TPDConnectionState connectionState,
                              TPDConnectionDetailState connectionDetailState) {
        this.arrayUID = arrayUID;
        this.connectionState = connectionState;
        this.connectionDetailState = connectionDetailState;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }

    public TPDConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(TPDConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public TPDConnectionDetailState getConnectionDetailState() {
        return connectionDetailState;
    }

    public void setConnectionDetailState(TPDConnectionDetailState connectionDetailState) {
        this.connectionDetailState = connectionDetailState;
    }
}
