/*
 * Holds the details view of one migration source item and its storage system for serialization,
 * built from either a storage array or an OIU array and then filled through setters and add
 * methods. Both data constructors set system identity through the inherited SystemInfoWrapperV1
 * setters and start volumes, volume sets, members, destinations, migration types and the volume
 * set exports map empty, while remote copy groups, host sets, hosts and volume set comments stay
 * null until set. The no-argument constructor leaves every collection null. Several getters
 * compute on each call: export names are merged from volumes and volume sets, destinations are
 * returned sorted, valid destination UIDs are filtered by denial reason, and migration type enums
 * become name and display pairs.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.HostDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateRcGroupDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.federation.web.v1.model.MigrationItemType;
import com.hp.tpd.federation.web.v1.model.MigrationType;
import com.hp.tpd.federation.web.v1.wrappers.SystemInfoWrapperV1;
import com.hp.tpd.share.json.JsonPair;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.federation.TPDFederationCluster;
import com.tpd.inform.data.oiu.OIUStorageArray;
import com.tpd.inform.data.util.TPDCheapMap;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * MigrateSourceItemDetailsView wrapper, used to hold data for views (JSON, XML, etc).</br>
 */
public class MigrateSourceItemDetailsViewWrapperV1 extends SystemInfoWrapperV1 implements MigrateSourceItemDetailsViewV1
{
    private String itemUid;
    private String itemName;
    private MigrationItemType itemType;

    private String fedName;
    private String fedUid;
    private String persona;
    private List<VolumeDetailsViewV1> volumes;
    private List<VolumeSetDetailsViewV1> volumeSets;
    private Map<String, List<String>> volumeSetExportsMap;
    private Map<String, List<String>> hostSetsMap;
    private List<MigrateRcGroupDetailsViewV1> rcGroups;
    private List<DestinationArrayCapacityViewV1> destinations;
    private List<MigrationType> migrationTypes;
    private MigrationType defaultMigrationType;

    private List<String> members;

    private DestinationCpgCapacityViewV1 proposedDestinationCpg;

    private Map<String, String> vvSetComment;

    /**
     * Package-private flag; the OIU constructor sets it true, the storage array constructor sets
     * it false, and the no-argument constructor leaves the default false.
     */
    boolean isOIUitem;

    private List<HostDetailsViewV1> hosts;
    /**
     * Starts false in every constructor and changes only through setIsDataReady.
     */
    private boolean isDataReady;

    /**
     * Leaves all collections null, so addVolume, addVolumeSet, getMigrationTypes, getDestinations
     * and the volume set loop in getExportHostsAndHostSets throw NullPointerException until the
     * matching setters supply lists.
     */
    public MigrateSourceItemDetailsViewWrapperV1()
    {
        this.isDataReady = false;
    }

    @Override
    public boolean getIsOiuItem()
    {
        return isOIUitem;
    }

    public void setIsOiuItem(boolean isOIUitem)
    {
        this.isOIUitem = isOIUitem;
    }

    /**
     * Constructor using storage array data.
     *
     * @param fedCluster  the federation cluster
     * @param array  the storage array object
     */
    public MigrateSourceItemDetailsViewWrapperV1(TPDFederationCluster fedCluster, TPDStorageArray array)
    {
        isOIUitem = false;
        // Only this constructor records the source object through setApiObject.
        setApiObject(array);
        setUID(array.getArrayUID());
        setSystemWWN(array.getArrayUID());
        setSystemName(array.getName());
        setModel(array.getModel());
        // Needs a non-null version; the OIU constructor instead passes its firmware version string
        // through setVersionNoCheck.
        setVersion(array.getVersion().toString());
        // With no cluster, fedName and fedUid stay null.
        if (fedCluster != null)
        {
            fedName = fedCluster.getName();
            fedUid = fedCluster.getUID();
        }

        // Persona starts as an empty string rather than null, so getPersona returns "" until
        // setPersona is called.
        persona = "";
        volumes = new ArrayList<VolumeDetailsViewV1>();
        volumeSets = new ArrayList<VolumeSetDetailsViewV1>();
        members = new ArrayList<String>();
        destinations = new ArrayList<DestinationArrayCapacityViewV1>();
        migrationTypes = new ArrayList<MigrationType>();
        volumeSetExportsMap = new HashMap<String, List<String>>();
        // Stays null until setProposalForOneClick supplies a proposal.
        proposedDestinationCpg = null;
    }

