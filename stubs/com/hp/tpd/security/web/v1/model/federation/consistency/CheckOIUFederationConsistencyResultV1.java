// Stand-in for the console's security module model of the result of a consistency check against an
// external (OIU) source (outside code, not available). The module only returns it to the REST layer.
package com.hp.tpd.security.web.v1.model.federation.consistency;

public interface CheckOIUFederationConsistencyResultV1 {
}
