// Stand-in for the storage system API's task manager (outside code, not available): reads the application
// tasks of the TPDDataStore.
package com.tpd.inform.api.internal;

import com.tpd.inform.api.TPDTaskManagerIfc;
import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.datastore.TPDDataStore;
import com.tpd.inform.datastore.immutable.IList;

public class TPDTaskManager implements TPDTaskManagerIfc {

    @Override
    public IList<TPDApplicationTask> getApplicationTasks() {
        return IList.of(TPDDataStore.getInstance().getAll(TPDApplicationTask.class));
    }
}
