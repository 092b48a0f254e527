// Stand-in for the console's automation module executor base (outside code, not available): the common part of
// CreateOperationExecutor, UpdateOperationExecutor, RemoveOperationExecutor and UserOperationExecutor. An
// executor's task is a TPDApplicationTask kept in TPDDataStore. Unlike the console, which runs the work in
// the background, the stand-in runs it at once inside execute(...) (the storage stand-in applies changes
// at once, so the waits end on their first poll) and returns the finished task. A failure of the work marks
// the task failed with its message; execute(...) itself throws only what its caller's checks throw. A wait
// with no end of its own is cut off (see keepTaskSessionAlive()).
// One executor, RefreshOIUCacheExec, marks the external source's credentials "refresh in progress" after
// its super.execute(...) returns; run at once, its work would be done by then and that mark would
// overwrite the work's "refresh completed". Its work therefore runs after execute() has returned, as in
// the console: it waits in a queue that the host runs before its next call (runSubmittedTasks) and drops
// when it loads the systems again (discardSubmittedTasks).
package com.hp.tpd.automation.intercomm;

import com.hp.tpd.foundation.intercomm.SessionCommunicator;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDApplicationTaskAction;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.util.TPDI18N;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.apache.commons.lang3.tuple.ImmutablePair;

public abstract class OperationExecutor {

    /** Poll interval of the waits, in ms. */
    protected static final Long CACHE_WAIT_SLEEP = Long.valueOf(100L);

    /** Budget of one wait, in ms. */
    private static final long MAX_CACHE_WAIT = 3000L;

    /** Simple name of the executor whose work runs after its execute() has returned (see above). */
    private static final String BACKGROUND_EXECUTOR = "RefreshOIUCacheExec";

    /** Background work submitted and not run yet, oldest first (the host runs one call at a time). */
    private static final List<OperationExecutor> SUBMITTED = new ArrayList<OperationExecutor>();

    protected URI reqBaseURI;

    protected Logger logger;

    private final String sessionToken;
    private final String arrayUID;
    private boolean systemTask;

    private String taskName;
    private String taskUID;
    private TPDApplicationTask task;
    private long taskStartMillis;

    /** The task will be bound to the system arrayUID ("GLOBAL-ALL" or null: to none). */
    protected OperationExecutor(URI reqBaseURI, String sessionToken, String arrayUID) throws BaseException {
        SessionCommunicator.checkSessionToken(sessionToken);
        this.reqBaseURI = reqBaseURI;
        this.sessionToken = sessionToken;
        this.arrayUID = arrayUID;
        this.logger = Logger.getLogger(getClass());
    }

    /** Checks the request and runs it as a task through execute(taskName, type, maxSteps[, resource]). */
    public abstract ApplicationTaskResponse execute() throws BaseException;

    /** The executor's own work, with the lifecycle of its kind of executor. */
    abstract void runTask() throws Exception;

    public ApplicationTaskResponse execute(String taskName, TPDTaskType type, int maxSteps) throws BaseException {
        return execute(taskName, type, maxSteps, null);
    }

    /**
     * Creates the task (running, bound to the resource when one is given), runs the work and returns the
     * finished task.
     */
    public ApplicationTaskResponse execute(String taskName, TPDTaskType type, int maxSteps, TPDBaseObject resource)
            throws BaseException {
        TPDApplicationTask newTask = new TPDApplicationTask();
        newTask.setUID(UUID.randomUUID().toString());
        newTask.setName(taskName);
        newTask.setArrayUID(arrayUID);
        newTask.setType(type);
        newTask.setState(TPDTaskState.RUNNING);
        newTask.setStep(0);
        newTask.setMaxStep(maxSteps);
        newTask.setStartTime(Calendar.getInstance());
        newTask.setResourceUID(resource == null ? null : resource.getUID());
        if (!systemTask) {
            newTask.setUser(SessionCommunicator.getSessionCredentials(reqBaseURI, sessionToken).getUserName());
        }
        taskUID = newTask.getUID();
        this.taskName = taskName;
        store(newTask);

        if (BACKGROUND_EXECUTOR.equals(getClass().getSimpleName())) {
            SUBMITTED.add(this);
        } else {
            runWork();
        }
        return new ApplicationTaskResponse(new ApplicationTaskWrapper(currentTask()), taskURI());
    }

    private void runWork() {
        taskStartMillis = System.currentTimeMillis();
        try {
            runTask();
        } catch (Exception e) {
            logger.warn("Task '" + taskName + "' failed: " + e.getLocalizedMessage());
            updateApplicationTask(e);
        }
    }

    /** Runs the background work submitted so far, oldest first (the host, before each call). */
    public static void runSubmittedTasks() {
        while (!SUBMITTED.isEmpty()) {
            SUBMITTED.remove(0).runWork();
        }
    }

