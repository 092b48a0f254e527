// Stand-in for the console's automation module answer to a task request (outside code, not available): the
// task (uid, name, state, steps, messages) and its URI, as the REST layer sends it.
package com.hp.tpd.automation.intercomm;

import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ApplicationTaskResponse {

    private final ApplicationTaskWrapper applicationTask;
    private final String taskURI;

    ApplicationTaskResponse(ApplicationTaskWrapper applicationTask, String taskURI) {
        this.applicationTask = applicationTask;
        this.taskURI = taskURI;
    }

    @JsonIgnore
    public ApplicationTaskWrapper getApplicationTask() {
        return applicationTask;
    }

    @JsonProperty("taskURI")
    public String getTaskURI() {
        return taskURI;
    }

    @JsonProperty("uid")
    public String getUID() {
        return task().getUID();
    }

    @JsonProperty("name")
    public String getName() {
        return task().getName();
    }

    @JsonProperty("state")
    public TPDTaskState getState() {
        return task().getState();
    }

    @JsonProperty("step")
    public int getStep() {
        return task().getStep();
    }

    @JsonProperty("maxStep")
    public int getMaxStep() {
        return task().getMaxStep();
    }

    /** The task's messages, oldest first. */
    @JsonProperty("messages")
    public List<String> getMessages() {
        List<String> messages = new ArrayList<String>();
        for (Pair<Calendar, String> message : task().getDetailMessages()) {
            messages.add(message.getRight());
        }
        return messages;
    }

    private TPDApplicationTask task() {
        return (TPDApplicationTask) applicationTask.getApiObject();
    }
}
