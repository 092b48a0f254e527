// Stand-in for the console's map document entry (outside code, not available): one resource of the map
// with its URI, category and the URIs of its parent entries. A parent whose children were too many to list
// counts them per category instead.
package com.hp.tpd.foundation.map;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public class DeviceMapEntry {

    private final String uri;

    private final String uid;

    private final String name;

    private final String category;

    private final List<String> parentURIs = new ArrayList<String>();

    private final Map<String, Integer> unlistedChildren = new LinkedHashMap<String, Integer>();

    public DeviceMapEntry(String uri, String uid, String name, String category) {
        this.uri = uri;
        this.uid = uid;
        this.name = name;
        this.category = category;
    }

    @JsonProperty("uri")
    public String getUri() {
        return uri;
    }

    @JsonProperty("uid")
    public String getUid() {
        return uid;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("category")
    public String getCategory() {
        return category;
    }

    @JsonProperty("parentURIs")
    public List<String> getParentURIs() {
        return parentURIs;
    }

    /** Children not listed (the child limit was exceeded), counted per category. */
    @JsonProperty("unlistedChildren")
    public Map<String, Integer> getUnlistedChildren() {
        return unlistedChildren;
    }

    void addParent(DeviceMapEntry parent) {
        if (!parentURIs.contains(parent.getUri())) {
            parentURIs.add(parent.getUri());
        }
    }

    void countUnlisted(String childCategory) {
        Integer count = unlistedChildren.get(childCategory);
        unlistedChildren.put(childCategory, count == null ? 1 : count + 1);
    }
}
