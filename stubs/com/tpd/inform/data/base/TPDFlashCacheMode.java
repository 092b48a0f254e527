// Stand-in for the storage API's enum of the flash cache modes (outside code, not available).
package com.tpd.inform.data.base;

public enum TPDFlashCacheMode {
    NOT_CONFIGURED
}
