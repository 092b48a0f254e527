// Stand-in for the console's security module wrapper of the result of a consistency check against an
// external (OIU) source (outside code, not available): it sends the storage API's result as it is.
package com.hp.tpd.security.web.v1.wrappers.federation.consistency;

import com.hp.tpd.security.web.v1.model.federation.consistency.CheckOIUFederationConsistencyResultV1;
import com.tpd.inform.api.internal.util.TPDFederationConsistencyUtil;

public class CheckOIUFederationConsistencyResultWrapperV1 implements CheckOIUFederationConsistencyResultV1 {

    private final TPDFederationConsistencyUtil.CheckOIUFederationConsistencyResult result;

    public CheckOIUFederationConsistencyResultWrapperV1(
            TPDFederationConsistencyUtil.CheckOIUFederationConsistencyResult r) {
        this.result = r;
    }

    @Override
    public TPDFederationConsistencyUtil.CheckOIUFederationConsistencyResult getResult() {
        return result;
    }
}
