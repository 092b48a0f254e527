// Stand-in for the external-source import library's migration source object (outside code, not available):
// the common base of the migration source details (hosts, host sets, volumes, volume sets).
package com.tpd.inform.oiu.objects;

public class OiuMigrationSourceObject {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
