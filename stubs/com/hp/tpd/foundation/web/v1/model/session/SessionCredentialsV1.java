// Stand-in for the console's session credentials model (outside code, not available): the signed-in
// user's name, password and authentication method.
package com.hp.tpd.foundation.web.v1.model.session;

import com.tpd.inform.api.TPDAuthenticationMethod;

public interface SessionCredentialsV1 {

    String getUserName();

    String getPassword();

    TPDAuthenticationMethod getAuthMethod();
}
