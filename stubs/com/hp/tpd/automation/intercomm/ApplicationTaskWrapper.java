// Stand-in for the console's automation module wrapper of an application task (outside code, not available):
// a view of the TPDApplicationTask in TPDDataStore.
package com.hp.tpd.automation.intercomm;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.datastore.TPDDataStore;

public class ApplicationTaskWrapper {

    private TPDApplicationTask apiObject;

    public ApplicationTaskWrapper(TPDApplicationTask task) {
        this.apiObject = task;
    }

    /** The task as stored now. */
    public TPDBaseObject getApiObject() {
        TPDBaseObject stored = TPDDataStore.getInstance().get(apiObject.getUID());
        if (stored instanceof TPDApplicationTask) {
            apiObject = (TPDApplicationTask) stored;
        }
        return apiObject;
    }

    /** Replaces the task, in the store too (the wrapper stands for the stored task). */
    public void setApiObject(TPDBaseObject task) {
        if (task instanceof TPDApplicationTask) {
            apiObject = (TPDApplicationTask) task;
            TPDDataStore.getInstance().put(apiObject);
        }
    }

    public TPDTaskState getTaskState() {
        return task().getState();
    }

    public int getMaxStep() {
        return task().getMaxStep();
    }

    public int getStep() {
        return task().getStep();
    }

    private TPDApplicationTask task() {
        return (TPDApplicationTask) getApiObject();
    }
}
