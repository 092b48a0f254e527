package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerMotionPerformActionMultiV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implementation of the V1 PerformActionOnPeerMotions API parameter.
 * 
 * @see #getPeerMotions()
 * @see #getAction()
 */
public class PeerMotionPerformActionMultiWrapperV1 implements PeerMotionPerformActionMultiV1 {

    /**
     * List of Peer Motion UIDs.
     * 
     * @see #getPeerMotions()
     * @see #setPeerMotions(List)
     */
    private List<String> peerMotions = null;

    /**
     * Action to be performed on the Peer Motions.
     * 
     * @see #getAction()
     * @see #setAction(String)
     */
    private String       action;

    /**
     * Set the list of Peer Motion UIDs to perform the Action on.
     * 
     * @param peerMotions
     *            - List of UIDs.
     * @see #getPeerMotions()
     */
    @Override
    public void setPeerMotions(List<String> peerMotions) { 
        // The list is created on the first call and reused afterwards, so a later call replaces
        // its contents instead of appending.
        if (this.peerMotions == null) {
            this.peerMotions = new ArrayList<String>();
        } else {
            this.peerMotions.clear();
        }
        // Copies the entries, so later changes to the caller's list are not seen here; a null
        // argument throws NullPointerException after the old contents have already been cleared.
        this.peerMotions.addAll(peerMotions);
    }

    
    /**
     * Returns the list of Peer Motion UIDs to perform the Action on.
     * 
     * @return List of Peer Motion UIDs
     * @see #setPeerMotions(List)
     */
    public List<String> getPeerMotions() {
        // Callers never get null: before the first set they get an immutable empty list, after it
        // the live internal list.
        if (peerMotions == null) {
            return Collections.emptyList();
        }
        else {
            return peerMotions;
        }
    }
 
    /**
     * Set the action to be performed on the Peer Motions.
     * 
     * @param action
     *            - String of the action to be performed.
     * @see #getAction()
     */
    @Override
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Returns the action to perform on the Peer Motions.
     * 
     * @return String of the action to be performed.
     * @see #setAction(String)
     */
    public String getAction() {
        return action;
    }
    
}
