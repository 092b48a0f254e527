/*
 * Builds a migration view of one volume from either an OiuMigrationVolume or a TPDVolume, copying
 * identity (system WWN, name, UID, domain, capacity unit) into the DeviceGetClient base and the
 * volume details into this object's fields. The getters then serve the VolumeDetailsViewV1
 * interface, scaling the stored byte size with the base class's capacity unit and wrapping
 * provisioning, RAID and device type as MigrationCapWrapperV1 entries. No constructor sets the
 * copy, schedule and flash-cache flags or the CPG property views, so callers must use their
 * setters after construction for getFeaturesNotMigrated and the CPG getters to reflect them.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.web.v1.model.MigrationCapV1;
import com.hp.tpd.federation.web.v1.model.MigrationPriority;
import com.hp.tpd.federation.web.v1.wrappers.MigrationCapWrapperV1;
import com.hp.tpd.provisioning.web.base.ProvisioningType;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.json.JsonPair;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.oiu.objects.OiuMigrationVolume;
import com.tpd.inform.util.TPDStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents details about a volume to be migrated.
 */
public class VolumeDetailsViewWrapperV1 extends DeviceGetClient implements VolumeDetailsViewV1
{
    /**
     * Display labels for features; getFeaturesNotMigrated puts FEATURE_SNAP, FEATURE_SCHEDULE,
     * FEATURE_QOS and FEATURE_FLASHCACHE, in that order, into its localized warning.
     */
    public static final String FEATURE_AO = "Adaptive Optimization Group";
    public static final String FEATURE_QOS = "Priority Optimization Group";
    public static final String FEATURE_SCHEDULE = "Schedule";
    public static final String FEATURE_EXPTIME = "Expiration Time";
    public static final String FEATURE_VIRTUALLOCK = "Retention Time";
    public static final String FEATURE_SNAP = "Virtual Copy";
    public static final String FEATURE_FLASHCACHE = "Flash Cache";
    public static final String FEATURE_USERLIMIT = "User Space Allocation Limit";
    public static final String FEATURE_USERWARNING = "User Space Allocation Warning";
    public static final String FEATURE_COPYLIMIT = "Snapshot Space Allocation Limit";
    public static final String FEATURE_COPYWARNING = "Snapshot Space Allocation Warning";
    private String volWWN = null;
    /**
     * Raw size in bytes; getSize converts it to the current capacity unit each time it is called.
     */
    private long virtualSizeBytes;
    private String usrCpgName = null;
    private String copyCpgName = null;
    private LocalizedCalendar expirationTime = null;
    private LocalizedCalendar retentionTime = null;
    private MigrationCapV1 provisioningType = null;
    private MigrationCapV1 raidType = null;
    private MigrationCapV1 deviceType = null;
    private String deviceSpeed = null;
    private List<String> exportHostNames = null;
    private List<String> exportHostSetNames = null;
    private long userAllocLimit;
    private long userAllocWarning;
    private long copyAllocLimit;
    private long copyAllocWarning;
    private String remoteCopyGroup = null;
    /**
     * Stays at the default until setMigrationPriority is given a non-empty name or value.
     */
    private MigrationPriority migrationPriority = MigrationPriority.getDefault();
    /**
     * Only the TPDVolume constructor adds entries, so a volume built from an OIU record has an
     * empty list here.
     */
    private List<MigrationCapWrapperV1> capabilities = new ArrayList<>();
    private CpgPropViewV1 userCpg;
    private CpgPropViewV1 copyCpg;
    private boolean hasCopies = false;
    private boolean hasSchedules = false;
    private boolean isThinProvisioned = false;
    private boolean isDedup = false;
    private boolean isPolicyZeroDetect = false;
    private boolean isPolicyZeroFill = false;
    private boolean isRemoteCopy = false;
    private boolean isRetentionTimeSet = false;
    private boolean isQos = false;
    private boolean isAo = false;
    private boolean isFlashCache = false;
    private boolean isCompressed = false;

    /**
     * Set only by the OIU constructor; on the TPDVolume path both maps stay null, and their
     * getters return that null rather than an empty map.
     */
    private Map<String, Long> hostExportsLunIdMap = null;
    private Map<String, Long> hostSetExportsLunIdMap = null;
    private String oiuUserCpgType = null;

