// Stand-in for the storage system API's domain object (outside code, not available): a named domain
// on one system (uid, name, arrayUID come from TPDBaseObject).
package com.tpd.inform.data.user;

import com.tpd.inform.data.base.TPDBaseObject;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDDomain extends TPDBaseObject {
}
