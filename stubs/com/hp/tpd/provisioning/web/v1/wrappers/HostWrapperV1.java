// Stand-in for the console's provisioning module wrapper of a host (outside code, not available): a view of
// a stored TPDHost and its paths.
package com.hp.tpd.provisioning.web.v1.wrappers;

import com.hp.tpd.provisioning.uiview.v1.model.host.HostPathViewV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostPersonaV1;
import com.hp.tpd.provisioning.web.v1.model.host.HostV1;
import com.tpd.inform.data.host.TPDHost;
import com.tpd.inform.data.host.TPDHostPersona;
import com.tpd.inform.datastore.TPDDataStore;

import java.util.List;

public class HostWrapperV1 implements HostV1 {

    private final TPDHost host;
    private final List<HostPathViewV1> hostPaths;

    public HostWrapperV1(TPDHost host, List<HostPathViewV1> hostPaths) {
        this.host = host;
        this.hostPaths = hostPaths;
    }

    @Override
    public String getName() {
        return host.getName();
    }

    @Override
    public String getUID() {
        return host.getUID();
    }

    /** Persona id 0 means no persona is set; the name is that of the system's persona with the id. */
    @Override
    public HostPersonaV1 getPersona() {
        if (host.getPersona() == 0) {
            return null;
        }
        TPDHostPersona persona = TPDDataStore.getInstance().getS(TPDHostPersona.class, host.getArrayUID(), "getID",
                                                                 host.getPersona());
        String name = persona == null || persona.getName() == null ? "Persona " + host.getPersona() : persona.getName();
        return HostPersonaV1.of(host.getPersona(), name);
    }

    @Override
    public List<HostPathViewV1> getHostPaths() {
        return hostPaths;
    }
}
