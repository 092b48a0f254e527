/*
 * Holds the peer motion link views in the view's own list, so later changes to the caller's list
 * do not reach it.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationAddPeerMotionLinksViewV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FederationAddPeerMotionLinksViewWrapperV1 implements
		FederationAddPeerMotionLinksViewV1 {
	
	private List<PeerMotionLinkViewWrapperV1> pmLinks;
	
	@Override
	public void setPeerMotionLinks(List<PeerMotionLinkViewWrapperV1> pmLinks) {
		// The one internal list is reused and cleared, so a null argument leaves the view empty
		// instead of keeping the old links.
		if (this.pmLinks == null) {
			this.pmLinks = new ArrayList<PeerMotionLinkViewWrapperV1>();
		}
		else {
			this.pmLinks.clear();
		}
		
		if (pmLinks != null) {
			this.pmLinks.addAll(pmLinks);
		}
	}
	
	public List<PeerMotionLinkViewWrapperV1> getPeerMotionLinks() {
		if (pmLinks == null) {
			return Collections.emptyList();
		}
		
		return pmLinks;
	}
}
