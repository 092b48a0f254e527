/*
 * Carries the data for the copy-configuration dialog: an authorization value and two maps. Each
 * map is stored by reference as the caller hands it over.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationCopyConfigDialogDataViewV1;
import com.hp.tpd.share.web.wrappers.base.BaseHypermediaWrapper;

import java.util.Map;

public class FederationCopyConfigDialogDataViewWrapperV1 extends BaseHypermediaWrapper implements
		FederationCopyConfigDialogDataViewV1 {

	/**
	 * A primitive field, so getAuths returns 0 until it is set and never returns null.
	 */
	private int auths;
	/**
	 * Holds the caller's map itself, not a copy. Both maps read as null until their setters run.
	 */
	private Map<String, Map<String,Integer>> systemSmartSanPortsMap;
	private Map<String, String> allFederatedSystemNamesMap;
	
	@Override
	public Integer getAuths() {
		return auths;
	}
	public void setAuths(int auths) {
		this.auths = auths;
	}
	
	@Override
	public Map<String, Map<String,Integer>> getSystemSmartSanPortsMap() {
		return systemSmartSanPortsMap;
	}
	public void setSystemSmartSanPortsMap(Map<String, Map<String,Integer>> systemSmartSanPortsMap) {
		this.systemSmartSanPortsMap = systemSmartSanPortsMap;
	}
	@Override
	public Map<String, String> getAllFederatedSystemNamesMap() {
		return allFederatedSystemNamesMap;
	}
	public void setAllFederatedSystemNamesMap(Map<String, String> allFederatedSystemNamesMap) {
		this.allFederatedSystemNamesMap = allFederatedSystemNamesMap;
	}
}
