// Stand-in for the console's map document (outside code, not available): the entries in the order added,
// with the category order given at creation and the origin entry's URI.
package com.hp.tpd.foundation.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceMapIndexWrapper implements DeviceMapIndex {

    private final List<String> categoryOrder;

    private final List<DeviceMapEntry> entries = new ArrayList<DeviceMapEntry>();

    private String originURI;

    public DeviceMapIndexWrapper(String[] categoryOrder) {
        this.categoryOrder = categoryOrder == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(Arrays.asList(categoryOrder)));
    }

    @Override
    public List<String> getCategoryOrder() {
        return categoryOrder;
    }

    @Override
    public String getOriginURI() {
        return originURI;
    }

    public void setOriginURI(String originURI) {
        this.originURI = originURI;
    }

    @Override
    public List<DeviceMapEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /** The entry with this URI, or null. */
    DeviceMapEntry findEntry(String uri) {
        for (DeviceMapEntry entry : entries) {
            if (entry.getUri().equals(uri)) {
                return entry;
            }
        }
        return null;
    }

    void addEntry(DeviceMapEntry entry) {
        entries.add(entry);
    }
}
