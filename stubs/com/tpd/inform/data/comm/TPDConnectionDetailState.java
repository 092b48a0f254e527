// Stand-in for the storage system API's detailed connection state of an external source (outside
// code, not available).
package com.tpd.inform.data.comm;

public enum TPDConnectionDetailState {
    CACERT_UPLOAD_NEEDED,
    CACHE_REFRESH_COMPLETED,
    CACHE_REFRESH_FAILED,
    CACHE_REFRESH_IN_PROGRESS,
    CERT_VALIDATION_NEEDED,
    CONNECT_IN_PROGRESS,
    INVALID_CREDENTIALS,
    UNABLE_CONNECT,
    UNSUPPORTED_INFORM_VERSION,
    USER_DISCONNECTED,
    USER_INVALID_ROLE
}
