// Stand-in for the console's trusted credentials input wrapper base (outside code, not available): a JSON
// body filling a credentials object; each kind of credentials supplies its object and setters.
package com.hp.tpd.foundation.web.v1.wrappers.trusted;

import com.hp.tpd.foundation.web.v1.model.trusted.TrustedCredentialsSetV1;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

public abstract class TrustedCredentialsSetWrapperV1 implements TrustedCredentialsSetV1 {

    public TrustedCredentialsSetWrapperV1() {
    }

    @Override
    public abstract TPDTrustedCredentials getApiObject();
}
