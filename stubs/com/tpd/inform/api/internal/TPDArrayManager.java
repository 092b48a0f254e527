// Stand-in for the storage system API's array manager (outside code, not available): reads the systems of
// the TPDDataStore.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDArrayManagerIfc;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

public class TPDArrayManager implements TPDArrayManagerIfc {

    @Override
    public IList<TPDStorageArray> getAllArrays() {
        return IList.of(TPDDataStore.getInstance().getAll(TPDStorageArray.class));
    }
}
