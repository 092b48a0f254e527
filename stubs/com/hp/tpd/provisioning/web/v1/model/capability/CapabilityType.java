// Stand-in for the console's provisioning module capability names (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.capability;

public enum CapabilityType {
    AUTO_EXPIRE, COMMENT, DEDUP, DEVICE_SPEED, DEVICE_TYPE, DOMAIN, IS_NO_CACHE, IS_ONE_HOST, IS_STALE_SNAP,
    IS_ZERO_DETECT, IS_ZERO_FILL, PROVISIONING_TYPE, RAID_TYPE, SNAP_ALLOC_LIMIT, SNAP_ALLOC_WARN, THIN_PERSISTENCE,
    THIN_PROVISIONING, USER_ALLOC_LIMIT, USER_ALLOC_WARN, VIRTUAL_LOCK, VOLUME_SIZE, VOLUME_TYPE;
}
