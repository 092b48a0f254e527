// Stand-in for the console's security module wrapper of a federation consistency check result (outside code,
// not available): the federation each checked system belongs to, the objects that are missing or differ on
// some systems, and the object types the stand-in cannot compare.
package com.hp.tpd.security.web.v1.wrappers.federation.consistency;

import com.hp.tpd.security.web.v1.model.federation.consistency.CheckFederationConsistencyResultV1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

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

    /** True when every checked system is in the same federation and no object is missing or differs. */
    @JsonProperty("consistent")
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

    /** Checked system WWN to the UUID of its federation (null when it is in none). */
    @JsonProperty("systemFederations")
    public Map<String, String> getSystemFederations() {
        return systemFederations;
    }

    @JsonProperty("inconsistencies")
    public List<Inconsistency> getInconsistencies() {
        return inconsistencies;
    }

    @JsonProperty("uncheckedObjectTypes")
    public List<String> getUncheckedObjectTypes() {
        return uncheckedObjectTypes;
    }

    /** One object that is missing on some of the checked systems or differs between them. */
    public static class Inconsistency {

        private final String objectType;
        private final String objectName;
        private final List<String> missingOnSystems = new ArrayList<String>();
        private final List<String> differentOnSystems = new ArrayList<String>();

        public Inconsistency(String objectType, String objectName) {
            this.objectType = objectType;
            this.objectName = objectName;
        }

        @JsonProperty("objectType")
        public String getObjectType() {
            return objectType;
        }

        @JsonProperty("objectName")
        public String getObjectName() {
            return objectName;
        }

        @JsonProperty("missingOnSystems")
        public List<String> getMissingOnSystems() {
            return missingOnSystems;
        }

        /** Systems whose object differs from the one on the first system that has it. */
        @JsonProperty("differentOnSystems")
        public List<String> getDifferentOnSystems() {
            return differentOnSystems;
        }
    }
}
