/*
 * Holds the federation arrays whose zones are requested.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.GetZonesForFederationArraysV1;

import java.util.ArrayList;
import java.util.List;

public class GetZonesForFederationArraysWrapperV1 implements GetZonesForFederationArraysV1 {

	private List<FederationArrayWrapperV1> fedArrays = null;

	@Override
	public void setFederationArrays(List<FederationArrayWrapperV1> arrays) {
		// The list is made on first use and each call appends, so entries from earlier calls stay;
		// the getter returns null before any call.
		if(this.fedArrays == null){
			this.fedArrays = new ArrayList<FederationArrayWrapperV1>();
		}
		this.fedArrays.addAll(arrays);
	}

	@Override
	public List<FederationArrayWrapperV1> getFederationArrays() {
		return fedArrays;
	}
}
