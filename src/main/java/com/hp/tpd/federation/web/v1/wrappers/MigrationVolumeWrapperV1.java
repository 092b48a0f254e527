package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationPriority;
import com.hp.tpd.federation.web.v1.model.MigrationVolumeV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder for one volume in a migration request. Most fields are stored and returned as
 * given, so nulls pass through unless a method below says otherwise.
 */
public class MigrationVolumeWrapperV1 implements MigrationVolumeV1 {

    /**
     * Name of the volume on the source system.
     */
    private String name;

    /**
     * Destination name of the volume.
     */
    private String dstName;

    /**
     * The serial number on the source array.
     */
    private String volumeWWN;

    /**
     * WWN of the destination system.
     */
    private String dstSystemWWN;

    /**
     * Volume migration priority over other pending migrations.
     */
    private MigrationPriority priority;

    /**
     * Provision Type. Parameter set to VVs.
     */
    private String provisioningType;

    /**
     * confirms if rescan is confirmed or not.
     */
    private boolean confirmRescan;


    /**
     * Need compression property. Parameter set to VVs.
     */
    private boolean needCompression;

    /**
     * Remote Copy Group of the PeerLink.
     */
    private String remoteCopyGroup;

    /**
     * List of destination export paths.
     */
    private List<String> exportHostNames;

    /**
     * vvSets attached to the volume.
     */
    private List<String> vvSets;

    /**
     * User Cpg property. Parameter set to VVs.
     */
    private String userCpg;

    /**
     * Snap Cpg property. Parameter set to VVs.
     */
    private String snapCpg;

    /**
     * List of all the capabilities backed at destination.
     */
    private List<MigrationCapWrapperV1> migrationCaps;

    /**
     * Host name to Lun Id Map.
     */
    private Map<String, Long> hostExportsLunIdMap;

    /**
     * HostSet name to Lun Id Map.
     */
    private Map<String, Long> hostSetExportsLunIdMap;

    /**
     * Virtual size of the volume to be migrated.
     */
    private long virtualSizeBytes;

    /**
     * Constructor for no args; defaults the provisioning type to full.
     */
    public MigrationVolumeWrapperV1() {
        // Starts as "PROVTYPE_FULL" so a volume that never calls setProvisioningType still reports
        // a provisioning type.
        provisioningType = "PROVTYPE_FULL";
    }

    /**
     * Sets the source volume Name.
     * @param name volume Name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the source volume Name.
     * @return Return volume Name.
     **/
    @Override
    public String getName() {
        return name;
    }

    /**
     * Sets the Destination volume name where volume Migration is performed.
     * @param dstName Destination volume name.
     */
    public void setDestinationName(String dstName) {
        this.dstName = dstName;
    }

    /**
     * Gets the Destination volume name where volume Migration is performed.
     * @return Returns the Destination volume name.
     */
    @Override
    public String getDestinationName() {
        return dstName;
    }

    /**
     * Sets the Volume WWN.
     * @param volumeWWN Volume WWN.
     */
    public void setVolumeWWN(String volumeWWN) {
        this.volumeWWN = volumeWWN;
    }

    /**
     * Gets the Volume WWN.
     * @return Returns the Volume WWN.
     */
    @Override
    public String getVolumeWWN() {
        return volumeWWN;
    }

    /**
     * Sets the Destination system WWN where volume Migration is performed.
     * @param dstSystemWWN Destination system WWN.
     */
    public void setDestinationSystemWWN(String dstSystemWWN) {
        this.dstSystemWWN = dstSystemWWN;
    }

    /**
     * Gets the Destination system WWN where volume Migration is performed.
     * @return Returns the Destination system WWN.
     */
    @Override
    public String getDestinationSystemWWN() {
        return dstSystemWWN;
    }
    /**
     * Sets the volume migration change priority.
     * @param priority priority of the volume migration.
     */
    public void setPriority(MigrationPriority priority) {
        this.priority = priority;
    }
    /**
     * Gets the volume migration change priority.
     * @return Returns the volume migration change priority.
     */
    @Override
    public MigrationPriority getPriority() {
        return priority;
    }
    /**
     * Sets the type of provisioning mechanism. Parameter set to VVs.
     * @param  provisioningType Provisioning type.
     */
    public void setProvisioningType(String provisioningType) {
        // A null or empty value resets the type to "PROVTYPE_FULL" rather than being stored, so
        // getProvisioningType never returns null or empty.
        if (provisioningType != null && !provisioningType.isEmpty()) {
            this.provisioningType = provisioningType;
        } else {
            this.provisioningType = "PROVTYPE_FULL";
        }
    }
    /**
     * Gets the type of provisioning mechanism. Parameter set to VVs.
     * @return Returns the type of provisioning mechanism.
     */
    @Override
    public String getProvisioningType() {
        return provisioningType;
    }
    /**
     * Setter method to call rescan.
     * @param confirmRescan confirmation value to call rescan
     */
    public void setConfirmRescan(boolean confirmRescan) {
        this.confirmRescan = confirmRescan;
    }
    /**
     * Sets the need compression property. Parameter set to VVs.
     * @param needCompression the needCompression to set.
     */
    public void setNeedCompression(boolean needCompression) {
        this.needCompression = needCompression;
    }
     /**
     * Gets the need compression property. Parameter set to VVs.
     * @return Returns the need compression property.
     */
    @Override
    public boolean getNeedCompression() {
        return this.needCompression;
    }
     /**
     * Getter method to call get the rescan property.
     * @return true or false value
     */
    @Override
    public boolean getConfirmRescan() {
        return this.confirmRescan;
    }
    /**
     * Sets the Remote Copy Group of the PeerLink.
     * @param remoteCopyGroup Remote Copy Group name.
     */
    public void setRemoteCopyGroup(String remoteCopyGroup) {
        this.remoteCopyGroup = remoteCopyGroup;
    }
    /**
     * Gets the Remote Copy Group of the PeerLink.
     * @return Returns the remote Copy Group name.
     */
    @Override
    public String getRemoteCopyGroup() {
        return remoteCopyGroup;
    }

