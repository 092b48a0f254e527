// Stand-in for the console's object set module set types (outside code, not available).
package com.hp.tpd.objectset.web.v1.model;

public enum ObjectSetType {
    HOST, VOLUME;
}
