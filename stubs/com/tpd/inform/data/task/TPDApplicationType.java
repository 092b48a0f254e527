// Stand-in for the storage system API's application a task belongs to (outside code, not available).
package com.tpd.inform.data.task;

public enum TPDApplicationType {
    FEDERATION_MIGRATION
}
