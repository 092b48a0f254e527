// Stand-in for the storage API's licensed feature of a system (outside code, not available).
package com.tpd.inform.data.array;

public class TPDLicenseFeature {

    private final String name;

    public TPDLicenseFeature(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
