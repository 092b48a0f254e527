// Stand-in for the storage API's federation object of one member system (outside code, not available): arrayUID is the member's WWN.
package com.tpd.inform.data.federation;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederation extends TPDBaseObject {

    private String fedUUID;
    private String comments;

    public String getFedUUID() {
        return fedUUID;
    }

    public void setFedUUID(String fedUUID) {
        this.fedUUID = fedUUID;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
