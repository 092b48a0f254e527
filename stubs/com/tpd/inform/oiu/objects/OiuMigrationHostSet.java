// Stand-in for the external-source import library's migration host set (outside code, not available).
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

public class OiuMigrationHostSet extends OiuMigrationSourceObject {
    private List<String> hosts = new ArrayList<String>();

    /** Names of the member hosts. */
    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : hosts;
    }
}
