// Stand-in for the storage system API's authentication methods (outside code, not available).
package com.tpd.inform.api;

public enum TPDAuthenticationMethod {
    LOCAL,
    LDAP
}