    /**
     *
     * Constructor using OIU data.
     *
     * @param fedCluster  the federation cluster
     * @param array  the OIU array object
     */
    public MigrateSourceItemDetailsViewWrapperV1(TPDFederationCluster fedCluster, OIUStorageArray array)
    {
        isOIUitem = true;

        setUID(array.getArrayUID());
        setSystemWWN(array.getArrayUID());
        setSystemName(array.getName());
        setModel(array.getModel());
        // Firmware version arrives as a string and goes in as is, without the toString step the
        // storage array constructor uses.
        setVersionNoCheck(array.getFirmwareVersion());
        if (fedCluster != null)
        {
            fedName = fedCluster.getName();
            fedUid = fedCluster.getUID();
        }

        persona = "";
        volumes = new ArrayList<VolumeDetailsViewV1>();
        volumeSets = new ArrayList<VolumeSetDetailsViewV1>();
        members = new ArrayList<String>();
        destinations = new ArrayList<DestinationArrayCapacityViewV1>();
        migrationTypes = new ArrayList<MigrationType>();
        volumeSetExportsMap = new HashMap<String, List<String>>();
        proposedDestinationCpg = null;
    }

    @Override
    public String getTimestamp()
    {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the
        // result is the current time in the default time zone, in the form year month day,
        // underscore, 24-hour time, for example 20xxMMdd_143005 at 14:30:05.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return sdf.format(new Date());
    }

    @Override
    public String getItemUid()
    {
        return itemUid;
    }

    @Override
    public String getItemName()
    {
        return itemName;
    }

    @Override
    public JsonPair<String, String> getItemType()
    {
        // With no item set, the view gets null rather than a pair.
        if (itemType == null)
        {
            return null;
        }
        // The pair holds the enum constant name as key and its toString text as value.
        return new JsonPair<String, String>(itemType.name(), itemType.toString());
    }

    public MigrationItemType getItemTypeEnum()
    {
        return itemType;
    }

