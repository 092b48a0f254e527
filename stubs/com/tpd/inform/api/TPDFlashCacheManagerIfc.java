// Stand-in for the storage system API's flash cache manager interface (outside code, not available).
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDFlashCacheState;
import com.tpd.inform.data.exception.TPDException;

public interface TPDFlashCacheManagerIfc {

    /** The flash cache state of the system that holds the object with this UID, or null. */
    TPDFlashCacheState getFlashCacheState(String uid) throws TPDException;
}
