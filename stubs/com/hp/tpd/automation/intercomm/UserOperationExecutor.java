// Stand-in for the console's automation module executor of user operations (outside code, not available).
// Lifecycle inside execute(...): _run(), which handles its own errors (setApplicationTaskRunning, the work,
// setApplicationTaskDone or updateApplicationTask(exception)); a task still running when _run() returns
// completes.
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.net.URI;

public abstract class UserOperationExecutor extends OperationExecutor {

    public UserOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID) throws BaseException {
        this(reqBaseURI, sessionToken, arrayUID, false);
    }

    /** systemTask: the task is the console's own work, not the session user's (it names no user). */
    public UserOperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID, boolean systemTask)
            throws BaseException {
        super(reqBaseURI, sessionToken, arrayUID);
        setSystemTask(systemTask);
    }

    /** The work of the task. */
    protected abstract void _run();

    public void setApplicationTaskRunning() {
        TPDApplicationTask t = currentTask();
        setState(t, TPDTaskState.RUNNING);
        store(t);
    }

    /** Finishes the task: COMPLETED when success, else EXCEPTION. */
    public void setApplicationTaskDone(boolean success) {
        TPDApplicationTask t = currentTask();
        setState(t, success ? TPDTaskState.COMPLETED : TPDTaskState.EXCEPTION);
        store(t);
    }

    @Override
    void runTask() {
        _run();
        finishTask(true);
    }
}
