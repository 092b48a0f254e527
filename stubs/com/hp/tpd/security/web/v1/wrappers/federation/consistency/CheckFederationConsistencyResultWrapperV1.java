// Stand-in for the console's security module wrapper of a federation consistency check result (outside code,
// not available): the federation each checked system belongs to, the objects that are missing or differ on
// some systems, and the object types the stand-in cannot compare.
package com.hp.tpd.security.web.v1.wrappers.federation.consistency;

import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CheckFederationConsistencyResultWrapperV1 implements CheckFederationConsistencyResultV1 {

    private final Map<String, String> systemFederations = new LinkedHashMap<String, String>();
    private final List<Inconsistency> inconsistencies = new ArrayList<Inconsistency>();
    private final List<String> uncheckedObjectTypes = new ArrayList<String>();

    /** Records the federation UUID of a checked system (null: the system is in no federation). */
    public void addSystem(String systemWWN, String fedUUID) {
        systemFederations.put(systemWWN, fedUUID);
    }

    public void addInconsistency(Inconsistency inconsistency) {
        inconsistencies.add(inconsistency);
    }

    public void addUncheckedObjectType(String objectType) {
        uncheckedObjectTypes.add(objectType);
    }

    @Override
    public boolean isConsistent() {
        String fedUUID = null;
        for (String uuid : systemFederations.values()) {
            if (uuid == null || (fedUUID != null && !fedUUID.equals(uuid))) {
                return false;
            }
            fedUUID = uuid;
        }
        return inconsistencies.isEmpty();
    }

    @Override
    public Map<String, String> getSystemFederations() {
        return systemFederations;
    }

    @Override
    public List<Inconsistency> getInconsistencies() {
        return inconsistencies;
    }

    @Override
    public List<String> getUncheckedObjectTypes() {
        return uncheckedObjectTypes;
    }
}
