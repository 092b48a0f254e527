/*
 * Holds an OIU source system for migration: its UID, name and array type, the selected volume
 * UIDs, hosts, a host sets map, volumes, volume sets and a proposed destination CPG string. The
 * getters for hosts, volumes and volume sets return an immutable empty list instead of null. Their
 * setters take lists of the concrete wrapper types, copy them into new lists typed by the view
 * interfaces, and ignore null, so a null argument keeps the current value. Other fields are stored
 * and returned as given.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.HostDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.OiuSourceItemDetailsV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OiuSourceItemDetailsWrapperV1 implements OiuSourceItemDetailsV1
{
    private String systemUid;
    private String systemName;
    private String arrayType;
    private List<String> selectedVolumeUIDs;
    private List<HostDetailsViewV1> hosts;
    private Map<String, List<String>> hostSetsMap;
    private List<VolumeDetailsViewV1> volumes;
    private List<VolumeSetDetailsViewV1> volumeSets;
    private String proposedDestinationCpg;

    /**
     * Every field starts null, including volumes, volume sets and the proposed CPG, which are not
     * assigned here.
     */
    public OiuSourceItemDetailsWrapperV1()
    {
        this.systemUid = null;
        this.systemName = null;
        this.arrayType = null;
        this.selectedVolumeUIDs = null;
        this.hosts = null;
        this.hostSetsMap = null;
    }

    /**
     * Stores the given lists and map by reference without copying; selectedVolumeUIDs and
     * proposedDestinationCpg stay null.
     */
    public OiuSourceItemDetailsWrapperV1(String systemUid, String systemName, String arrayType,
            List<HostDetailsViewV1> hosts, Map<String, List<String>> hostSetsMap
            , List<VolumeDetailsViewV1> volumes
            , List<VolumeSetDetailsViewV1> volumeSets)
    {
        this.systemUid = systemUid;
        this.systemName = systemName;
        this.arrayType = arrayType;
        this.hosts = hosts;
        this.hostSetsMap = hostSetsMap;
        this.volumes = volumes;
        this.volumeSets = volumeSets;
    }

    @Override
    public String getSystemUid()
    {
        return systemUid;
    }

    public void setSystemUid(String systemUid)
    {
        this.systemUid = systemUid;
    }

    @Override
    public String getSystemName()
    {
        return systemName;
    }

    public void setSystemName(String systemName)
    {
        this.systemName = systemName;
    }

    @Override
    public String getArrayType()
    {
        return arrayType;
    }

    public void setArrayType(String arrayType)
    {
        this.arrayType = arrayType;
    }

    @Override
    public List<String> getSelectedVolumeUIDs()
    {
        return selectedVolumeUIDs;
    }

    public void setSelectedVolumeUIDs(List<String> selectedVolumeUIDs)
    {
        this.selectedVolumeUIDs = selectedVolumeUIDs;
    }

    @Override
    public List<HostDetailsViewV1> getHosts()
    {
        // The empty list returned here cannot be modified, so callers must not add to it.
        if (hosts == null)
        {
            return Collections.emptyList();
        }
        else
        {
            return hosts;
        }
    }

    /**
     * Copying into a new list lets a List of HostDetailsViewWrapperV1 be held as a List of
     * HostDetailsViewV1, and later changes to the caller's list do not reach this object. A null
     * argument leaves the previous hosts in place.
     */
    public void setHosts(List<HostDetailsViewWrapperV1> hosts)
    {
        if (hosts != null)
        {
            this.hosts = new ArrayList<HostDetailsViewV1>();
            this.hosts.addAll(hosts);
        }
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
    public List<VolumeDetailsViewV1> getVolumes()
    {
    	// Returns an immutable empty list when no volumes were set.
    	if (volumes == null) {
    		return Collections.emptyList();
    	} else {
    		return volumes;
    	}
    }

    /**
     * Copies into a new interface-typed list; a null argument keeps the previous volumes.
     */
    @Override
    public void setVolumes(List<VolumeDetailsViewWrapperV1> volumes)
    {
    	if (volumes != null) {
	        this.volumes = new ArrayList<VolumeDetailsViewV1>();
	        this.volumes.addAll(volumes);
    	}
    }

    @Override
    public List<VolumeSetDetailsViewV1> getVolumeSets()
    {
    	if (volumeSets == null) {
    		return Collections.emptyList();
    	} else {
    		return volumeSets;
    	}
    }

    /**
     * Copies into a new interface-typed list; a null argument keeps the previous volume sets.
     */
    public void setVolumeSets(List<VolumeSetDetailsViewWrapperV1> volumeSets)
    {
    	if (volumeSets != null) {
	        this.volumeSets = new ArrayList<VolumeSetDetailsViewV1>();
	        this.volumeSets.addAll(volumeSets);
    	}
    }

    /**
     * A plain string here, unlike the CPG capacity object held by
     * MigrateSourceItemDetailsViewWrapperV1; null until set.
     */
    @Override
    public String getProposedDestinationCpg()
    {
        return proposedDestinationCpg;
    }

    public void setProposedDestinationCpg(String proposedDestinationCpg)
    {
        this.proposedDestinationCpg = proposedDestinationCpg;
    }
}
