// Stand-in for the storage system API's array manager interface (outside code, not available).
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDArrayManagerIfc {

    /** Every storage system in the data store. */
    IList<TPDStorageArray> getAllArrays();
}
