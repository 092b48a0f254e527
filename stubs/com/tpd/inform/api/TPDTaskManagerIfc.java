// Stand-in for the storage system API's task manager interface (outside code, not available).
package com.tpd.inform.api;

import com.tpd.inform.data.task.TPDApplicationTask;
import com.tpd.inform.datastore.immutable.IList;

public interface TPDTaskManagerIfc {

    /** Every application task in the data store. */
    IList<TPDApplicationTask> getApplicationTasks();
}
