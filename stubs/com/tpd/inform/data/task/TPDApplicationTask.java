// Stand-in for the storage system API's application task (outside code, not available): the task
// object the executors keep in TPDDataStore; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.task;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.tpd.inform.data.base.TPDBaseObject;
import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDApplicationTask extends TPDBaseObject {

    private TPDTaskType type;
    private TPDApplicationType applicationType;
    private TPDTaskState state;
    private String refUID;
    private String resourceUID;
    private String user;
    private Calendar startTime;
    private Calendar endTime;
    private int step;
    private int maxStep;
    private String execCommand;
    private String shortMessage;
    private TPDApplicationTaskAction action;
    private List<Pair<Calendar, String>> detailMessages = new ArrayList<Pair<Calendar, String>>();

    public TPDApplicationTask() {
    }

    /** A builder starting from a copy of the task (same uid); build() gives a new task object. */
    public static Builder newBuilder(TPDApplicationTask task) {
        return new Builder(task);
    }

    public TPDTaskType getType() {
        return type;
    }

    public void setType(TPDTaskType type) {
        this.type = type;
    }

    /** Null for tasks of no particular application. */
    public TPDApplicationType getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(TPDApplicationType applicationType) {
        this.applicationType = applicationType;
    }

    public TPDTaskState getState() {
        return state;
    }

    public void setState(TPDTaskState state) {
        this.state = state;
    }

    /** UID of the object the task made or works on (for migration tasks: the migration). */
    public String getRefUID() {
        return refUID;
    }

    public void setRefUID(String refUID) {
        this.refUID = refUID;
    }

    /** UID of the resource object the task was started for (e.g. a federation cluster); may be null. */
    public String getResourceUID() {
        return resourceUID;
    }

    public void setResourceUID(String resourceUID) {
        this.resourceUID = resourceUID;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public void setExecCommand(String execCommand) {
        this.execCommand = execCommand;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    @JsonIgnore
    public void setAction(TPDApplicationTaskAction action) {
        this.action = action;
    }

    /** Time-stamped progress messages, oldest first; never null. */
    public List<Pair<Calendar, String>> getDetailMessages() {
        return detailMessages;
    }

    @JsonIgnore
    public void setDetailMessages(List<Pair<Calendar, String>> detailMessages) {
        this.detailMessages = detailMessages == null
            ? new ArrayList<Pair<Calendar, String>>() : new ArrayList<Pair<Calendar, String>>(detailMessages);
    }

    private void copyFrom(TPDApplicationTask t) {
        setUID(t.getUID());
        setName(t.getName());
        setArrayUID(t.getArrayUID());
        setFederationUID(t.getFederationUID());
        setOverallState(t.getOverallState());
        setShadowObject(t.isShadowObject());
        type = t.type;
        applicationType = t.applicationType;
        state = t.state;
        refUID = t.refUID;
        resourceUID = t.resourceUID;
        user = t.user;
        startTime = t.startTime;
        endTime = t.endTime;
        step = t.step;
        maxStep = t.maxStep;
        execCommand = t.execCommand;
        shortMessage = t.shortMessage;
        action = t.action;
        setDetailMessages(t.detailMessages);
    }

    /** Changes a copy of a task; build() returns the changed copy. */
    public static class Builder {

        private final TPDApplicationTask task = new TPDApplicationTask();

        Builder(TPDApplicationTask from) {
            if (from != null) {
                task.copyFrom(from);
            }
        }

        public void setApplicationType(TPDApplicationType applicationType) {
            task.setApplicationType(applicationType);
        }

        public void setRefUID(String refUID) {
            task.setRefUID(refUID);
        }

        public void setUser(String user) {
            task.setUser(user);
        }

        public void setStartTime(Calendar startTime) {
            task.setStartTime(startTime);
        }

        public void setEndTime(Calendar endTime) {
            task.setEndTime(endTime);
        }

        public void setState(TPDTaskState state) {
            task.setState(state);
        }

        public void setStep(int step) {
            task.setStep(step);
        }

        public int getMaxStep() {
            return task.getMaxStep();
        }

        public List<Pair<Calendar, String>> getDetailMessages() {
            return task.getDetailMessages();
        }

        public void setDetailMessages(List<Pair<Calendar, String>> detailMessages) {
            task.setDetailMessages(detailMessages);
        }

        public TPDApplicationTask build() {
            TPDApplicationTask built = new TPDApplicationTask();
            built.copyFrom(task);
            return built;
        }
    }
}
