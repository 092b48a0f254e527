// Stand-in for the storage system API's answer to a connect request to an external source
// (outside code, not available): built by the OIU manager.
package com.tpd.inform.data.comm;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDConnectResponse {

    private final String arrayUID;
    private final TPDConnectionState connectionState;
    private final TPDConnectionDetailState connectionDetailState;

    public TPDConnectResponse(String arrayUID, TPDConnectionState connectionState,
                              TPDConnectionDetailState connectionDetailState) {
        this.arrayUID = arrayUID;
        this.connectionState = connectionState;
        this.connectionDetailState = connectionDetailState;
    }

    public String getArrayUID() {
        return arrayUID;
    }

    public TPDConnectionState getConnectionState() {
        return connectionState;
    }

    public TPDConnectionDetailState getConnectionDetailState() {
        return connectionDetailState;
    }
}
