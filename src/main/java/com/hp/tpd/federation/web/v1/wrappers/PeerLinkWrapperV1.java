/*
 * Presents a federation peer link between two systems. WWNs, ports and state come from the wrapped
 * TPDFederationPeerLink, and the two system names come from the constructor. getStateDescription
 * builds a localized message and caches it in a field, so a later call can return the last value
 * when no new description is available.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerLinkV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederationPeerLink;

public class PeerLinkWrapperV1 extends DeviceGetWrapper implements PeerLinkV1 {

    private String srcSystemName = null;

    private String dstSystemName = null;

    /**
     * Last computed localized state description.
     */
    private String stateDescription = null;

    /**
     * The system names are not looked up from the link; callers supply them and they are returned
     * as given.
     */
    public PeerLinkWrapperV1(TPDFederationPeerLink apiObject, String srcSystemName, String dstSystemName) {
        super(apiObject);
        this.srcSystemName = srcSystemName;
        this.dstSystemName = dstSystemName;
    }

    @Override
    public String getSourceSystemName() {
        return srcSystemName;
    }

    @Override
    public String getSourceSystemWWN() {
        return ( (TPDFederationPeerLink) apiObject ).getSrcArrayUID();
    }

    @Override
    public String getDestinationSystemName() {
        return dstSystemName;
    }

    @Override
    public String getDestinationSystemWWN() {
        return ( (TPDFederationPeerLink) apiObject ).getDstArrayUID();
    }

    @Override
    public String getHostPort() {
        // Port objects are rendered with toString, and the same strings go into the state message
        // below.
        return ( (TPDFederationPeerLink) apiObject ).getHostPort().toString();
    }

    @Override
    public String getPeerPort() {
        return ( (TPDFederationPeerLink) apiObject ).getPeerPort().toString();
    }

    @Override
    public OverallState getState() {
        // Without a wrapped link the state is reported as UNKNOWN instead of failing.
        if (apiObject == null) {
            return OverallState.getState(TPDOverallState.UNKNOWN);
        } else {
            return OverallState.getState(apiObject.getOverallState());
        }
    }

    @Override
    public String getStateDescription() {
        // With no link, the last cached text is returned, which is null if no description was ever
        // computed.
        if (apiObject == null) {
            return stateDescription;
        }

        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;
        // When the link has no description, the previous text stays in place and is returned
        // unchanged.
        if (peerLink.getStateDescription() != null) {
            // The key is "FederationState." plus the description enum name. It is passed together
            // with defaultMsg, which for destination sysB, host port H and peer port P reads
            // "System sysB: Peer H gone on loop P". The same three values are passed as the
            // message parameters.
            String defaultMsg = String.format("System %s: Peer %s gone on loop %s", dstSystemName, peerLink.getHostPort().toString(), peerLink.getPeerPort().toString());
            stateDescription = ViewUtils.localizedString("FederationState." + peerLink.getStateDescription().name(), defaultMsg, new String[]{dstSystemName, peerLink.getHostPort().toString(), peerLink.getPeerPort().toString()});
        }

        return stateDescription;
    }
}
