// Stand-in for the storage system API's object set kinds (outside code, not available).
package com.tpd.inform.data.objset;

public enum TPDObjectSetType {
    HOST,
    VOLUME
}
