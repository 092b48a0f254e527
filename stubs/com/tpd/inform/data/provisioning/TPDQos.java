// Stand-in for the storage system API's QoS rule (outside code, not available): its name is the
// rule's target ("all_others", a domain or a volume set name); uid, name, arrayUID come from
// TPDBaseObject.
package com.tpd.inform.data.provisioning;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDQos extends TPDBaseObject {
}
