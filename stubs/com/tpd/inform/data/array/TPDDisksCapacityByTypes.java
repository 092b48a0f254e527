// Stand-in for the storage API's free disk capacity of one device type and speed (outside code, not available).
package com.tpd.inform.data.array;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDDevType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDDisksCapacityByTypes {

    private TPDDevType devType;
    private String devSpeed;
    private long free;

    public TPDDevType getDevType() {
        return devType;
    }

    public void setDevType(TPDDevType devType) {
        this.devType = devType;
    }

    public String getDevSpeed() {
        return devSpeed;
    }

    public void setDevSpeed(String devSpeed) {
        this.devSpeed = devSpeed;
    }

    public long getFree() {
        return free;
    }

    public void setFree(long free) {
        this.free = free;
    }
}
