// Stand-in for the storage system API's port protocols (outside code, not available).
package com.tpd.inform.data.port;

public enum TPDPortType {
    FC,
    ISCSI
}
