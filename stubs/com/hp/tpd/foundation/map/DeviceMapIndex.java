// Stand-in for the console's map document (outside code, not available): the entries of a resource map,
// its category order and the URI of its origin entry.
package com.hp.tpd.foundation.map;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface DeviceMapIndex {

    @JsonProperty("categoryOrder")
    List<String> getCategoryOrder();

    @JsonProperty("originURI")
    String getOriginURI();

    @JsonProperty("entries")
    List<DeviceMapEntry> getEntries();
}
