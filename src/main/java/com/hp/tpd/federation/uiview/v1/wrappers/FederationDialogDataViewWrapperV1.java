/*
 * Collects the storage arrays offered by a federation dialog, in the order they are added.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FederationDialogDataViewWrapperV1 extends DeviceGetClient implements FederationDialogDataViewV1 {
	
	private List<StorageArrayViewV1> availableArrays = null;

	@Override
	public List<StorageArrayViewV1> getAvailableArrays() {
		if (availableArrays == null) {
			return Collections.emptyList();
		}
		
		return availableArrays;
	}
	
	public void addFederationArray(StorageArrayViewV1 array) {
		// The list is created on the first add, and duplicates and null entries are not checked.
		if (availableArrays == null) {
			availableArrays = new ArrayList<>();
		}
		
		availableArrays.add(array);
	}
}
