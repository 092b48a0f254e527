package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationVolumeV1;
import com.hp.tpd.federation.web.v1.model.MigrationVvSetV1;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder for one vv set in a migration request and the volumes it contains.
 */
public class MigrationVvSetWrapperV1 implements MigrationVvSetV1 {

    private String name;

    private String dstSystemWWN;

    private boolean consistencyGroup;

    private List<String> exportHostNames;

    private List<MigrationVolumeWrapperV1> migrationVolumes;
    
    /**
     * Created once and never replaced. setHostsNameMap copies entries into it, so getHostsNameMap
     * never returns null.
     */
    Map<String,String> srcDestHostMap = new HashMap<String,String>();

    private Map<String, Long> hostExportsLunIdMap;

    private Map<String, Long> hostSetExportsLunIdMap;
    
    private boolean objectSetFlag = false;

    /**
     * Set the Name.
     * @param name VV Set Name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the Name.
     * @return VV Set Name
     **/
    @Override
    public String getName() {
        return name;
    }

    /**
     * Set the destination system WWN.
     * @param dstSystemWWN destination system WWN
     */
    public void setDestinationSystemWWN(String dstSystemWWN) {
        this.dstSystemWWN = dstSystemWWN;
    }

    /**
     * @see com.hp.tpd.federation.web.v1.model.MigrationVvSetV1#getDestinationSystemWWN() getDestinationSystemWWN
     */
    @Override
    public String getDestinationSystemWWN() {
        return dstSystemWWN;
    }

    /**
     * Set the consistencyGroup attribute.
     */
    public void setConsistencyGroup(boolean consistencyGroup) {
        this.consistencyGroup = consistencyGroup;
    }

    /**
     * Get if the volumeSet is a consistency group.
     * @return true if the vv set is a consistency group, otherwise false.
     */
    @Override
    public boolean getConsistencyGroup() {
        return consistencyGroup;
    }

    /**
     * Set the ExportHostNames
     * @param exportHostNames this is users exportHostName list
     */
    public void setExportHostNames(List<String> exportHostNames) {
        this.exportHostNames = exportHostNames;
    }

    /**
     * Get the ExportHostNames.
     * @return Return the List of Host Names.
     */
    @Override
    public List<String> getExportHostNames() {
        // Returns a shared immutable empty list when unset, so callers must not add to the result.
        if (exportHostNames == null) {
            return Collections.emptyList();
        }
        return exportHostNames;
    }

    /**
     * Set Migration Volumes
     * @param migrationVolumes the migration volumes of the vv set
     */
    public void setMigrationVolumes(List<MigrationVolumeWrapperV1> migrationVolumes) {
        this.migrationVolumes = migrationVolumes;
    }

    /**
     * Get the Migration Volumes
     * @return Returns the Migration Volumes List.
     */
    @Override
    public List<? extends MigrationVolumeV1> getMigrationVolumes() {
        // Returns the stored list when set. When unset it returns an immutable empty list, so
        // adding to it throws.
        if (migrationVolumes == null) {
            return Collections.emptyList();
        }
        return migrationVolumes;
    }

    /**
     * Get the Host Name Map;
     */
    @Override
    public Map<String,String> getHostsNameMap() {
    	return srcDestHostMap;
    }

    /**
     * Set the Host Name Map.
     * @param strMap Host Name Map 
     */
    public void setHostsNameMap(Map<String,String> strMap) {
    	// Clears first so only the given entries remain. A null argument throws after the clear,
    	// leaving the map empty.
    	srcDestHostMap.clear();
    	srcDestHostMap.putAll(strMap);
    }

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
	 * False until setObjectSetFlag is called.
	 */
	@Override
	public boolean getObjectSetFlag() {
		return this.objectSetFlag;
	}

	@Override
	public void setObjectSetFlag(boolean setFlag) {
		this.objectSetFlag = setFlag;
		
	}
}