    /**
     * Gets the user cpg name.
     * @return Returns the User Cpg Name.
     */
    @Override
    public String getCpgName() {
        return userCpg;
    }

    /**
     * Sets the user cpg name.
     * @param userCpg user-cpg name.
     */
    public void setCpgName(String userCpg) {
        this.userCpg = userCpg;
    }

    /**
     * Sets the snap-cpg name.
     * @param snapCpg snap cpg name.
     */
    public void setSnapCpgName(String snapCpg) {
        this.snapCpg = snapCpg;
    }
    /**
     * Gets the snap cpg name.
     * @return Returns the Snap Cpg Name.
     */
    @Override
    public String getSnapCpgName() {
        return snapCpg;
    }

    /**
     * Sets the  vvSet list to which the source volume belongs to.
     * @param vvSets List of vvSets.
     */
    public void setVvSets(List<String> vvSets) {
        // The list is stored by reference, so later changes by the caller are seen through
        // getVvSets, which may return null.
        this.vvSets = vvSets;
    }

    /**
     * Gets the  vvSet list to which the source volume belongs to.
     * @return Returns the List of vvSets of the source volume.
     */
    @Override
    public List<String> getVvSets() {
        return vvSets;
    }

    /**
     * Sets the  host name list to which the source volume is exported to.
     * @param hostName source volume host name
     */
    public void setExportHostNames(List<String> hostName) {
        // Stores the caller's list by reference. If that list is unmodifiable, addExportHostName
        // will throw on it.
        this.exportHostNames = hostName;
    }

    /**
     * Sets host name to which the source volume is exported to.
     * @param hostName source volume host name
     */
    public void addExportHostName(String hostName) {
        // Goes through the getter so a list is created on first use instead of failing on a null
        // field.
        this.getExportHostNames().add(hostName);
    }

    /**
     * Gets the  hosts to which the source volume is exported to.
     * @return Returns the List of hosts to which the source volume is exported to.
     */
    @Override
    public List<String> getExportHostNames() {
        // Creates and keeps a mutable list on first call, so this getter never returns null and
        // callers may add to the result.
        if (exportHostNames == null) {
            exportHostNames = new ArrayList<String>();
        }
        return exportHostNames;
    }

    /**
    * Sets the  List of all the migration capabilities configured for the array.
    * @param migrationCaps Configured migration capabilities.
    */
    public void setMigrationCaps(List<MigrationCapWrapperV1> migrationCaps) {
       this.migrationCaps = migrationCaps;
    }

    /**
    * Gets the  List of all the migration capabilities configured for the array.
    * @return Returns the configured migration capabilities List.
    */
    @Override
    public List<MigrationCapWrapperV1> getMigrationCaps() {
      // Returns a shared immutable empty list without storing it. Adding to the result throws,
      // unlike getExportHostNames.
      if (migrationCaps == null) {
          return Collections.emptyList();
      }
      return migrationCaps;
    }
    /**
     * Returns the stored map, or null if none was set.
     */
    @Override
    public Map<String, Long> getHostExportsLunIdMap() {
        return this.hostExportsLunIdMap;
    }

    @Override
    public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
        this.hostExportsLunIdMap = hostExportsLunIdMap;
    }
    @Override
    public Map<String, Long> getHostSetExportsLunIdMap() {
        return this.hostSetExportsLunIdMap;
    }

    @Override
    public void setHostSetExportsLunIdMap(Map<String, Long> hostSetExportsLunIdMap) {
        this.hostSetExportsLunIdMap = hostSetExportsLunIdMap;
    }


    /**
     * Has no setter here, so it stays 0 unless set elsewhere in this class.
     */
    @Override
    public long getVirtualSizeBytes() {
        return virtualSizeBytes;
    }
}
