// Stand-in for the storage system API's states of an application task (outside code, not available).
package com.tpd.inform.data.task;

public enum TPDTaskState {
    RUNNING,
    COMPLETED,
    EXCEPTION,
    KILLED
}
