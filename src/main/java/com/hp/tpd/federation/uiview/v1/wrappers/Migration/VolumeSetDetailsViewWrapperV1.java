/*
 * Wraps a volume set for migration views and can be built from a name, a name and UID, a
 * TPDObjectSet, or an OiuMigrationVolumeSet. Name and UID go to the DeviceGetClient base, and
 * every other value sits in a plain field. Setters store the reference they are given and do not
 * copy it. Lists and maps stay null until something sets them, so a wrapper made with the bare
 * constructors returns null from those getters. getExports merges host names and host-set names
 * into one list, marking host sets with a "set:" prefix.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeSetDetailsViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.util.TPDCollectionUtil;
import com.tpd.inform.oiu.objects.OiuMigrationVolumeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class VolumeSetDetailsViewWrapperV1 extends DeviceGetClient implements
		VolumeSetDetailsViewV1 {

	private List<String> members = null;
	private List<String> exportHostNames = null;
	private List<String> exportHostSetNames = null;
	private List<String> existsInDestination = null;
	private Map<String, Long> hostExportsLunIdMap = null;
	private Map<String, Long> hostSetExportsLunIdMap = null;
	private boolean consistency = false;
	/**
	 * Defaults to true, so every constructor leaves the flag true unless setObjectSetFlag changes
	 * it.
	 */
	private boolean objectSetFlag = true;
	private boolean isRemoteCopyVvSet = false;

	public VolumeSetDetailsViewWrapperV1() {
	}

	public VolumeSetDetailsViewWrapperV1(String name) {
		super.setName(name);
	}

	public VolumeSetDetailsViewWrapperV1(String name, String uid) {
		super.setName(name);
		super.setUID(uid);
	}

	/**
	 * Takes name, UID and member list from the object set. Export data and the LUN-id maps stay
	 * null.
	 */
	public VolumeSetDetailsViewWrapperV1(TPDObjectSet objectSet) {
		super.setName(objectSet.getName());
		super.setUID(objectSet.getUID());
		setMembers(objectSet.getMembers());
		// A set whose name starts with "RCP_" is marked as a remote copy set. Only this
		// constructor applies that rule.
		if (objectSet.getName().startsWith("RCP_")) {
			this.isRemoteCopyVvSet = true;
		}
	}
	
	/**
	 * Derives export names from the key sets of the two LUN-id maps and keeps the maps themselves
	 * as given. Both maps are dereferenced, so they must be non-null.
	 */
	public VolumeSetDetailsViewWrapperV1(OiuMigrationVolumeSet oiuVolumeSet)  {
		super.setName(oiuVolumeSet.getName());
		super.setUID(oiuVolumeSet.getUid());
		this.setObjectSetFlag(true);
		this.setMembers(oiuVolumeSet.getVolumes());
		// The list order follows the map's iteration order. For example, keys {h1, h2} give [h1,
		// h2] only if the map iterates that way.
		this.setExportHostNames(oiuVolumeSet.getHostExportsLunIdMap().keySet().stream().collect(Collectors.toList()));
		this.setExportHostSetNames(new ArrayList<String>(oiuVolumeSet.getHostSetExportsLunIdMap().keySet()));
		this.setHostExportsLunIdMap(oiuVolumeSet.getHostExportsLunIdMap());
		this.setHostSetExportsLunIdMap(oiuVolumeSet.getHostSetExportsLunIdMap());

	}

	/**
	 * Stores the caller's list as is, so later changes to that list show through getMembers.
	 */
	public void setMembers(List<String> members) {
		this.members = members;

	}

	@Override
	public List<String> getMembers() {
		return members;
	}

	public void setIsRemoteCopyVvSet(boolean isRemoteCopyVvSet) {
		this.isRemoteCopyVvSet = isRemoteCopyVvSet;
	}

	@Override
	public boolean isRemoteCopyVvSet() {
		return isRemoteCopyVvSet;
	}

	public void setConsistency(boolean consistency) {
		this.consistency = consistency;
	}

	@Override
	public boolean getConsistency() {
		return consistency;
	}

	public void setExportHostNames(List<String> exportHostNames) {
		this.exportHostNames = exportHostNames;
	}

	@Override
	public List<String> getExportHostNames() {
		return exportHostNames;
	}

	public void setExportHostSetNames(List<String> exportHostSetNames) {
		this.exportHostSetNames = exportHostSetNames;
	}

	@Override
	public List<String> getExportHostSetNames() {
		return exportHostSetNames;
	}

	/**
	 * Builds a new list on each call, with host names first and then host sets prefixed "set:".
	 * For example, hosts [h1] and sets [s1] give [h1, set:s1]. A null or empty input is skipped,
	 * so the result is never null but can be empty.
	 */
	@Override
	public List<String> getExports() {
		List<String> exports = new ArrayList<String>();
		if (!TPDCollectionUtil.nullOrEmpty(exportHostNames)) {
			exports.addAll(exportHostNames);
		}

		if (!TPDCollectionUtil.nullOrEmpty(exportHostSetNames)) {
			for (String hostSetName : exportHostSetNames) {
				exports.add("set:" + hostSetName);
			}
		}

		return exports;
	}

	public void setExistsInDestination(List<String> existsInDestination) {
		this.existsInDestination = existsInDestination;
	}

	@Override
	public List<String> getExistsInDestination() {
		return existsInDestination;
	}

	@Override
	public Map<String, Long> getHostExportsLunIdMap() {
		return hostExportsLunIdMap;
	}

	public void setHostExportsLunIdMap(Map<String, Long> hostExportsLunIdMap) {
		this.hostExportsLunIdMap = hostExportsLunIdMap;
	}

	@Override
	public Map<String, Long> getHostSetExportsLunIdMap() {
		return hostSetExportsLunIdMap;
	}

	public void setHostSetExportsLunIdMap(
			Map<String, Long> hostSetExportsLunIdMap) {
		this.hostSetExportsLunIdMap = hostSetExportsLunIdMap;
	}

	@Override
	public boolean getObjectSetFlag() {
		return objectSetFlag;
	}

	public void setObjectSetFlag(boolean objectSetFlag) {
		this.objectSetFlag = objectSetFlag;
	}

}
