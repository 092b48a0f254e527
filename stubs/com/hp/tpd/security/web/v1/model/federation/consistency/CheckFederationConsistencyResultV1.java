// Stand-in for the console's security module model of a federation consistency check result (outside code,
// not available). The module only returns it to the REST layer, which sends these properties.
package com.hp.tpd.security.web.v1.model.federation.consistency;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface CheckFederationConsistencyResultV1 {

    /** True when every checked system is in the same federation and no object is missing or differs. */
    @JsonProperty("consistent")
    boolean isConsistent();

    /** Checked system WWN to the UUID of its federation (null when it is in none). */
    @JsonProperty("systemFederations")
    Map<String, String> getSystemFederations();

    @JsonProperty("inconsistencies")
    List<Inconsistency> getInconsistencies();

    /** Object types asked for that the check cannot compare. */
    @JsonProperty("uncheckedObjectTypes")
    List<String> getUncheckedObjectTypes();

    /** One object that is missing on some of the checked systems or differs between them. */
    class Inconsistency {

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
