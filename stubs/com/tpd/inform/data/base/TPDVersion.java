// Stand-in for the storage API's system version (outside code, not available): dotted numbers, e.g. "3.3.1.167".
package com.tpd.inform.data.base;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonValue;

public class TPDVersion implements Comparable<TPDVersion> {

    private final List<Integer> parts;

    private TPDVersion(List<Integer> parts) {
        this.parts = new ArrayList<Integer>(parts);
    }

    /** Parses "3.2.2", "3.3.1.167" (the 4th part is the build); null when the text is not such a version. */
    @JsonCreator
    public static TPDVersion parse(String text) {
        if (text == null) {
            return null;
        }
        String[] tokens = text.trim().split("\\.");
        if (tokens.length < 2) {
            return null;
        }
        List<Integer> parts = new ArrayList<Integer>();
        for (String token : tokens) {
            try {
                parts.add(Integer.valueOf(token));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return new TPDVersion(parts);
    }

    private int part(int i) {
        return i < parts.size() ? parts.get(i) : 0;
    }

    @Override
    public int compareTo(TPDVersion other) {
        int n = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < n; i++) {
            int c = Integer.compare(part(i), other.part(i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public boolean lessThan(TPDVersion other) {
        return compareTo(other) < 0;
    }

    public boolean greaterThanEquals(TPDVersion other) {
        return compareTo(other) >= 0;
    }

    /** The three-part version, followed by the build number when asked for and known. */
    public String toStringWithBuild(boolean withBuild) {
        StringBuilder sb = new StringBuilder();
        int n = withBuild ? parts.size() : Math.min(3, parts.size());
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    @JsonValue
    @Override
    public String toString() {
        return toStringWithBuild(true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TPDVersion && compareTo((TPDVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return toStringWithBuild(false).hashCode();
    }
}
