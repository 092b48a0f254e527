// Stand-in for the storage system API's user operations (outside code, not available): the operations a
// session may be allowed per system, each with the command name recorded on application tasks.
package com.tpd.inform.api;

import com.tpd.inform.data.base.TPDVersion;

public enum TPDOperation {
    COPY_DOMAIN("createdomain"),
    COPY_DOMAIN_SET("createdomainset"),
    COPY_HOST("createhost"),
    COPY_HOST_SET("createhostset"),
    COPY_SNMP_MGR("addsnmpmgr"),
    COPY_SNMP_PW("setsnmppw"),
    FED_CREATE("createfed"),
    FED_EDIT("setfed"),
    FED_REMOVE("removefed"),
    HOST_REMOVE("removehost"),
    PM_ADMIT("admitpm"),
    PM_IMPORT("importpm"),
    PORT_CFG("controlport"),
    RC_GROUP_CREATE("creatercopygroup"),
    SET_LDAP_CONFIG("setauthparam"),
    SYSTEM_MODIFY("setsys"),
    USER_CREATE("createuser");

    private final String command;

    TPDOperation(String command) {
        this.command = command;
    }

    /** The command name of the operation; the same on every system version. */
    public String getOperationName(TPDVersion version) {
        return command;
    }
}
