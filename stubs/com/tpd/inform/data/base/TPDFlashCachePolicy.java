// Stand-in for the storage API's enum of the flash cache system policies (outside code, not available).
package com.tpd.inform.data.base;

public enum TPDFlashCachePolicy {
    DISABLED, ENABLED, NONE
}
