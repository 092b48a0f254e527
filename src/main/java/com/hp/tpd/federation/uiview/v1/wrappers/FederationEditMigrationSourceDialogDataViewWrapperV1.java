/*
 * Holds the data for a dialog that edits one migration source: the source array, its host port and
 * a list of destination arrays. Callers fill it through the setters and addDestination, and the
 * getters then return what was stored.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationEditMigratonSourceDialogDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FederationEditMigrationSourceDialogDataViewWrapperV1 extends DeviceGetClient implements FederationEditMigratonSourceDialogDataViewV1 {
	private PortViewV1 sourceHostPort;
	private StorageArrayViewV1 source;
	private List<StorageArrayViewV1> destinations;

	@Override
	public StorageArrayViewV1 getSource() {
		return source;
	}

	@Override
	public PortViewV1 getSourceHostPort() {
		return sourceHostPort;
	}

	@Override
	public List<StorageArrayViewV1> getDestinations() {
		// No destinations added yet, so an empty list is returned instead of null.
		if (destinations == null) {
			return Collections.emptyList();
		}
		return destinations;
	}

	public void setSourceHostPort(PortViewV1 port) {
		sourceHostPort = port;
	}

	public void setSource(StorageArrayViewV1 array) {
		source = array;
	}

	public void addDestination(StorageArrayViewV1 array) {
		// Created on the first add; destinations keep the order they were added in.
		if (destinations == null) {
			destinations = new ArrayList<StorageArrayViewV1>();
		}
		destinations.add(array);
	}
}
