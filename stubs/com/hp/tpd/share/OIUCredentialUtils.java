// Stand-in for the console framework's credential lock box (outside code, not available): the saved
// credentials of external import sources (OIU), kept in memory by UID, at most one entry per UID.
package com.hp.tpd.share;

import com.tpd.inform.oiu.objects.OIUTrustedCredentials;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OIUCredentialUtils {

    private static final Map<String, OIUTrustedCredentials> LOCK_BOX = new LinkedHashMap<String, OIUTrustedCredentials>();

    private OIUCredentialUtils() {
    }

    /** Every saved entry, in the order saved (a copy: changing the list leaves the lock box as it is). */
    public static synchronized List<OIUTrustedCredentials> getFromLockBox() throws BaseException {
        return new ArrayList<OIUTrustedCredentials>(LOCK_BOX.values());
    }

    /** The entry with this UID, or null. */
    public static synchronized OIUTrustedCredentials getFromLockBox(String uid) throws BaseException {
        return uid == null ? null : LOCK_BOX.get(uid);
    }

    /** Stand-in helper: empties the lock box (the host, when it loads the systems). */
    public static synchronized void clear() {
        LOCK_BOX.clear();
    }

    public static synchronized void removeFromLockBox(String uid) throws BaseException {
        if (uid != null) {
            LOCK_BOX.remove(uid);
        }
    }

    /**
     * Saves the entry under its UID, replacing an entry with the same UID. An entry without a UID gets
     * one derived from its system address (and array id), so the same source keeps the same UID.
     */
    public static synchronized void saveInLockBox(OIUTrustedCredentials credentials) throws BaseException {
        if (credentials == null) {
            throw new BaseException("No credentials to save", 400);
        }
        if (credentials.getUID() == null) {
            String key = "oiu-credentials:" + credentials.getSystemAddress() + ":" + credentials.getOiuArrayId();
            credentials.setUID(UUID.nameUUIDFromBytes(key.getBytes()).toString());
        }
        LOCK_BOX.put(credentials.getUID(), credentials);
    }
}
