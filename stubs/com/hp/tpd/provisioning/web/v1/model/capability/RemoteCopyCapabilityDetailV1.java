// Stand-in for the console's provisioning module model of a system's remote copy capability (outside code,
// not available). The module only passes it on.
package com.hp.tpd.provisioning.web.v1.model.capability;

public interface RemoteCopyCapabilityDetailV1 {
}
