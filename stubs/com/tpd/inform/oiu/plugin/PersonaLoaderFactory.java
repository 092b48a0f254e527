// Stand-in for the external-source import library's host persona mapping loader (outside code, not
// available): the mapping (system OS version -> OS mode -> host personas) comes from the "oiuPersonaMapping"
// object of systems.json, set by TPDSystemsLoader.
package com.tpd.inform.oiu.plugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonaLoaderFactory {

    private static Map<String, Map<String, List<String>>> mapping = new LinkedHashMap<String, Map<String, List<String>>>();

    /** A copy of the loaded mapping; empty when none was loaded. */
    public static synchronized Map<String, Map<String, List<String>>> loadPersonaMapping() {
        Map<String, Map<String, List<String>>> copy = new LinkedHashMap<String, Map<String, List<String>>>();
        for (Map.Entry<String, Map<String, List<String>>> os : mapping.entrySet()) {
            Map<String, List<String>> modes = new LinkedHashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> mode : os.getValue().entrySet()) {
                modes.put(mode.getKey(), new ArrayList<String>(mode.getValue()));
            }
            copy.put(os.getKey(), modes);
        }
        return copy;
    }

    /** Stand-in helper: replaces the mapping (null clears it). */
    public static synchronized void setPersonaMapping(Map<String, Map<String, List<String>>> newMapping) {
        mapping = newMapping == null ? new LinkedHashMap<String, Map<String, List<String>>>() : newMapping;
    }
}
