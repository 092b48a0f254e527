// Stand-in for the console's provisioning module model of a host path (outside code, not available).
package com.hp.tpd.provisioning.web.v1.model.host;

public interface HostPathV1 {

    String getUID();

    /** The host's name. */
    String getPort();

    String getDomain();

    String getType();

    String getHostWWN();
}