    public void setItemInfo(final String uid, final String name, final MigrationItemType itemType)
    {
        this.itemUid = uid;
        this.itemName = name;
        this.itemType = itemType;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show in the view.
     */
    public void setMembers(final List<String> setMembers)
    {
        this.members = setMembers;
    }

    @Override
    public String getFedName()
    {
        return this.fedName;
    }

    @Override
    public String getFedUid()
    {
        return this.fedUid;
    }

    @Override
    public String getPersona()
    {
        return this.persona;
    }

    public void setPersona(String persona)
    {
        this.persona = persona;
    }

    @Override
    public List<VolumeDetailsViewV1> getVolumes()
    {
        return volumes;
    }

    public void setVolumes(List<VolumeDetailsViewV1> volumes)
    {
        this.volumes = volumes;
    }

    public void addVolume(VolumeDetailsViewV1 volume)
    {
        // Needs volumes to be non-null, as it is after either data constructor.
        this.volumes.add(volume);
    }

    @Override
    public List<VolumeSetDetailsViewV1> getVolumeSets()
    {
        return volumeSets;
    }

    public void setVolumeSets(List<VolumeSetDetailsViewV1> volumeSets)
    {
        this.volumeSets = volumeSets;
    }

    public void addVolumeSet(VolumeSetDetailsViewWrapperV1 volumeSet)
    {
        // Takes the concrete wrapper type while the list holds the VolumeSetDetailsViewV1
        // interface.
        this.volumeSets.add(volumeSet);
    }

    @Override
    public List<MigrateRcGroupDetailsViewV1> getRemoteCopyGroups()
    {
        return rcGroups;
    }

    public void setRemoteCopyGroups(List<MigrateRcGroupDetailsViewV1> rcGroups)
    {
        this.rcGroups = rcGroups;
    }

    public void addRemoteCopyGroups(MigrateRcGroupDetailsViewWrapperV1 rcGroup)
    {
        // No constructor creates rcGroups, so setRemoteCopyGroups must run first or this throws
        // NullPointerException.
        this.rcGroups.add(rcGroup);
    }

    @Override
    public Map<String, List<String>> getVolumeSetExportsMap()
    {
        return volumeSetExportsMap;
    }

    public void setVolumeSetExportsMap(Map<String, List<String>> volumeSetExportsMap)
    {
        this.volumeSetExportsMap = volumeSetExportsMap;
    }

    @Override
    public List<String> getExportHostsAndHostSets()
    {
        // A null or empty volume list returns an immutable empty list, and volume sets are only
        // read when at least one volume exists.
        if (TPDCollectionUtil.nullOrEmpty(volumes))
        {
            return Collections.emptyList();
        }
        // A set removes duplicate names. For example, a volume exported to h1 and a volume set
        // exported to h1 and hs1 give h1 and hs1 once each. The result order is not defined.
        Set<String> exportHostsAndHostSets = new HashSet<String>();
        for (VolumeDetailsViewV1 volume : volumes)
        {
            if (volume.getExportHostNames() != null)
            {
                exportHostsAndHostSets.addAll(volume.getExportHostNames());
            }
            if (volume.getExportHostSetNames() != null)
            {
                exportHostsAndHostSets.addAll(volume.getExportHostSetNames());
            }
        }
        // volumeSets must be non-null here.
        for (VolumeSetDetailsViewV1 volumeSet : volumeSets)
        {
            if (volumeSet.getExportHostNames() != null)
            {
                exportHostsAndHostSets.addAll(volumeSet.getExportHostNames());
            }
            if (volumeSet.getExportHostSetNames() != null)
            {
                exportHostsAndHostSets.addAll(volumeSet.getExportHostSetNames());
            }
        }

        return new ArrayList<String>(exportHostsAndHostSets);
    }

    @Override
    public Map<String, List<String>> getHostSetsMap()
    {
        return hostSetsMap;
    }

    public void setHostSetsMap(Map<String, List<String>> hostSetsMap)
    {
        this.hostSetsMap = hostSetsMap;
    }

    @Override
    public List<DestinationArrayCapacityViewV1> getDestinations()
    {
        // Returns a new sorted list and leaves the stored list in its order. Names are compared in
        // lower case, so "beta" and "Alpha" come out as "Alpha", "beta". Every destination needs a
        // non-null name.
        return destinations.stream().sorted((w1, w2) -> w1.getName().toLowerCase().compareTo(w2.getName().toLowerCase()))
                .collect(Collectors.toList());
    }

    public void setDestinations(List<DestinationArrayCapacityViewV1> destinations)
    {
        this.destinations = destinations;
    }

    /**
     * A destination counts as valid when its localized denial reason is null or empty. For
     * example, destinations with reasons null, "" and "no space" give the first two UIDs, in
     * stored order rather than name order.
     */
    public List<String> getValidDestSystemWWNs()
    {
        List<String> validDestSystems = new ArrayList<String>();
        if (TPDCollectionUtil.nullOrEmpty(destinations))
        {
            return validDestSystems;
        }
        for (DestinationArrayCapacityViewV1 destination : destinations)
        {
            if (StringUtils.isEmpty(destination.getLocalizedDenialReason()))
            {
                validDestSystems.add(destination.getUID());
            }
        }
        return validDestSystems;
    }

    public List<MigrationType> getMigrationTypeEnums()
    {
        return migrationTypes;
    }

    public void setMigrationTypeEnum(List<MigrationType> migrationTypes)
    {
        this.migrationTypes = migrationTypes;
    }

    @Override
    public List<JsonPair<String, String>> getMigrationTypes()
    {
        List<JsonPair<String, String>> migTypes = new ArrayList<JsonPair<String, String>>();
        // Each pair holds the enum constant name and its display value; migrationTypes must be
        // non-null.
        for (MigrationType migtype : this.migrationTypes)
        {
            migTypes.add(new JsonPair<String, String>(migtype.name(), migtype.getDisplayValue()));
        }
        return migTypes;
    }

    @Override
    public MigrationType getDefaultMigrationType()
    {
        return defaultMigrationType;
    }

    public void setDefaultMigrationType(MigrationType defaultMigrationType)
    {
        this.defaultMigrationType = defaultMigrationType;
    }

    public void setProposalForOneClick(DestinationCpgCapacityViewV1 proposed)
    {
        proposedDestinationCpg = proposed;
    }

    @Override
    public DestinationCpgCapacityViewV1 getProposedDestCpg()
    {
        return proposedDestinationCpg;
    }

    @Override
    public Map<String, String> getVvSetComment()
    {
        return vvSetComment;
    }

    /**
     * Creates the map on first use. putIfAbsent keeps the first comment for a volume set name, so
     * adding "a" and then "b" for the same set leaves "a".
     */
    public void addVvSetComment(String vvSetName, String commemnt)
    {
        if (this.vvSetComment == null)
        {
            this.vvSetComment = new TPDCheapMap<String, String>();
        }
        this.vvSetComment.putIfAbsent(vvSetName, commemnt);
    }

    @Override
    public List<HostDetailsViewV1> getHosts()
    {
        return hosts;
    }

    public void setHosts(List<HostDetailsViewV1> hosts)
    {
        this.hosts = hosts;
    }

    @Override
    public boolean getIsDataReady()
    {
        return isDataReady;
    }

    public void setIsDataReady(boolean isDataReady)
    {
        this.isDataReady = isDataReady;
    }
}
