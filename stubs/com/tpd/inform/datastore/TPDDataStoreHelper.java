// Stand-in for the storage system API's data store helpers (outside code, not available): lookups computed
// from the TPDDataStore.
package com.tpd.inform.datastore;

import com.tpd.inform.data.federation.TPDFederation;
import com.tpd.inform.data.objset.TPDObjectSet;
import com.tpd.inform.data.provisioning.TPDVlun;
import com.tpd.inform.datastore.immutable.IList;

import java.util.List;

public class TPDDataStoreHelper {

    /** The federation object of the system (a system is in at most one federation), or null. */
    public static TPDFederation getFederation(String arrayUID) {
        if (arrayUID == null) {
            return null;
        }
        for (TPDFederation federation : TPDDataStore.getInstance().get(TPDFederation.class, arrayUID)) {
            return federation;
        }
        return null;
    }

    /** The VLUN templates of the system exporting to the host, or to the host set when named "set:NAME". */
    public static IList<TPDVlun> getTemplateVlunsByHost(String arrayUID, String hostOrSetName) {
        IList<TPDVlun> result = IList.of(null);
        for (TPDVlun vlun : TPDDataStore.getInstance().get(TPDVlun.class, arrayUID)) {
            if (hostOrSetName != null && hostOrSetName.equals(vlun.getHostName())) {
                result.add(vlun);
            }
        }
        return result;
    }

    /** The VLUN templates exporting the volume set ("set:NAME" volume name); empty for null. */
    public static IList<TPDVlun> getTemplateVlunsByObjectSet(TPDObjectSet volumeSet) {
        IList<TPDVlun> result = IList.of(null);
        if (volumeSet == null) {
            return result;
        }
        String setName = "set:" + volumeSet.getName();
        for (TPDVlun vlun : TPDDataStore.getInstance().get(TPDVlun.class, volumeSet.getArrayUID())) {
            if (setName.equals(vlun.getVolumeName())) {
                result.add(vlun);
            }
        }
        return result;
    }

    /** The VLUN templates of the system exporting one of the volumes. */
    public static IList<TPDVlun> getTemplateVlunsByVolumes(String arrayUID, List<String> volumeNames) {
        IList<TPDVlun> result = IList.of(null);
        if (volumeNames == null) {
            return result;
        }
        for (TPDVlun vlun : TPDDataStore.getInstance().get(TPDVlun.class, arrayUID)) {
            if (volumeNames.contains(vlun.getVolumeName())) {
                result.add(vlun);
            }
        }
        return result;
    }
}
