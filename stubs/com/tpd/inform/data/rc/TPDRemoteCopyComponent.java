// Stand-in for the storage system API's remote-copy group component (outside code, not available):
// the element type of a group's targets.
package com.tpd.inform.data.rc;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDRemoteCopyComponent extends TPDRemoteCopyGroupTarget {

    public TPDRemoteCopyComponent() {
    }
}