    /** Drops the background work not run yet (the host, when it loads the systems again). */
    public static void discardSubmittedTasks() {
        SUBMITTED.clear();
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getTaskUID() {
        return taskUID;
    }

    /** Budget of one wait, in ms. */
    public long getMaxCacheWait() {
        return MAX_CACHE_WAIT;
    }

    /**
     * Called on each pass of the executors' waits, some of which have no time limit of their own (the waits
     * for a running migration to end). In the console it keeps the task's session from expiring. The
     * stand-in's sessions do not expire, and its store changes at once but never moves a running migration
     * on, so a task still waiting getMaxCacheWait() ms after its work began waits for what will not happen
     * (e.g. the task that scanFederationMigrations makes for the running migration of systems.json, whose
     * wait would never end): the task is then failed. The exception is unchecked because the callers
     * declare no checked exception that would fit.
     */
    public void keepTaskSessionAlive() {
        if (taskUID != null && System.currentTimeMillis() - taskStartMillis > getMaxCacheWait()) {
            throw new IllegalStateException(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT")
                                            + " (the task ran " + getMaxCacheWait() + " ms)");
        }
    }

    /** Lifetime of the task's session in minutes; the stand-in's sessions do not expire, so it has no effect. */
    public void setClonedSessionTimeout(int minutes) {
    }

    /** The storage operation the task runs now. */
    public void setApplicationTaskExecCommand(String opName) {
        TPDApplicationTask t = currentTask();
        t.setExecCommand(opName);
        advance(t);
        store(t);
    }

    /** Adds a progress message. */
    public void updateApplicationTask(String message) {
        TPDApplicationTask t = currentTask();
        addMessage(t, message);
        store(t);
    }

    /** Sets the state and adds a progress message; COMPLETED finishes the task. */
    public void updateApplicationTask(TPDTaskState state, String message) {
        TPDApplicationTask t = currentTask();
        addMessage(t, message);
        if (state == TPDTaskState.RUNNING) {
            advance(t);
        }
        setState(t, state);
        store(t);
    }

    /** Marks the task failed with the exception's message. The work may go on. */
    public void updateApplicationTask(Exception e) {
        TPDApplicationTask t = currentTask();
        String message = e.getLocalizedMessage();
        addMessage(t, message == null ? e.getClass().getSimpleName() : message);
        setState(t, TPDTaskState.EXCEPTION);
        store(t);
    }

    /** The UID of the object the task made or works on. */
    public void updateApplicationTaskRefUID(String uid) {
        TPDApplicationTask t = currentTask();
        t.setRefUID(uid);
        store(t);
    }

    public void updateApplicationTaskShortMessage(String msg) {
        TPDApplicationTask t = currentTask();
        t.setShortMessage(msg);
        store(t);
    }

    /** The link the console shows for the task. */
    public void updateApplicationTaskAction(TPDApplicationTaskAction action) {
        TPDApplicationTask t = currentTask();
        t.setAction(action);
        store(t);
    }

    /** The task now waits for the removed object (multiple: objects) to disappear (update and remove). */
    public void setApplicationTaskCheckIfRemoved(boolean multiple) {
        updateApplicationTask(multiple
                ? ViewUtils.localizedString("TPDAppTaskMessage.CHECK_REMOVED_MULTIPLE", "Waiting for the removals.")
                : ViewUtils.localizedString("TPDAppTaskMessage.CHECK_REMOVED", "Waiting for the removal."));
    }

    /** Polls until every UID is gone from the store; throws on timeout. */
    public void waitForObjectsToDisappear(Collection<String> uids) throws Exception {
        waitUntil(() -> uids.stream().allMatch(uid -> TPDDataStore.getInstance().get(uid) == null));
    }

    /** Polls until the UID is gone from the store; throws on timeout. */
    public void waitForObjectToDisappear(String uid) throws Exception {
        waitForObjectsToDisappear(Collections.singletonList(uid));
    }

    // ---- for the executor bases ----

    /** Polls every CACHE_WAIT_SLEEP ms until the condition holds; throws after getMaxCacheWait() ms. */
    void waitUntil(BooleanSupplier condition) throws Exception {
        long timeout = System.currentTimeMillis() + getMaxCacheWait();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= timeout) {
                throw new Exception(TPDI18N.getLocalizedString("TPDAppTaskMessage.TIMED_OUT"));
            }
            Thread.sleep(CACHE_WAIT_SLEEP);
        }
    }

    void setSystemTask(boolean systemTask) {
        this.systemTask = systemTask;
    }

    String getArrayUID() {
        return arrayUID;
    }

    /** Sets RUNNING, or finishes the task: COMPLETED or EXCEPTION (KILLED too) with its end time. */
    void setState(TPDApplicationTask t, TPDTaskState state) {
        t.setState(state);
        if (state == TPDTaskState.COMPLETED) {
            t.setStep(t.getMaxStep());
        }
        t.setEndTime(state == TPDTaskState.RUNNING ? null : Calendar.getInstance());
    }

    /** Finishes a task that is still running: COMPLETED when success, else EXCEPTION. */
    void finishTask(boolean success) {
        TPDApplicationTask t = currentTask();
        if (t.getState() == TPDTaskState.RUNNING) {
            setState(t, success ? TPDTaskState.COMPLETED : TPDTaskState.EXCEPTION);
            store(t);
        }
    }

    /** The task as stored now (the work may have stored a rebuilt copy). */
    TPDApplicationTask currentTask() {
        TPDBaseObject stored = TPDDataStore.getInstance().get(taskUID);
        if (stored instanceof TPDApplicationTask) {
            task = (TPDApplicationTask) stored;
        }
        return task;
    }

    void store(TPDApplicationTask t) {
        task = t;
        TPDDataStore.getInstance().put(t);
    }

    private static void addMessage(TPDApplicationTask t, String message) {
        if (message != null) {
            t.getDetailMessages().add(new ImmutablePair<Calendar, String>(Calendar.getInstance(), message));
        }
    }

    /** One more step done, short of the last one (which completion sets). */
    private static void advance(TPDApplicationTask t) {
        if (t.getStep() < t.getMaxStep() - 1) {
            t.setStep(t.getStep() + 1);
        }
    }

    private String taskURI() {
        String base = reqBaseURI == null ? "" : reqBaseURI.toString();
        if (!base.isEmpty() && !base.endsWith("/")) {
            base = base + "/";
        }
        return base + "tasks/" + taskUID;
    }
}
