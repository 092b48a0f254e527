// Stand-in for the console's provisioning module capability service (outside code, not available): a
// system's capabilities computed from the store: its licensed features (thin provisioning, thin
// deduplication, thin persistence, virtual lock), the RAID and device types of its CPGs, and its drive
// classes.
package com.hp.tpd.provisioning.intercomm;

import com.hp.tpd.logic.util.SystemUtil;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;
import com.hp.tpd.provisioning.web.v1.wrappers.CapabilityItemWrapperV1;
import com.hp.tpd.provisioning.web.v1.wrappers.DeviceTypeAndSpeedWrapperV1;
import com.hp.tpd.provisioning.web.v1.wrappers.SystemCapabilityWrapperV1;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.array.TPDDisksCapacityByTypes;
import com.tpd.inform.data.array.TPDLicense;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.datastore.TPDDataStore;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CapabilityCommunicator {

    private static final String AVAILABLE = "Available";

    private CapabilityCommunicator() {
    }

    /** The capabilities of the system; throws when the session cannot reach it or it is not connected. */
    public static SystemCapabilityV1 getSystemCapabilitiesSingle(URI reqBaseURI, String sessionToken, String systemUID)
            throws BaseException {
        TPDStorageArray array = SystemUtil.getAccessibleSystem(reqBaseURI, sessionToken, systemUID);
        List<TPDCpg> cpgs = TPDDataStore.getInstance().get(TPDCpg.class, array.getUID());

        List<CapabilityItemV1> items = new ArrayList<CapabilityItemV1>();
        TPDLicense license = array.getLicense();
        if (license != null) {
            addIfLicensed(items, license, TPDLicense.THIN_PROVISIONING, CapabilityType.THIN_PROVISIONING);
            addIfLicensed(items, license, TPDLicense.THIN_DEDUPLICATION, CapabilityType.DEDUP);
            addIfLicensed(items, license, TPDLicense.THIN_PERSISTENCE, CapabilityType.THIN_PERSISTENCE);
            addIfLicensed(items, license, TPDLicense.VIRTUAL_LOCK, CapabilityType.VIRTUAL_LOCK);
        }
        Set<String> raidTypes = new LinkedHashSet<String>();
        Set<String> deviceTypes = new LinkedHashSet<String>();
        Set<DeviceTypeAndSpeed> drives = new LinkedHashSet<DeviceTypeAndSpeed>();
        for (TPDCpg cpg : cpgs) {
            if (cpg.getRaid() != null) {
                raidTypes.add(WrapperUtil.getRaid(cpg.getRaid()));
            }
            if (cpg.getDeviceType() != null) {
                deviceTypes.add(WrapperUtil.getDeviceType(cpg.getDeviceType()));
                String speed = cpg.getDeviceSpeed() == null || cpg.getDeviceSpeed().getSpeed() < 0 ? null
                        : String.valueOf(cpg.getDeviceSpeed().getSpeed());
                drives.add(DeviceTypeAndSpeed.of(cpg.getDeviceType(), speed));
            }
        }
        for (String raidType : raidTypes) {
            items.add(new CapabilityItemWrapperV1(CapabilityType.RAID_TYPE.toString(), raidType));
        }
        for (String deviceType : deviceTypes) {
            items.add(new CapabilityItemWrapperV1(CapabilityType.DEVICE_TYPE.toString(), deviceType));
        }

        if (array.getDisksCapacityByTypes() != null) {
            for (TPDDisksCapacityByTypes disks : array.getDisksCapacityByTypes()) {
                DeviceTypeAndSpeed drive = DeviceTypeAndSpeed.of(disks.getDevType(),
                        disks.getDevSpeed() == null ? null : disks.getDevSpeed().toString());
                if (drive != null) {
                    drives.add(drive);
                }
            }
        }
        List<DeviceTypeAndSpeedV1> typeAndSpeed = new ArrayList<DeviceTypeAndSpeedV1>();
        for (DeviceTypeAndSpeed drive : drives) {
            typeAndSpeed.add(new DeviceTypeAndSpeedWrapperV1(drive));
        }
        return new SystemCapabilityWrapperV1(array, items, typeAndSpeed);
    }

    private static void addIfLicensed(List<CapabilityItemV1> items, TPDLicense license, String feature,
                                      CapabilityType capability) {
        if (license.isLicensed(feature)) {
            items.add(new CapabilityItemWrapperV1(capability.toString(), AVAILABLE));
        }
    }
}
