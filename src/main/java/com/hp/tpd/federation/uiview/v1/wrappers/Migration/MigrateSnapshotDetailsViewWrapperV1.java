/*
 * Holds the name, UID, type, parent UID and owner of a snapshot for display, all read-only through
 * the interface getters.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSnapshotDetailsViewV1;

/**
 * A simple bean holding snapshot details for display on UIs.
 */
public class MigrateSnapshotDetailsViewWrapperV1 implements MigrateSnapshotDetailsViewV1 {
	/**
	 * With no setters, every instance keeps these values: empty strings for the first four fields
	 * and "unknown" as the owner, so no getter returns null.
	 */
	public MigrateSnapshotDetailsViewWrapperV1 ()
	{
    	this.name="";
    	this.uid = "";
    	this.type = "";
    	this.parentUid = "";
    	this.owner = "unknown";
	}
	
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUid() {
		return uid;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getParentUid() {
		return parentUid;
	}
	
	@Override
	public String getOwner() {
		return owner;
	}
	
    private String name;

    private String uid;

    private String type;

    private String parentUid;
    
    private String owner;
}
