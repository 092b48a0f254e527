// Stand-in for the console's provisioning module volume service (outside code, not available): the exported
// volumes of a system from the storage stand-in's store.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.volume.VolumeV1;
import com.hp.tpd.provisioning.web.v1.wrappers.VolumeWrapperV1;
import com.hp.tpd.share.BaseException;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VolumeCommunicator {

    private VolumeCommunicator() {
    }

    /** The system's volumes that are exported to at least one host (see VlunCommunicator). */
    public static List<VolumeV1> getViewExportedVolumes(URI baseUri, String sessionToken, String systemWWN)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        Collection<String> exported = VlunCommunicator.exports(array.getUID()).values();
        List<VolumeV1> volumes = new ArrayList<VolumeV1>();
        for (TPDVolume volume : TPDDataStore.getInstance().get(TPDVolume.class, array.getUID())) {
            if (exported.contains(volume.getName())) {
                volumes.add(new VolumeWrapperV1(volume));
            }
        }
        return volumes;
    }
}
