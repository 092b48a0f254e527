package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.OIUHostsetInfoV1;

/**
 * One host set of an OIU import, as sent in the import configuration.
 */
public class OIUHostsetInfoWrapperV1 implements OIUHostsetInfoV1 {

    /**
     * Both arrive as JSON text fields, e.g. {"id":"11","name":"oiu-hs1"}, so the id is a string,
     * not a number.
     */
    private String id;
    private String name;

    public OIUHostsetInfoWrapperV1() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
