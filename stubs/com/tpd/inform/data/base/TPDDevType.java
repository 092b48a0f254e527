// Stand-in for the storage API's enum of the disk device types (outside code, not available).
package com.tpd.inform.data.base;

public enum TPDDevType {
    FC, NL, SSD
}
