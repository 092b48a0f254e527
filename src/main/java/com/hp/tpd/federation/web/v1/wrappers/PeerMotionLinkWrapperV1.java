/*
 * Holds one peer motion link as four UID strings: a source array and port, and a destination array
 * and port, for the V1 web API. Values arrive either through the four-argument constructor or
 * through the setters declared by PeerMotionLinkV1. They are read back through getters that this
 * class adds, and nothing is validated or derived.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerMotionLinkV1;

public class PeerMotionLinkWrapperV1 implements PeerMotionLinkV1 {

    private String sourceArrayUID;
    private String sourcePortUID;
    private String destinationArrayUID;
    private String destinationPortUID;

    /**
     * Leaves every UID null until a setter runs, so any getter may return null.
     */
    public PeerMotionLinkWrapperV1() {
    }

    public PeerMotionLinkWrapperV1(String srcArrayUID, String srcPortUID, String dstArrayUID,
            String dstPortUID) {
        this.sourceArrayUID = srcArrayUID;
        this.sourcePortUID = srcPortUID;
        this.destinationArrayUID = dstArrayUID;
        this.destinationPortUID = dstPortUID;
    }

    @Override
    public void setSourceArrayUID(String srcArrayUID) {
        this.sourceArrayUID = srcArrayUID;
    }

    public String getSourceArrayUID() {
        return this.sourceArrayUID;
    }    
    
    @Override
    public void setSourcePortUID(String srcPortUID) {
        this.sourcePortUID = srcPortUID;
    }

    public String getSourcePortUID() {
        return this.sourcePortUID;
    }

    @Override
    public void setDestinationArrayUID(String dstArrayUID) {
        this.destinationArrayUID = dstArrayUID;
    }

    public String getDestinationArrayUID() {
        return this.destinationArrayUID;
    }
  
    @Override
    public void setDestinationPortUID(String dstPortUID) {
        this.destinationPortUID = dstPortUID;
    }

    public String getDestinationPortUID() {
        return this.destinationPortUID;
    }

}
