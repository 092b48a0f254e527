// Stand-in for the storage system API's external source system (OIU) (outside code, not available):
// a storage system of another kind or vendor that volumes can be imported from.
package com.tpd.inform.data.oiu;

import com.tpd.inform.data.array.TPDStorageArray;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUStorageArray extends TPDStorageArray {

    private String arrayType;
    private String firmwareVersion;
    private String vendor;

    public OIUStorageArray() {
    }

    /** Source kind, a SourceArrayTypeEnum name (e.g. "TPAR"). */
    public String getArrayType() {
        return arrayType;
    }

    public void setArrayType(String arrayType) {
        this.arrayType = arrayType;
    }

    /** May be null. */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /** True while the source is connected (its connection state is CONNECTED). */
    @JsonIgnore
    public boolean getIsConnected() {
        return isConnectionAlive();
    }
}
