/*
 * Holds the source and destination array UIDs and port UIDs that describe a peer motion link,
 * stored through the PeerMotionLinkV1 setters and read back through the matching getters.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.PeerMotionLinkV1;

public class PeerMotionLinkViewWrapperV1 implements PeerMotionLinkV1
{

    /**
     * All four fields stay null until set; no setter validates its value, so null or empty strings
     * are stored as given.
     */
    private String sourceArrayUID;
    
    private String sourcePortUID;
    
    private String destinationArrayUID;
    
    private String destinationPortUID;

        
    @Override
    public void setSourceArrayUID(String srcArrayUID)
    {
        this.sourceArrayUID = srcArrayUID;
    }
    
    public String getSourceArrayUID()
    {
        return sourceArrayUID;
    }

    @Override
    public void setSourcePortUID(String srcPortUID)
    {
        this.sourcePortUID = srcPortUID;
    }
    
    public String getSourcePortUID()
    {
        return sourcePortUID;
    }

    @Override
    public void setDestinationArrayUID(String dstArrayUID)
    {
        this.destinationArrayUID = dstArrayUID;
    }
    
    public String getDestinationArrayUID()
    {
        return destinationArrayUID;
    }

    @Override
    public void setDestinationPortUID(String dstPortUID)
    {
        this.destinationPortUID = dstPortUID;
    }
    
    public String getDestinationPortUID()
    {
        return destinationPortUID;
    }
}
