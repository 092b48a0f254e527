/*
 * Mutable bean behind the OIU volume view: setters store values as given and getters return them,
 * with no validation or derived fields. Unset text fields read as null and both flags as false.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.OIUVolumesViewV1;

/**
 * Plain holder for a volume of an OIU source system. While the source's cache is being filled, a
 * single entry with only the cache-filling flag set is returned.
 */
public class OIUVolumesViewWrapperV1 implements OIUVolumesViewV1 {

    private String id;
    private String name;
    /**
     * Primitive, so false until setHasPresentations(true) is called; a volume with no host
     * presentations reads back this way.
     */
    private boolean hasPresentations;
    /**
     * Size is text; the source listing in the tests reads it back as "40.0".
     */
    private String size;
    private String domain;
    /**
     * False on a new instance; set only on the placeholder entry.
     */
    private boolean cacheFilling;

    public OIUVolumesViewWrapperV1() {
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isHasPresentations() {
        return hasPresentations;
    }

    public void setHasPresentations(boolean hasPresentations) {
        this.hasPresentations = hasPresentations;
    }

    @Override
    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public boolean isCacheFilling() {
        return cacheFilling;
    }

    @Override
    public void setCacheFilling(boolean isCacheFilling) {
        this.cacheFilling = isCacheFilling;
    }
}
