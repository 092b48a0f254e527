// Stand-in for the storage API's step of a migration (outside code, not available): ids are 1, 2, 3, ...
package com.tpd.inform.data.federation;

import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigrationActivity {

    private Long id;
    private String name;
    private String descritption;
    private String result;
    private TPDMigrationState state;
    private Calendar lastStart;
    private Calendar lastComplete;

    public Long getID() {
        return id;
    }

    public void setID(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescritption() {
        return descritption;
    }

    public void setDescritption(String descritption) {
        this.descritption = descritption;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public TPDMigrationState getState() {
        return state;
    }

    public void setState(TPDMigrationState state) {
        this.state = state;
    }

    public Calendar getLastStart() {
        return lastStart;
    }

    public void setLastStart(Calendar lastStart) {
        this.lastStart = lastStart;
    }

    public Calendar getLastComplete() {
        return lastComplete;
    }

    public void setLastComplete(Calendar lastComplete) {
        this.lastComplete = lastComplete;
    }
}
