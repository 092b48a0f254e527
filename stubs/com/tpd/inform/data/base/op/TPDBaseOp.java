// Stand-in for the storage API's base of operation requests (outside code, not available).
package com.tpd.inform.data.base.op;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TPDBaseOp {

    private String arrayUID;

    public String getArrayUID() {
        return arrayUID;
    }

    public void setArrayUID(String arrayUID) {
        this.arrayUID = arrayUID;
    }
}