    public VolumeDetailsViewWrapperV1()
    {
    }

    /**
     * The OIU record supplies no expiration, retention or allocation limits, so those fields keep
     * their defaults, and the provisioning type is always built from TPDTpType.TPVV.
     */
    public VolumeDetailsViewWrapperV1(OiuMigrationVolume oiuVolume, CapacityUnit capacityUnit)
    {

        super.setSystemWWN(oiuVolume.getOiuSystemUid());
        super.setName(oiuVolume.getName());
        super.setUID(oiuVolume.getUid());
        super.setDomain(oiuVolume.getDomain());
        super.setCapacityUnit(capacityUnit);
        volWWN = oiuVolume.getWwn();
        virtualSizeBytes = oiuVolume.getSizeInBytes();
        setUsrCpgName(oiuVolume.getUsrCpgName());
        setCopyCpgName(oiuVolume.getCopyCpgName());
        setIsAo(oiuVolume.getIsAo());
        setIsQos(oiuVolume.getIsQos());
        // A null set list becomes an empty list, so setSetNames never receives null.
        if (oiuVolume.getVvSets()!=null) {
            setSetNames(oiuVolume.getVvSets());
        }
        else {
            setSetNames(Collections.emptyList());
        }
        String provisioningTypeOIU = StringUtils.isEmpty(oiuVolume.getProvisioningType()) ? ProvisioningType.THIN.getLocalizedString() : oiuVolume.getProvisioningType();
        String raidTypeOIU = oiuVolume.getRaidType();
        String driveTypeOIU = oiuVolume.getDriveType();
        String driveSpeedOIU = oiuVolume.getDriveSpeed();

        setProvisioningType(new MigrationCapWrapperV1(CapabilityType.PROVISIONING_TYPE.toString(), WrapperUtil.getProvisioningType(TPDTpType.TPVV), TPDTpType.TPVV.toLocalizedString()));
        setRaidType(new MigrationCapWrapperV1(CapabilityType.RAID_TYPE.toString(), raidTypeOIU));
        setDeviceType(new MigrationCapWrapperV1(CapabilityType.DEVICE_TYPE.toString(), driveTypeOIU));
        setDeviceSpeed(driveSpeedOIU);
        // Host and host-set names come from the key sets of the record's LUN maps, so both maps
        // must be non-null; list order follows the maps' iteration order.
        setExportHostNames(oiuVolume.getHostExportsLunIdMap().keySet().stream().collect(Collectors.toList()));
        setExportHostSetNames(new ArrayList<>(oiuVolume.getHostSetExportsLunIdMap().keySet()));
        // The record's maps are stored as given, so later changes to them show through the
        // getters.
        this.setHostExportsLunIdMap(oiuVolume.getHostExportsLunIdMap());
        this.setHostSetExportsLunIdMap(oiuVolume.getHostSetExportsLunIdMap());

    }

