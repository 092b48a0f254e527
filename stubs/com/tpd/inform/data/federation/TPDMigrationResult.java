// Stand-in for the storage API's result of one phase of a volume migration (outside code, not available).
package com.tpd.inform.data.federation;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigrationResult {

    private TPDMigrationVolumeState state;
    private String data;
    private String error;
    private Calendar lastUpdated;

    public TPDMigrationVolumeState getState() {
        return state;
    }

    public void setState(TPDMigrationVolumeState state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Calendar lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
