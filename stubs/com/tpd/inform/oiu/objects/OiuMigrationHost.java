// Stand-in for the external-source import library's migration host (outside code, not available).
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.Collection;

public class OiuMigrationHost extends OiuMigrationSourceObject {
    private Collection<String> wwpn = new ArrayList<String>();

    /** The host's port WWNs (hex, '-' separators allowed). */
    public Collection<String> getWwpn() {
        return wwpn;
    }

    public void setWwpn(Collection<String> wwpn) {
        this.wwpn = wwpn == null ? new ArrayList<String>() : wwpn;
    }
}
