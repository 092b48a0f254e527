/*
 * Holds the destination-array data a migration view needs: capacity per CPG, recommended CPGs,
 * remote copy targets, a host name mapping and warnings. The constructor copies identity from a
 * TPDStorageArray into the DeviceGetClient base and marks the CPG data ready. Callers then fill
 * the rest through the setters before the view is read. Each setter stores the given reference as
 * is, so later changes to a passed list or map show through the matching getter.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationCpgCapacityViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationRcTargetV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeCpgComboViewV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.tpd.inform.data.array.TPDStorageArray;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DestinationCpgCapacityViewWrapperV1 extends DeviceGetClient
                implements DestinationCpgCapacityViewV1 {


    /**
     * The array's name fills both the system name and the name, and its UID fills both the system
     * WWN and the UID. With a null array nothing is set, so isCpgDataReady and supportsCompression
     * keep their false defaults.
     */
    public DestinationCpgCapacityViewWrapperV1(TPDStorageArray dstArray) {

        if (dstArray != null) {
            super.setSystemName(dstArray.getName());
            super.setName(dstArray.getName());
            super.setSystemWWN(dstArray.getUID());
            super.setUID(dstArray.getUID());
            // Field initializers run before this constructor body, so the false initializer
            // declared further down does not undo this assignment.
            isCpgDataReady = true;
            setSupportsCompression(dstArray.getSupportsCompression());
        }
    }


    public void setLocalizedWarningMessages(List<String> warningMessages) {
        this.warningMessages = warningMessages;
    }


    public List<String> getLocalizedWarningMessages() {
        return this.warningMessages;
    }

    private List<String> warningMessages = null;



    public void setProvTypes(Map<String, String> provTypes) {
        this.provTypes = provTypes;
    }


    public Map<String, String> getProvisioningTypes() {
        return this.provTypes;
    }

    private Map<String, String> provTypes = null;

    private DestinationArrayCapacityViewV1 systemCapacities = null;

    public void setCpgCapacities(List<CpgPropViewV1> cpgCapacities) {
        this.cpgCapacities = cpgCapacities;
    }


    public List<CpgPropViewV1> getCpgCapacity() {
        return this.cpgCapacities;
    }

    private List<CpgPropViewV1> cpgCapacities = null;


    public void setRecommendCpg(String recommendCpg) {
        this.recommendCpg = recommendCpg;
    }


    public String getRecommendCpg() {
        return this.recommendCpg;
    }

    private String recommendCpg = null;


    public void setRecommendVolumeCpgs(List<VolumeCpgComboViewV1> volumeCpgs) {
        this.volumeCpgs = volumeCpgs;
    }


    /**
     * Unlike the other getters here, a null field yields an empty list, which
     * Collections.emptyList makes immutable. Callers can iterate without a null check but cannot
     * add to the result.
     */
    public List<VolumeCpgComboViewV1> getRecommendVolumeCpgs() {
        if (volumeCpgs == null) {
            return Collections.emptyList();
        }
        return this.volumeCpgs;
    }

    private List<VolumeCpgComboViewV1> volumeCpgs = null;


    public void setRecommendRcUsrCpgUID(String rcUsrCpgUID) {
        this.rcUsrCpgUID = rcUsrCpgUID;

    }


    public String getRecommendRcUsrCpgUID() {
        return this.rcUsrCpgUID;
    }

    private String rcUsrCpgUID = null;


    public void setRecommendRcCopyCpgUID(String rcCopyCpgUID) {
        this.rcCopyCpgUID = rcCopyCpgUID;

    }


    public String getRecommendRcCopyCpgUID() {
        return this.rcCopyCpgUID;
    }

    private String rcCopyCpgUID = null;

    public void setSrcDestHostNameMap(Map<String, String> srcDstHostNamesMap) {
        this.srcDstHostNamesMap = srcDstHostNamesMap;

    }


    public Map<String, String> getSrcDestHostNameMap() {
        return this.srcDstHostNamesMap;
    }

    private Map<String, String> srcDstHostNamesMap = null;

    public void setSupportsCompression(boolean supportsCompression) {
        this.supportsCompression = supportsCompression;
    }


    public boolean supportsCompression() {
        return supportsCompression;
    }

    private boolean supportsCompression = false;
    private boolean isCpgDataReady = false;


    /**
     * True once the constructor got a non-null array or setCpgDataReady(true) was called; the flag
     * does not depend on whether cpgCapacities has been set.
     */
    public boolean isCpgDataReady() {
        return this.isCpgDataReady;
    }

    public void setCpgDataReady(boolean dataReady) {
        isCpgDataReady = dataReady;
    }

    /**
     * Returns null until setDestinationRcTargets is called, because this field has no initializer
     * and no empty-list fallback.
     */
    @Override
    public List<DestinationRcTargetV1> getDestinationRcTargets() {
        return destinationRcTargets;
    }

    public void setDestinationRcTargets(List<DestinationRcTargetV1> destinationRcTargets) {
        this.destinationRcTargets = destinationRcTargets;
    }

    private List<DestinationRcTargetV1> destinationRcTargets;
}
