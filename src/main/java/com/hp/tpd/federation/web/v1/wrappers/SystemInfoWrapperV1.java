/*
 * Describes a storage system for the V1 API, filling the inherited identity fields plus model and
 * version from a TPDStorageArray or a TPDFederatedSystem. Setting the version also derives two
 * capability flags by comparing the parsed version with fixed minimums. The SSMC flag also
 * excludes models that start with "InServ T" or "InServ F". Both constructors set the model before
 * the version because setVersion reads the model.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.SystemInfoV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.TPDVersion;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.util.TPDCalculateUtil;

import org.apache.commons.lang3.StringUtils;

public class SystemInfoWrapperV1 extends DeviceGetClient implements SystemInfoV1 {

    // Minimum version used for the SystemInfoWrapperV1.isSsmcArray() method.
    final private static String     ssmcArrayVersionString = "3.1.3";

    final private static TPDVersion ssmcArrayVersion       = TPDCalculateUtil.makeTpdVersion(ssmcArrayVersionString);

    // Minimum version used for the SystemInfoWrapperV1.isFedArray() method.
    final private static String     fedArrayVersionString  = "3.2.2";
    final private static TPDVersion fedArrayVersion        = TPDCalculateUtil.makeTpdVersion(fedArrayVersionString);

    private String                  model;
    private String                  version;
    private Boolean                 isSsmcArray;
    private Boolean                 isFedArray;

    public SystemInfoWrapperV1() {
    }

    public SystemInfoWrapperV1(TPDStorageArray array) {
        if (array != null) {
            // The name is stored both as name and as system name, while the system WWN comes from
            // getArrayUID rather than getUID.
            this.setUID(array.getUID());
            this.setName(array.getName());
            this.setSystemWWN(array.getArrayUID());
            this.setSystemName(array.getName());
            this.setModel(array.getModel());
            if (array.getVersion() != null) {
                this.setVersion(array.getVersion().toString());
            }
        }
    }

    public SystemInfoWrapperV1(TPDFederatedSystem federatedSystem) {
        if (federatedSystem != null) {
            this.setUID(federatedSystem.getUID());
            this.setName(federatedSystem.getName());
            this.setSystemWWN(federatedSystem.getArrayUID());
            this.setSystemName(federatedSystem.getName());
            this.setModel(federatedSystem.getModel());
            if (federatedSystem.getVersion() != null) {
                this.setVersion(federatedSystem.getVersion().toString());
            }
        }
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;

        // Set the local computed fields
        if (StringUtils.isNotEmpty(version)) {

            // The version contains more than just a 3 part version number.
            // It will sometimes also contain a build number.
            // We just want to isolate the actual version number part.
            TPDVersion tpdVersion = TPDCalculateUtil.makeTpdVersion(version.split("[\\s\\(]+")[0]);

            // Only the text before the first whitespace or opening parenthesis is parsed, so
            // "3.2.2 (MU1)" becomes "3.2.2", which compares at or above both minimums. For a model
            // outside the excluded prefixes that sets both flags true. If the version is null or
            // empty, or parsing yields null, the flags keep their earlier values, which are null
            // on a new object.
            if (tpdVersion != null) {
                this.isSsmcArray = (tpdVersion.compareTo(ssmcArrayVersion) >= 0) && !model.startsWith("InServ T")
                        && !model.startsWith("InServ F");

                this.isFedArray = tpdVersion.compareTo(fedArrayVersion) >= 0;
            }
        }

    }

    /**
     * Stores the version without touching isSsmcArray or isFedArray, so those keep whatever was
     * derived or set before.
     */
    public void setVersionNoCheck(String version) {
        this.version = version;
    }

    public void setIsSsmcArray(Boolean isSsmcArray) {
        this.isSsmcArray = isSsmcArray;
    }

    @Override
    public Boolean isSsmcArray() {
        return isSsmcArray;
    }

    @Override
    public Boolean isFedArray() {
        return isFedArray;
    }

}
