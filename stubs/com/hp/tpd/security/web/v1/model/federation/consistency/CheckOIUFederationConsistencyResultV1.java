// Stand-in for the console's security module model of the result of a consistency check against an
// external (OIU) source (outside code, not available). The module only returns it to the REST layer, which
// sends the storage API's result.
package com.hp.tpd.security.web.v1.model.federation.consistency;

import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CheckOIUFederationConsistencyResultV1 {

    @JsonProperty("result")
    TPDFederationConsistencyUtil.CheckOIUFederationConsistencyResult getResult();
}
