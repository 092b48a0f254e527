// Stand-in for the console's security module model of a federation consistency check request (outside code,
// not available). The module only converts it to CheckFederationConsistencyWrapperV1.
package com.hp.tpd.security.web.v1.model.federation.consistency;

public interface CheckFederationConsistencyV1 {
}
