/*
 * Describes a storage array for migration through four maps from UID to name, one each for
 * volumes, hosts, volume sets and host sets. The array constructor fills system identity through
 * the inherited setters and creates the four maps empty, while the no-argument constructor leaves
 * them null. Each add method creates its map on first use, so adding works after either
 * constructor, but a getter returns null for a no-argument instance whose map has not had an entry
 * added.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrationStorageArrayViewV1;
import com.hp.tpd.federation.web.v1.wrappers.SystemInfoWrapperV1;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.util.TPDTHashMap;

import java.util.Map;

public class MigrationStorageArrayViewWrapperV1 extends SystemInfoWrapperV1 implements MigrationStorageArrayViewV1
{
    private Map<String, String> volumes;
    private Map<String, String> hosts;
    private Map<String, String> vvsets;
    private Map<String, String> hostsets;

    public MigrationStorageArrayViewWrapperV1()
    {
        this.volumes = null;
        this.hosts = null;
        this.vvsets = null;
        this.hostsets = null;
    }

    public MigrationStorageArrayViewWrapperV1(TPDStorageArray array)
    {
        // Records the array as the source object before copying identity; the array UID serves as
        // both the UID and the system WWN.
        this.setApiObject(array);
        this.setUID(array.getArrayUID());
        this.setSystemWWN(array.getArrayUID());
        this.setSystemName(array.getName());
        this.setModel(array.getModel());
        // Needs a non-null version on the array.
        this.setVersion(array.getVersion().toString());

        this.volumes = new TPDTHashMap<String, String>();
        this.hosts = new TPDTHashMap<String, String>();
        this.vvsets = new TPDTHashMap<String, String>();
        this.hostsets = new TPDTHashMap<String, String>();
    }

    /**
     * Returns the stored map itself, or null if built without an array and nothing was added.
     */
    @Override
    public Map<String, String> getVolumes()
    {
        return volumes;
    }

    @Override
    public Map<String, String> getVolumeSets()
    {
        return vvsets;
    }

    @Override
    public Map<String, String> getHosts()
    {
        return hosts;
    }

    @Override
    public Map<String, String> getHostSets()
    {
        return hostsets;
    }

    /**
     * add a volume.
     *
     * @param uid
     *            uid value
     * @param name
     *            name value
     */
    public void addVolume(final String uid, final String name)
    {
        // Lazy creation covers instances from the no-argument constructor.
        if (volumes == null)
        {
            volumes = new TPDTHashMap<String, String>();
        }
        // A repeated UID replaces the earlier name, so adding ("u1", "a") then ("u1", "b") leaves
        // "b".
        volumes.put(uid, name);
    }

    /**
     * add a host.
     *
     * @param uid
     *            uid value
     * @param name
     *            name value
     */
    public void addHost(final String uid, final String name)
    {
        if (hosts == null)
        {
            hosts = new TPDTHashMap<String, String>();
        }
        // As with volumes, a repeated host UID keeps only the last name.
        hosts.put(uid, name);
    }

    /**
     * add a volume set.
     *
     * @param uid
     *            uid value
     * @param name
     *            name value
     */
    public void addVolumeSet(final String uid, final String name)
    {
        if (vvsets == null)
        {
            vvsets = new TPDTHashMap<String, String>();
        }
        // A repeated volume set UID keeps only the last name.
        vvsets.put(uid, name);
    }

    /**
     * add a host set.
     *
     * @param uid
     *            uid value
     * @param name
     *            name value
     */
    public void addHostSet(final String uid, final String name)
    {
        if (hostsets == null)
        {
            hostsets = new TPDTHashMap<String, String>();
        }
        // A repeated host set UID keeps only the last name.
        hostsets.put(uid, name);
    }
}
