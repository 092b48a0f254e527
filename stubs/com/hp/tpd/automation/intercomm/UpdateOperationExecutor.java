// Stand-in for the console's automation module executor of update operations (outside code, not available).
// The work (see OperationExecutor for when it runs): executeUpdate(); the task completes when it returns
// and fails when it throws.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;

import java.net.URI;

public abstract class UpdateOperationExecutor extends OperationExecutor {

    public UpdateOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID) throws BaseException {
        super(reqBaseURI, sessionToken, arrayUID);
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
