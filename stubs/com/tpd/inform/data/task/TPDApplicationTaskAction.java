// Stand-in for the storage system API's action link of an application task (outside code, not
// available): a label and the URI the console shows for the task.
package com.tpd.inform.data.task;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDApplicationTaskAction {

    private final String label;
    private final String uri;
    private final String action;

    public TPDApplicationTaskAction(String label, String uri, String action) {
        this.label = label;
        this.uri = uri;
        this.action = action;
    }
}
