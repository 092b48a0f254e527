// Stand-in for the console framework's status states (outside code, not available).
package com.hp.tpd.share.web.wrappers.base;

public enum AtlasState {
    OK,
    WARNING,
    CRITICAL,
    UNKNOWN
}
