// Stand-in for the storage system API's host manager interface (outside code, not available).
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.host.TPDHostPersona;

public interface TPDHostManagerIfc {

    /** The host persona with this id on the system, or null. */
    TPDHostPersona getPersona(TPDStorageArray array, long persona);
}
