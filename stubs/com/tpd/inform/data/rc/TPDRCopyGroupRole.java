// Stand-in for the storage system API's role of a remote-copy group on its system (outside code, not
// available).
package com.tpd.inform.data.rc;

public enum TPDRCopyGroupRole {
    PRIMARY,
    SECONDARY
}