    public VolumeDetailsViewWrapperV1(TPDVolume volume, CapacityUnit capacityUnit)
    {

        super.setSystemWWN(volume.getArrayUID());
        super.setName(volume.getName());
        super.setUID(volume.getUID());
        super.setDomain(volume.getDomain());
        super.setCapacityUnit(capacityUnit);

        // The raw WWN passes through makeWWN before it is stored, unlike the OIU path, which
        // stores the record's WWN as is.
        setWWN(WrapperUtil.makeWWN(volume.getWWN()));
        virtualSizeBytes = volume.getVirtualSpace().getTotal();

        setUsrCpgName(volume.getUserCpgName());
        setCopyCpgName(volume.getCopyCpgName());
        if (volume.getSetNames()!=null){
            setSetNames(volume.getSetNames());
        }
        else {
            setSetNames(Collections.emptyList());
        }
        setExpirationTime(new LocalizedCalendar(volume.getExpirationTime()));
        setRetentionTime(new LocalizedCalendar(volume.getRetentionTime()));

        WrapperUtil.getProvisioningType(volume);
        setProvisioningType(new MigrationCapWrapperV1(CapabilityType.PROVISIONING_TYPE.toString(), WrapperUtil.getProvisioningType(volume), WrapperUtil.getFriendlyProvisioningTypeText (volume)));
        setRaidType(new MigrationCapWrapperV1(CapabilityType.RAID_TYPE.toString(), WrapperUtil.getRaid(volume.getRaid()), WrapperUtil.getFriendlyRaidText (volume.getRaid())));
        setDeviceType(new MigrationCapWrapperV1(CapabilityType.DEVICE_TYPE.toString(), WrapperUtil.getDeviceType(volume.getDeviceType()), WrapperUtil.getFriendlyDeviceTypeText(volume.getDeviceType())));

        // A speed of -1 is treated like a missing speed: deviceSpeed stays null, which makes
        // getOiuUserCpgType use its shorter format.
        if (volume.getDeviceSpeed()!=null&&volume.getDeviceSpeed().getSpeed()!=-1)
        {
            setDeviceSpeed(WrapperUtil.makeDeviceSpeed(volume.getDeviceSpeed()).getText());
        }
        setExportHostNames(volume.getExportHostNames());
        setExportHostSetNames(volume.getExportHostSetNames());

        setUserAllocLimit(volume.getUserAllocLimit());
        setUserAllocWarning(volume.getUserAllocWarning());
        setCopyAllocLimit(volume.getCopyAllocLimit());
        setCopyAllocWarning(volume.getCopyAllocWarning());
        setRemoteCopyGroup(volume.getRemoteCopyGroup());

        setIsRemoteCopy(volume.isRemoteCopy());
        setIsRetentionTimeSet(volume.isRetentionTimeSet());
        // Dedup (TDVV) volumes are excluded from the thin flag, so such a volume reports isDedup
        // true and isThinProvisioned false, and the two flags are never both true on this path.
        setIsThinPrivisioned(volume.isThinProvisioned() && !volume.isTdvvProvisioned());
        setIsDedup(volume.isTdvvProvisioned());
        setIsCompressed(volume.getIsPolCompress());
        setIsPolicyZeroDetect(volume.isPolicyZeroDetect());
        setIsPolicyZeroFill(volume.isPolicyZeroFill());

        // The four allocation entries are always added, as decimal strings of the long values (a
        // limit of 0 becomes "0"). The remaining entries follow in a fixed order and only when
        // their condition holds.
        capabilities.add(new MigrationCapWrapperV1(CapabilityType.USER_ALLOC_LIMIT.toString(),String.valueOf(volume.getUserAllocLimit())));
        capabilities.add(new MigrationCapWrapperV1(CapabilityType.USER_ALLOC_WARN.toString(), String.valueOf(volume.getUserAllocWarning())));
        capabilities.add(new MigrationCapWrapperV1(CapabilityType.SNAP_ALLOC_LIMIT.toString(), String.valueOf(volume.getCopyAllocLimit())));
        capabilities.add(new MigrationCapWrapperV1(CapabilityType.SNAP_ALLOC_WARN.toString(), String.valueOf(volume.getCopyAllocWarning())));
        // Expiration and retention entries carry the remaining time rather than the calendar
        // value, and they appear only when that time is set.
        if (volume.isExpirationTimeSet())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.AUTO_EXPIRE.toString(),String.valueOf(volume.getExpirationTimeRemainder())));
        }
        if (volume.isRetentionTimeSet())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.VIRTUAL_LOCK.toString(), String.valueOf(volume.getRetentionTimeRemainder())));
        }
        // Policy entries carry only the constant text "Available"; their presence in the list is
        // what marks the policy as on.
        if (volume.isPolicyStaleSnapshot())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.IS_STALE_SNAP.toString(), "Available"));
        }
        if (volume.isPolicyOneHost())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.IS_ONE_HOST.toString(), "Available"));
        }
        if (volume.isPolicyZeroDetect())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.IS_ZERO_DETECT.toString(), "Available"));
        }
        if (volume.isPolicyZeroFill())
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.IS_ZERO_FILL.toString(), "Available"));
        }
        // Empty or null comments add no entry.
        if (StringUtils.isNotEmpty(volume.getComments()))
        {
            capabilities.add(new MigrationCapWrapperV1(CapabilityType.COMMENT.toString(),volume.getComments()));
        }

    }

    public void setWWN(String volWWN)
    {
        this.volWWN = volWWN;
    }

    @Override
    public String getWWN()
    {
        return volWWN;
    }

    public void setUsrCpgName(String usrCpgName)
    {
        this.usrCpgName = usrCpgName;
    }

    @Override
    public String getUsrCpgName()
    {
        return usrCpgName;
    }

    public void setCopyCpgName(String copyCpgName)
    {
        this.copyCpgName = copyCpgName;
    }

    @Override
    public String getCopyCpgName()
    {
        return copyCpgName;
    }

    /**
     * Accepts the wrapper class but stores it as the interface type the getter returns; the same
     * applies to setCopyCpg.
     */
    public void setUserCpg(CpgPropViewWrapperV1 userCpg)
    {
        this.userCpg = userCpg;
    }

    @Override
    public CpgPropViewV1 getUserCpg()
    {
        return userCpg;
    }

    public void setCopyCpg(CpgPropViewWrapperV1 copyCpg)
    {
        this.copyCpg = copyCpg;
    }

    @Override
    public CpgPropViewV1 getCopyCpg()
    {
        return copyCpg;
    }

    public void setExpirationTime(LocalizedCalendar expirationTime)
    {
        this.expirationTime = expirationTime;
    }

    public LocalizedCalendar getExpirationTime()
    {
        return this.expirationTime;
    }

    public void setRetentionTime(LocalizedCalendar retentionTime)
    {
        this.retentionTime = retentionTime;
    }

    public LocalizedCalendar getRetentionTime()
    {
        return this.retentionTime;
    }

    public void setProvisioningType(MigrationCapWrapperV1 provisioningType)
    {
        this.provisioningType = provisioningType;
    }

    @Override
    public MigrationCapV1 getProvisioningType()
    {
        return provisioningType;
    }

    public void setRaidType(MigrationCapWrapperV1 raidType)
    {
        this.raidType = raidType;
    }

    @Override
    public MigrationCapV1 getRaidType()
    {
        return raidType;
    }

    public void setDeviceType(MigrationCapWrapperV1 deviceType)
    {
        this.deviceType = deviceType;
    }

    @Override
    public MigrationCapV1 getDeviceType()
    {
        return deviceType;
    }

    public void setDeviceSpeed(String deviceSpeed)
    {
        this.deviceSpeed = deviceSpeed;
    }

    @Override
    public String getDeviceSpeed()
    {
        return deviceSpeed;
    }

    public void setExportHostNames(List<String> exportHostNames)
    {
        this.exportHostNames = exportHostNames;
    }

    @Override
    public List<String> getExportHostNames()
    {
        // The TPDVolume constructor can store a null list from the volume, so null is turned into
        // an immutable empty list here.
        if (exportHostNames == null)
            return Collections.emptyList();
        return exportHostNames;
    }

    public void setExportHostSetNames(List<String> exportHostSetNames)
    {
        this.exportHostSetNames = exportHostSetNames;
    }

    @Override
    public List<String> getExportHostSetNames()
    {
        if (exportHostSetNames == null)
            return Collections.emptyList();
        return exportHostSetNames;
    }

    @Override
    public List<String> getExportHostAndHostSetNames()
    {
        // Builds a new list on each call: host names first, then each host-set name prefixed with
        // "set:". For example, hosts [h1] and sets [s1] give [h1, set:s1]. The fields are read
        // directly, so a null list simply contributes nothing.
        List<String> exportHostAndHostSetNames = new ArrayList<String>();

        if (!TPDCollectionUtil.nullOrEmpty(exportHostNames))
        {
            exportHostAndHostSetNames.addAll(exportHostNames);
        }

        if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames))
        {
            for (String exportHostSetName : exportHostSetNames)
            {
                exportHostAndHostSetNames.add("set:" + exportHostSetName);
            }
        }

        return exportHostAndHostSetNames;
    }

    public void setUserAllocLimit(long userAllocLimit)
    {
        this.userAllocLimit = userAllocLimit;
    }

    public long getUserAllocLimit()
    {
        return userAllocLimit;
    }

    public void setUserAllocWarning(long userAllocWarning)
    {
        this.userAllocWarning = userAllocWarning;
    }

    public long getUserAllocWarning()
    {
        return userAllocWarning;
    }

    public void setCopyAllocLimit(long copyAllocLimit)
    {
        this.copyAllocLimit = copyAllocLimit;
    }

    public long getCopyAllocLimit()
    {
        return copyAllocLimit;
    }

    public void setCopyAllocWarning(long copyAllocWarning)
    {
        this.copyAllocWarning = copyAllocWarning;
    }

    public long getCopyAllocWarning()
    {
        return copyAllocWarning;
    }

    public void setRemoteCopyGroup(String remoteCopyGroup)
    {
        this.remoteCopyGroup = remoteCopyGroup;
    }

    @Override
    public String getRemoteCopyGroup()
    {
        return remoteCopyGroup;
    }

    public void setCapabilityValues(List<MigrationCapWrapperV1> capabilities)
    {
        this.capabilities = capabilities;
    }

    @Override
    public List<MigrationCapWrapperV1> getCapabilityValues()
    {
        // The field is null only after setCapabilityValues(null); the constructors leave it
        // non-null.
        if (capabilities == null)
            return Collections.emptyList();
        return capabilities;
    }

    @Override
    public Double getSize()
    {
        // Uses the capacity unit held by the base class at call time, so changing that unit after
        // construction changes the returned size but not getVirtualSizeBytes.
        return WrapperUtil.getValueScaledAsDouble(virtualSizeBytes, getCapacityUnit());
    }

    @Override
    public long getVirtualSizeBytes()
    {
        return virtualSizeBytes;
    }

    /**
     * The name wins over the value. Both are resolved through the enum's valueOf by constant name,
     * so a string that matches no constant throws IllegalArgumentException. When both are empty
     * the current priority is kept, and the pair itself must not be null.
     */
    public void setMigrationPriority(JsonPair<String, String> priority)
    {
        String priorityName = priority.getLeft();
        String priorityValue = priority.getRight();
        if(StringUtils.isNotEmpty(priorityName))
        {
            migrationPriority = MigrationPriority.valueOf(priorityName);
        }
        else if (StringUtils.isNotEmpty(priorityValue))
        {
            migrationPriority = MigrationPriority.valueOf(MigrationPriority.class, priorityValue);
        }
    }

    @Override
    public JsonPair<String, String> getMigrationPriority()
    {
        // Returns a new pair each call holding the constant name and its localized text, so
        // passing this pair back to setMigrationPriority restores the same priority through the
        // name.
        return new JsonPair<String, String>(migrationPriority.name(), migrationPriority.getLocalizedString());
    }

    public void setIsRetentionTimeSet(boolean isRetentionTimeSet)
    {
        this.isRetentionTimeSet = isRetentionTimeSet;
    }

    @Override
    public boolean isRetentionTimeSet()
    {
        return isRetentionTimeSet;
    }

    public void setHasCopies(boolean hasCopies)
    {
        this.hasCopies = hasCopies;
    }

    public boolean hasCopies()
    {
        return hasCopies;
    }

    public void setHasSchedules(boolean hasSchedules)
    {
        this.hasSchedules = hasSchedules;
    }

    public boolean hasSchedules()
    {
        return hasSchedules;
    }

    public void setIsAo(boolean isAo){
        this.isAo = isAo;
    }
    @Override
    public boolean isAo(){
        return isAo;
    }
    public void setIsQos(boolean isQos){
        this.isQos = isQos;
    }
    @Override
    public boolean isQos(){
        return isQos;
    }
    public void setIsFlashCache(boolean isFlashCache) {
        this.isFlashCache = isFlashCache;
    }
    @Override
    public boolean isFlashCache() {
        return isFlashCache;
    }

    public void setIsThinPrivisioned(boolean isThinPrivisioned)
    {
        this.isThinProvisioned = isThinPrivisioned;
    }

    @Override
    public boolean isThinProvisioned() {
        return isThinProvisioned;
    }

    public void setIsDedup(boolean isDedup)
    {
        this.isDedup = isDedup;
    }

    @Override
    public boolean isDedup() {
        return isDedup;
    }

    @Override
    public boolean isCompressed() {
        return isCompressed;
    }

    public void setIsCompressed(boolean isCompressed) {
        this.isCompressed = isCompressed;
    }

    public void setIsPolicyZeroDetect(boolean isPolicyZeroDetect)
    {
        this.isPolicyZeroDetect = isPolicyZeroDetect;
    }

    public boolean isPolicyZeroDetect()
    {
        return isPolicyZeroDetect;
    }

    public void setIsPolicyZeroFill(boolean isPolicyZeroFill)
    {
        this.isPolicyZeroFill = isPolicyZeroFill;
    }

    public boolean isPolicyZeroFill()
    {
        return isPolicyZeroFill;
    }

    public void setIsRemoteCopy(boolean isRemoteCopy)
    {
        this.isRemoteCopy = isRemoteCopy;
    }

    @Override
    public boolean isRemoteCopy()
    {
        return isRemoteCopy;
    }

    @Override
    public String getFeaturesNotMigrated() {

        // Stays null when no flag applies, so callers get null rather than an empty string.
        String featuresNotMigrated = null;
        List<String> features = new ArrayList<>();

        // Flags are checked in a fixed order, which sets the order of labels in the message. For
        // example, hasCopies and isQos give the labels Virtual Copy and Priority Optimization
        // Group, joined by getCSVString and passed as the single message argument. isAo is not
        // checked here.
        if (hasCopies) {
            features.add(FEATURE_SNAP);
        }
        if (hasSchedules) {
            features.add(FEATURE_SCHEDULE);
        }
        if (isQos) {
            features.add(FEATURE_QOS);
        }
        if (isFlashCache) {
            features.add(FEATURE_FLASHCACHE);
        }
        if (!features.isEmpty()) {
            featuresNotMigrated = getLocalizedMessage("MigrationPreCheckWarning.featureNotMigrate", TPDStringUtil.getCSVString(features));
        }
        // A set retention time adds the source-volume message: alone when no feature was listed,
        // otherwise after the feature message with a ". " separator.
        if(this.isRetentionTimeSet()) {
            if(StringUtils.isEmpty(featuresNotMigrated)) {
                featuresNotMigrated = getLocalizedMessage("MigrationPreCheckWarning.sourceVolumeNotDelete");
            } else {
                featuresNotMigrated = featuresNotMigrated.concat(". ").concat(getLocalizedMessage("MigrationPreCheckWarning.sourceVolumeNotDelete"));
            }
        }
        return featuresNotMigrated;
    }

    /**
     * Passes null to the registry when there are no arguments; otherwise it passes a new mutable
     * list of the arguments as objects.
     */
    private String getLocalizedMessage(String messageId, String... messageArgs){
        List<Object> messageList = null;

        if(messageArgs != null && messageArgs.length > 0){
            messageList = new ArrayList<>(Arrays.asList(messageArgs));
        }

        return MessageRegistryStore.INSTANCE.getLocalizedMessage(messageId, messageList);
    }

    @Override
    public Map<String, Long> getHostExportsLunIdMap()
    {
        // Null for volumes built from a TPDVolume or with the no-argument constructor.
        return hostExportsLunIdMap;
    }

    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap)
    {
        this.hostExportsLunIdMap = hostExportsLunIdMap;
    }

    @Override
    public Map<String, Long> getHostSetExportsLunIdMap()
    {
        return hostSetExportsLunIdMap;
    }

    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap)
    {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap;
    }

    /**
     * @return the RAID type followed by the device type and, when known, the device speed in parentheses
     */
    public String getOiuUserCpgType(){
        // raidType and deviceType must be non-null, as both argument constructors ensure. With
        // RAID value R and device value D this gives "R (D)"; with speed S it gives "R (D S)".
        if (deviceSpeed == null){
            return String.format("%s (%s)", raidType.getValue(), deviceType.getValue());
        }
        return String.format("%s (%s %s)", raidType.getValue(), deviceType.getValue(), deviceSpeed);
    }
}
