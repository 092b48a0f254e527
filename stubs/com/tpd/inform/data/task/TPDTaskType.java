// Stand-in for the storage system API's kinds of application task (outside code, not available).
package com.tpd.inform.data.task;

public enum TPDTaskType {
    USER_OPERATION
}
