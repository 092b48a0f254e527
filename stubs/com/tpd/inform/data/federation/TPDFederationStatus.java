// Stand-in for the storage API's federation status of a system, link or port (outside code, not available).
package com.tpd.inform.data.federation;

public enum TPDFederationStatus {
    NORMAL, PEERPORT_SEE_MULTI_HOSTPORTS, SYSTEM_DISCONNECTED, VPORT_LINK_ERROR
}
