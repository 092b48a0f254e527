// Stand-in for the console's automation module task helpers (outside code, not available).
package com.hp.tpd.automation.intercomm;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.datastore.TPDDataStore;

public class ApplicationTaskHelper {

    private ApplicationTaskHelper() {
    }

    /** The object the task was started for (its resource), as stored now; null when none or gone. */
    public static TPDBaseObject getObject(TPDApplicationTask task) {
        if (task == null || task.getResourceUID() == null) {
            return null;
        }
        return TPDDataStore.getInstance().get(task.getResourceUID());
    }
}
