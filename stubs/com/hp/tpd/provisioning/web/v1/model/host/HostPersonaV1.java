// Stand-in for the console's provisioning module model of a host persona (outside code, not available).
// There is one instance per persona (id and name), so hosts with the same persona share the same object.
package com.hp.tpd.provisioning.web.v1.model.host;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.annotate.JsonProperty;

public final class HostPersonaV1 {

    private static final Map<String, HostPersonaV1> PERSONAS = new ConcurrentHashMap<String, HostPersonaV1>();

    private final long id;
    private final String name;

    private HostPersonaV1(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The persona with this id and name. */
    public static HostPersonaV1 of(long id, String name) {
        return PERSONAS.computeIfAbsent(id + "/" + name, key -> new HostPersonaV1(id, name));
    }

    @JsonProperty("id")
    public long getId() {
        return id;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }
}
