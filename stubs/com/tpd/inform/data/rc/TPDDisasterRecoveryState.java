// Stand-in for the storage system API's disaster-recovery state of a remote-copy group (outside code,
// not available).
package com.tpd.inform.data.rc;

public enum TPDDisasterRecoveryState {
    NORMAL
}
