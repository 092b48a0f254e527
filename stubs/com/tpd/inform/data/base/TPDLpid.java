// Stand-in for the storage API's port location (outside code, not available): node:slot:port, e.g. "0:2:1".
package com.tpd.inform.data.base;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonValue;

public class TPDLpid {

    private final long node;
    private final long slot;
    private final long port;

    public TPDLpid(long node, long slot, long port) {
        this.node = node;
        this.slot = slot;
        this.port = port;
    }

    /** Parses "n:s:p"; null when the text is not in that form. */
    @JsonCreator
    public static TPDLpid fromString(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new TPDLpid(Long.parseLong(parts[0].trim()), Long.parseLong(parts[1].trim()),
                    Long.parseLong(parts[2].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public long getNode() {
        return node;
    }

    public long getSlot() {
        return slot;
    }

    public long getPort() {
        return port;
    }

    /** True when node, slot and port are all known (none negative). */
    @JsonIgnore
    public boolean isValidNSP() {
        return node >= 0 && slot >= 0 && port >= 0;
    }

    public String toStringNoColon() {
        return "" + node + slot + port;
    }

    @JsonValue
    @Override
    public String toString() {
        return node + ":" + slot + ":" + port;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TPDLpid)) {
            return false;
        }
        TPDLpid l = (TPDLpid) o;
        return node == l.node && slot == l.slot && port == l.port;
    }

    @Override
    public int hashCode() {
        return (int) (node * 961 + slot * 31 + port);
    }
}
