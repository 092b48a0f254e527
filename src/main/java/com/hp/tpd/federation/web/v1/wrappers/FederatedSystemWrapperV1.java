/*
 * Exposes a wrapped TPDFederatedSystem as a FederatedSystemV1, mapping its overall state to an
 * OverallState and its state description to a localized message.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.FederatedSystemV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederatedSystem;

public class FederatedSystemWrapperV1 extends DeviceGetWrapper implements FederatedSystemV1 {

    public FederatedSystemWrapperV1(TPDFederatedSystem apiObject) {
        super(apiObject);
    }

    /**
     * This gets the state of the device.
     * 
     * @return OverallState
     */
    public OverallState getState() {
        // With no wrapped object the state is reported as UNKNOWN instead of failing.
        if (apiObject == null)
            return OverallState.getState(TPDOverallState.UNKNOWN);
        return OverallState.getState(apiObject.getOverallState());
    }

    @Override
    public String getStateDescription() {
        if (apiObject == null)
            return null;
        String localizedString = null;
        TPDFederatedSystem fedArray = (TPDFederatedSystem)apiObject;
        // The description is an enum; its constant name is appended to the FederationState. prefix
        // to form the message key, and the array name is passed as a message argument. Null is
        // returned when there is no description or no wrapped object.
        if (fedArray.getStateDescription() != null) {
            localizedString = ViewUtils.localizedString("FederationState." + fedArray.getStateDescription().name(), fedArray.getArrayName());
        }
        return localizedString;
    }
}
