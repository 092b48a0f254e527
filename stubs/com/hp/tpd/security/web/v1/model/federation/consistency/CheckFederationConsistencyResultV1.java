// Stand-in for the console's security module model of a federation consistency check result (outside code,
// not available). The module only returns it to the REST layer.
package com.hp.tpd.security.web.v1.model.federation.consistency;

public interface CheckFederationConsistencyResultV1 {
}
