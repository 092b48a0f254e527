// Stand-in for the console framework's error helpers (outside code, not available): ready-made
// BaseExceptions for common refusals.
package com.hp.tpd.share;

import com.hp.tpd.logic.util.SystemUtil;
import com.tpd.inform.data.array.TPDStorageArray;

public final class ErrorsUtil {

    private ErrorsUtil() {
    }

    /** An object the user may not see, or that does not exist: 403. */
    public static BaseException reportObjectForbidden() {
        return new BaseException("The object does not exist or you do not have access to it.", 403)
                .setExtendedErrorMessage("ErrorsUtil.objectForbidden");
    }

    /** The connection to a storage system failed: 503, naming the system when the store knows it. */
    public static BaseException reportArrayConnectionFailed(String systemWWN) {
        TPDStorageArray array = SystemUtil.getStorageArray(systemWWN);
        String system = array != null && array.getName() != null ? array.getName() : systemWWN;
        return new BaseException("The connection to the storage system " + system + " failed.", 503)
                .setExtendedErrorMessage("ErrorsUtil.arrayConnectionFailed", system);
    }
}
