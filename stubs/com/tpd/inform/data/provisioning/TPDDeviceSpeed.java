// Stand-in for the storage system API's disk speed of a CPG or volume (outside code, not available;
// the module never names this type): speed in thousands of RPM, -1 = unknown.
package com.tpd.inform.data.provisioning;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDDeviceSpeed {

    private int speed = -1;

    /** Thousands of RPM (e.g. 10 for 10K); -1 = unknown. */
    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** "10K", or "" when unknown. */
    @Override
    public String toString() {
        return speed < 0 ? "" : speed + "K";
    }
}
