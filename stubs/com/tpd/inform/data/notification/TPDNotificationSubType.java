// Stand-in for the storage system API's notification sub-types (outside code, not available).
package com.tpd.inform.data.notification;

public enum TPDNotificationSubType {
    FEDERATION_CLUSTER
}
