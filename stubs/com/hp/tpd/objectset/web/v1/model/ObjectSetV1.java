// Stand-in for the console's object set module model of a host set or volume set (outside code, not
// available). The module only casts to it.
package com.hp.tpd.objectset.web.v1.model;

public interface ObjectSetV1 {
}
