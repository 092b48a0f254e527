// Stand-in for the console's trusted credentials wrapper base (outside code, not available): a REST
// resource built from saved credentials; each kind of credentials supplies the rest of the model.
package com.hp.tpd.foundation.web.v1.wrappers.trusted;

import com.hp.tpd.foundation.web.v1.model.trusted.TrustedCredentialsGetV1;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.tpd.inform.data.comm.TPDTrustedCredentials;

public abstract class TrustedCredentialsGetWrapperV1 extends DeviceGetWrapper implements TrustedCredentialsGetV1 {

    public TrustedCredentialsGetWrapperV1() {
    }

    public TrustedCredentialsGetWrapperV1(TPDTrustedCredentials credentials) {
        super(credentials);
    }
}
