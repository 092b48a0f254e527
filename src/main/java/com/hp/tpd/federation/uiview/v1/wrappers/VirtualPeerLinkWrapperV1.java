/*
 * Presents one virtual peer link. The endpoint names are copied from the peer link when the
 * wrapper is built, while the state, WWN and description are read from the virtual port on every
 * call. The description falls back to the normal-state text, or else to a localized message keyed
 * on the port's state.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.PeerLinkViewV1;
import com.hp.tpd.federation.uiview.v1.model.VirtualPeerLinkV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.PreferencesUtil;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederationPort;

public class VirtualPeerLinkWrapperV1 implements VirtualPeerLinkV1 {

    private String srcSystemName;

    private String dstSystemName;

    private String srcPortName;

    private String dstPortName;

    private TPDFederationPort vPort;

    /**
     * The peer link's source and destination systems and ports must all be non-null, since each
     * one's name is read here.
     */
    public VirtualPeerLinkWrapperV1(PeerLinkViewV1 peerLink, TPDFederationPort vPort) {
        this.srcSystemName = peerLink.getSourceSystem().getName();
        this.dstSystemName = peerLink.getDestinationSystem().getName();
        this.srcPortName = peerLink.getSourcePort().getName();
        this.dstPortName = peerLink.getDestinationPort().getName();
        this.vPort = vPort;
    }

    @Override
    public OverallState getState() {
        return OverallState.getState(vPort.getOverallState());
    }

    @Override
    public String getVirtualPort() {
        // The WWN layout comes from the user's dataformat-wwnFormat preference, so the same port
        // can print differently for different users.
        String formatter = UserPreferences.getPreferenceValue("dataformat-wwnFormat");
        return PreferencesUtil.formatWWN(formatter, vPort.getPortWWN());
    }

    @Override
    public String getStateDescription() {
        if (vPort.getStateDescription() == null || vPort.getOverallState().equals(TPDOverallState.NORMAL)) {
            return OverallState.NORMAL.getLocalizedString();
        }
        // For any other state, the key is "FederationState." plus the enum constant's name. A
        // built-in English default is passed alongside, with arguments for the source port, source
        // system, formatted virtual WWN and destination system.
        String localizationKey = String.format("FederationState.%s", vPort.getStateDescription().name());

        String defaultMessage = String.format("System %s: Peer %s gone on loop %s", dstSystemName, srcSystemName, dstPortName);
        String[] customMessageArgs = new String[] { srcPortName, srcSystemName, getVirtualPort(), dstSystemName };
        return ViewUtils.localizedString(localizationKey, defaultMessage, customMessageArgs);

    }

}
