/*
 * Turns a federation port pair into a port view that also carries the partner port's identity and
 * names. The constructor picks either the OIU ports or the regular ports of the pair and copies
 * the names and partner UID into fields. It then sets node WWN, state and type on the parent
 * before running the matching parent initialiser.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.PartnerPortsViewV1;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.federation.TPDFederationPortPair;

public class PartnerPortsViewWrapperV1 extends PortViewWrapperV1 implements PartnerPortsViewV1 {

    private String partnerUID;
    private String displayName;
    private String partnerDisplayName;

    public PartnerPortsViewWrapperV1(TPDFederationPortPair apiObject) {
        super(apiObject);
        if(apiObject.isOIUType()) {
            this.displayName = apiObject.getOIUPort().getName();
            this.partnerUID = apiObject.getOIUPairedPort().getPortWWN();
            this.partnerDisplayName = apiObject.getOIUPairedPort().getName();
            setNodeWWN(apiObject.getArrayUID());
            // OIU pairs are always shown as NORMAL; other pairs take the state mapped from their
            // own port's overall state.
            setState(OverallState.NORMAL);
            setType("both");
            initOIU();

        }
        else {
            this.displayName = apiObject.getPort().getName();
            // For regular pairs the partner is identified by the paired port's UID, whereas OIU
            // pairs use the paired port's WWN.
            this.partnerUID = apiObject.getPairedPort().getUID();
            this.partnerDisplayName = apiObject.getPairedPort().getName();
            setNodeWWN(apiObject.getArrayUID());
            setState(OverallState.getState(apiObject.getPort().getOverallState()));
            setType("both");
            init(apiObject.getPort());
        }

    }

    @Override
    public String getPartnerUID() {
        return this.partnerUID;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }

    @Override
    public String getPartnerDisplayName() {
        return this.partnerDisplayName;
    }
}
