// Stand-in for the external-source import library's migration source item (outside code, not available): the
// hosts, host sets, volumes and volume sets involved when the named source items are migrated.
package com.tpd.inform.oiu.objects;

import java.util.ArrayList;
import java.util.List;

public class OiuMigrationSourceItem {
    private List<OiuMigrationHost> hosts = new ArrayList<OiuMigrationHost>();
    private List<OiuMigrationHostSet> hostSets = new ArrayList<OiuMigrationHostSet>();
    private List<OiuMigrationVolume> volumes = new ArrayList<OiuMigrationVolume>();
    private List<OiuMigrationVolumeSet> vvSets = new ArrayList<OiuMigrationVolumeSet>();

    public List<OiuMigrationHost> getHosts() {
        return hosts;
    }

    public List<OiuMigrationHostSet> getHostSets() {
        return hostSets;
    }

    public List<OiuMigrationVolume> getVolumes() {
        return volumes;
    }

    public List<OiuMigrationVolumeSet> getVvSets() {
        return vvSets;
    }
}
