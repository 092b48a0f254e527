// Stand-in for the console's map document helpers (outside code, not available): decides whether a
// resource belongs under the parent entry with the given UID.
package com.hp.tpd.foundation.map;

public interface MapEntryValidator<T> {

    boolean isChild(T childResource, String parentUID);
}
