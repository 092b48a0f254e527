// Stand-in for the storage system API's scheduled task of a system (outside code, not available): a
// CLI command run on a schedule; uid, name, arrayUID come from TPDBaseObject.
package com.tpd.inform.data.task;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDScheduleTask extends TPDBaseObject {

    private String command;

    public TPDScheduleTask() {
    }

    /** The scheduled CLI command, e.g. "createsv -f snap-@vvname@ vol1"; may be null. */
    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
