// Stand-in for the storage system API's connection state of a system (outside code, not available).
package com.tpd.inform.data.comm;

public enum TPDConnectionState {
    CONNECTED,
    CONNECTING,
    NOT_CONNECTED
}
