// Stand-in for the console's automation module executor of update operations (outside code, not available).
// Lifecycle inside execute(...): executeUpdate(); the task completes when it returns and fails when it throws.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;

public abstract class UpdateOperationExecutor extends OperationExecutor {

    /** Name of the task's system; null for "GLOBAL-ALL", none or an unknown system. */
    protected String arrayName;

    public UpdateOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID) throws BaseException {
        super(reqBaseURI, sessionToken, arrayUID);
        TPDStorageArray array = TPDDataStore.getInstance().getArray(arrayUID);
        this.arrayName = array == null ? null : array.getName();
    }

    /** Does the update (and its waits); a throw fails the task. */
    public abstract void executeUpdate() throws Exception;

    /** The task now waits for the change to show. */
    public void setApplicationTaskCheckIfUpdated() {
        updateApplicationTask(ViewUtils.localizedString("TPDAppTaskMessage.CHECK_UPDATED", "Waiting for the change."));
    }

    @Override
    void runTask() throws Exception {
        executeUpdate();
        finishTask(true);
    }
}
