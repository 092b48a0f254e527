// Stand-in for the storage system API's migration helpers (outside code, not available).
package com.tpd.inform.api.internal.util;

import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.federation.TPDMigration;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class TPDMigrationUtil {

    private static final TPDMigrationUtil INSTANCE = new TPDMigrationUtil();

    private TPDMigrationUtil() {
    }

    public static TPDMigrationUtil getInstance() {
        return INSTANCE;
    }

    /** The password in stored form ("enc:" and its Base64 text; not a real cipher); null stays null. */
    public String encrypt(String password) throws TPDException {
        if (password == null) {
            return null;
        }
        return "enc:" + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /** Every migration (peer motion) of the data store. */
    public IList<TPDMigration> getMigrations() {
        return IList.of(TPDDataStore.getInstance().getAll(TPDMigration.class));
    }
}
