/*
 * Holds the arrays offered in the migration source dialog, split into source and destination
 * candidates by addFederationArray.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.MigrationSourceDlgDataViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationSourceDlgDataViewWrapperV1 extends DeviceGetClient implements
        MigrationSourceDlgDataViewV1 {

    /**
     * Both lists stay null until the first array of that kind is added; the getters turn null into
     * an empty list.
     */
    private List<StorageArrayViewV1> availableSources, availableDestinations;

    @Override
    public List<StorageArrayViewV1> getAvailableSources() {

        if (availableSources == null) {
            return Collections.emptyList();
        }

        // Once the list exists, the live list is returned, so callers see later additions.
        return availableSources;
    }

    @Override
    public List<StorageArrayViewV1> getAvailableDestinations() {

        if (availableDestinations == null) {
            return Collections.emptyList();
        }

        return availableDestinations;
    }

    public void addFederationArray(final StorageArrayViewV1 array, final boolean source) {

        // A source flag of true appends to the sources and false appends to the destinations. The
        // array is appended as given, null included.
        if (source) {
            if (availableSources == null) {
                availableSources = new ArrayList<StorageArrayViewV1>();
            }
            availableSources.add(array);
        } else {
            if (availableDestinations == null) {
                availableDestinations = new ArrayList<StorageArrayViewV1>();
            }
            availableDestinations.add(array);
        }
    }
}
