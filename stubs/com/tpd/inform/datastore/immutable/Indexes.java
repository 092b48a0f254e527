// Stand-in for the storage system API's data store indexes (outside code, not available): lookups computed
// from the TPDDataStore.
package com.tpd.inform.datastore.immutable;

import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.ArrayList;
import java.util.List;

public class Indexes {

    /** Volumes of a system by the id of their parent volume (their copies and snapshots). */
    public static final VolumeIndex VOLUME_ARRAY_PARENTID = new VolumeIndex();

    public static class VolumeIndex {

        /** The volumes of the system whose parent is the volume with this id; empty, never null. */
        public List<TPDVolume> get(String arrayUID, long parentID) {
            List<TPDVolume> result = new ArrayList<TPDVolume>();
            for (TPDVolume volume : TPDDataStore.getInstance().get(TPDVolume.class, arrayUID)) {
                if (volume.getParentID() == parentID && volume.getID() != parentID) {
                    result.add(volume);
                }
            }
            return result;
        }
    }
}
