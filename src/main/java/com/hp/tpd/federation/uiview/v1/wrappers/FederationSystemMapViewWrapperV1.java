/*
 * Map node view for a federation system. It wraps a base API object through DeviceGetWrapper and
 * adds a description and an overall state that callers set after construction; the category is
 * fixed.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.share.web.model.base.DeviceGet;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDBaseObject;

public class FederationSystemMapViewWrapperV1 extends DeviceGetWrapper implements DeviceGet {

    private String mapNodeDescription;
    private OverallState state;

    public FederationSystemMapViewWrapperV1(TPDBaseObject apiObject) {
        super(apiObject);

    }

    public String getMapNodeDescription() {
        return mapNodeDescription;
    }

    public void setMapNodeDescription(String mapNodeDescription) {
        this.mapNodeDescription = mapNodeDescription;
    }

    /**
     * Stored in this class's own field, which getState returns.
     */
    @Override
    public void setState(OverallState state) {
        this.state = state;
    }

    public OverallState getState() {
        return state;
    }

    /**
     * The same constant is returned whatever object is wrapped.
     */
    public String getCategory() {
        return "federation-systems";
    }
}
