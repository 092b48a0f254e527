/*
 * Describes a host for the migration views, built from defaults, a host path, a base API object or
 * explicit values, with an optional WWPN list and an optional list of member hosts. Constructors
 * copy the source's fields once. After that, setters replace single values, and the two list
 * setters reuse the list already held.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.HostDetailsViewV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPathV1;
import com.tpd.inform.data.base.TPDBaseObject;

import java.util.ArrayList;
import java.util.List;

public class HostDetailsViewWrapperV1 implements HostDetailsViewV1 {

	public HostDetailsViewWrapperV1 ()
	{
    	this.uid="";
    	this.name="";
    	this.domain = "";
    	this.type = "";
    	this.wwpnList = null;
    	this.memberHosts = null;
	}

	/**
	 * The host path's port becomes the name, and its host WWN becomes the only WWPN entry.
	 */
	public HostDetailsViewWrapperV1 (HostPathV1 host)
	{
    	this.uid= host.getUID();
    	this.name=host.getPort();
    	this.domain = host.getDomain();
    	this.type = host.getType();
    	this.wwpnList = this.wwpnList = new ArrayList<String>();
    	wwpnList.add(host.getHostWWN());
    	this.memberHosts = null;
	}

	/**
	 * Only UID and name come from the object; domain and type are empty strings, and both lists
	 * stay null.
	 */
	public HostDetailsViewWrapperV1 (TPDBaseObject apiObject)
	{
    	this.uid= apiObject.getUID();
    	this.name=apiObject.getName();
    	this.domain = "";
    	this.type = "";
    	this.wwpnList = null;
    	this.memberHosts = null;
	}

	/**
	 * The WWPNs are copied into a new list, so later changes to the caller's list do not reach
	 * this object. wwpnList must not be null, since ArrayList.addAll throws NullPointerException
	 * on it.
	 */
	public HostDetailsViewWrapperV1 (String uid,
							         String name,
							         String domain,
							         String type,
							         int persona,
							         List<String> wwpnList)
	{
    	this.uid= uid;
    	this.name=name;
    	this.domain = domain;
    	this.type = type;
    	this.persona = persona;
    	this.wwpnList = new ArrayList<String>();
    	this.wwpnList.addAll(wwpnList);
    	this.memberHosts = null;
	}

	@Override
	public String getUID() {
		return this.uid;
	}

	public void setUID(String uid)
	{
		this.uid = uid;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public String getDomain() {
		return this.domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	@Override
	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public List<String> getWwpnList() {
		return this.wwpnList;
	}

	/**
	 * Clears and refills the held list instead of replacing it, so a list obtained earlier from
	 * getWwpnList changes too. A null argument leaves an empty list, not null.
	 */
	public void setWwpnList(List<String> wwpns)
	{
		if (this.wwpnList == null)
			this.wwpnList = new ArrayList<String>();
		else
			this.wwpnList.clear();
		
		if (wwpns != null)
			this.wwpnList.addAll(wwpns);
	}

	@Override
	public List<HostDetailsViewV1> getMemberHosts() {
		return this.memberHosts;
	}

	/**
	 * Works like setWwpnList: it reuses and clears the held list, then copies the members in.
	 */
	public void setMemberHosts(List<HostDetailsViewWrapperV1> members)
	{
		if (this.memberHosts == null)
			this.memberHosts = new ArrayList<HostDetailsViewV1>();
		else
			this.memberHosts.clear();
		
		if (members != null)
			this.memberHosts.addAll(members);
	}
	
	/**
	 * Creates the member list on first use and appends to it. A null host is ignored but still
	 * leaves an empty list instead of null.
	 */
	public void addHost(HostDetailsViewV1 host)
	{
		if (this.memberHosts == null)
			this.memberHosts = new ArrayList<HostDetailsViewV1>();

		if (host != null)
			this.memberHosts.add(host);
	}
	
	@Override
	public int getPersona() {
		return this.persona;
	}

	public void setPersona(int persona)
	{
		this.persona = persona;
	}
		
	private String uid;
    private String name;
    private String domain;
    private String type;
    private int persona;
    private List<String> wwpnList;
    private List<HostDetailsViewV1> memberHosts;

}
