// Stand-in for the storage system API's licensed features (outside code, not available): a feature is
// enabled on a system when the system's licence (TPDLicense) holds it.
package com.tpd.inform.api;

import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

public enum TPDFeature {
    ADAPTIVE_OPTIMIZATION(TPDLicense.ADAPTIVE_OPTIMIZATION);

    private final String licenseName;

    TPDFeature(String licenseName) {
        this.licenseName = licenseName;
    }

    /** True when the system with this UID is known and licensed for the feature. */
    public boolean isEnabled(String arrayUID) {
        TPDStorageArray array = TPDDataStore.getInstance().getArray(arrayUID);
        return array != null && array.getLicense() != null && array.getLicense().isLicensed(licenseName);
    }
}
