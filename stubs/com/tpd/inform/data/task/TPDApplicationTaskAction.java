// Stand-in for the storage system API's action link of an application task (outside code, not
// available): a label and the URI the console shows for the task.
package com.tpd.inform.data.task;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDApplicationTaskAction {

    private String label;
    private String uri;
    private String action;

    public TPDApplicationTaskAction() {
    }

    public TPDApplicationTaskAction(String label, String uri, String action) {
        this.label = label;
        this.uri = uri;
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /** e.g. "show". */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
