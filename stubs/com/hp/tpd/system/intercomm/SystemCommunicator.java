// Stand-in for the console's system module service (outside code, not available): answers from the storage
// stand-in's TPDDataStore for the systems the session may reach.
package com.hp.tpd.system.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.system.web.v1.model.SystemV1;
import com.hp.tpd.system.web.v1.model.capacity.CapacityV1;
import com.hp.tpd.system.web.v1.wrappers.CapacityWrapperV1;
import com.hp.tpd.system.web.v1.wrappers.SystemWrapperV1;
import com.tpd.inform.data.array.TPDDisksCapacityByTypes;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SystemCommunicator {

    private static final String DEVICE_TYPE_ALL = "DEVICE_TYPE_ALL";

    private SystemCommunicator() {
    }

    /** The system as a map resource; throws when the session cannot reach it or it is not connected. */
    public static DeviceGet getSystemView(URI baseUri, String sessionToken, String systemWWN) throws BaseException {
        return new SystemWrapperV1(SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN));
    }

    /** The system; throws when the session cannot reach it or it is not connected. */
    public static SystemV1 getSystem(URI reqBaseURI, String sessionToken, String systemWWN) throws BaseException {
        return new SystemWrapperV1(SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemWWN));
    }

    /**
     * The system's allocated capacity per device type, computed from the store: allocated = the user space
     * of the system's volumes of that type, free = the free capacity of its disks of that type (or, when
     * the system reports none, the free space of its CPGs of that type). Unless byDeviceTypeOnly, the list
     * starts with a DEVICE_TYPE_ALL entry for the whole system.
     */
    public static List<CapacityV1> getSystemCapacity(URI baseUri, String sessionToken, String systemWWN,
                                                     boolean byDeviceTypeOnly) throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(baseUri, sessionToken, systemWWN);
        String arrayUID = array.getUID();
        TPDDataStore store = TPDDataStore.getInstance();

        Map<TPDDevType, long[]> byType = new LinkedHashMap<TPDDevType, long[]>(); // {allocated, free}
        boolean disksReported = false;
        if (array.getDisksCapacityByTypes() != null) {
            for (TPDDisksCapacityByTypes disks : array.getDisksCapacityByTypes()) {
                if (disks.getDevType() != null) {
                    entry(byType, disks.getDevType())[1] += disks.getFree();
                    disksReported = true;
                }
            }
        }
        if (!disksReported) {
            for (TPDCpg cpg : store.get(TPDCpg.class, arrayUID)) {
                if (cpg.getDeviceType() != null && cpg.getFreeSpace() != null) {
                    entry(byType, cpg.getDeviceType())[1] += cpg.getFreeSpace();
                }
            }
        }
        for (TPDVolume volume : store.get(TPDVolume.class, arrayUID)) {
            if (volume.getDeviceType() != null && volume.getUserSpace() != null) {
                entry(byType, volume.getDeviceType())[0] += volume.getUserSpace().getTotal();
            }
        }

        List<CapacityV1> capacities = new ArrayList<CapacityV1>();
        long allocated = 0;
        long free = 0;
        for (Map.Entry<TPDDevType, long[]> e : byType.entrySet()) {
            allocated += e.getValue()[0];
            free += e.getValue()[1];
            capacities.add(new CapacityWrapperV1(e.getKey().name(), e.getValue()[0], e.getValue()[1]));
        }
        if (!byDeviceTypeOnly) {
            capacities.add(0, new CapacityWrapperV1(DEVICE_TYPE_ALL, allocated, free));
        }
        return capacities;
    }

    private static long[] entry(Map<TPDDevType, long[]> byType, TPDDevType type) {
        long[] values = byType.get(type);
        if (values == null) {
            values = new long[2];
            byType.put(type, values);
        }
        return values;
    }
}
