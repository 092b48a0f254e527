/*
 * Presents a federation peer link to the UI by wrapping the link given to the constructor and
 * adding system names, port UIDs, zone types and detail states that callers supply through
 * setters. The source and destination system and port views are built anew on each call, from
 * those setter values plus the link's ports and array UIDs. setStateDescription reads
 * srcSystemName and dstSystemName, so both names should be set before it runs; addStateDescription
 * then extends or replaces that text. getState merges the link's own state with its virtual ports'
 * states, taking the worst and stopping early at FAILED.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.FederationSystemViewV1;
import com.hp.tpd.federation.uiview.v1.model.PeerLinkViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.federation.uiview.v1.model.VirtualPeerLinkV1;
import com.hp.tpd.share.locale.ViewUtils;
import com.hp.tpd.share.web.wrappers.base.DeviceGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationPeerLink;
import com.tpd.inform.data.federation.TPDFederationPort;
import com.tpd.inform.data.federation.TPDFederationStatus;
import com.tpd.inform.data.util.TPDCollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PeerLinkViewWrapperV1 extends DeviceGetWrapper implements PeerLinkViewV1
{
    
    /**
     * System names used both in the state-description messages and in the system views; they stay
     * null until set.
     */
    private String srcSystemName = null;
    private String dstSystemName = null;
    
    
    /**
     * UID placed on the source port view by getSourcePort; peerPortUID plays the same part for
     * getDestinationPort.
     */
    private String hostPortUID = null;
        
    private String hostPortZoneType = null;
    
    private String peerPortUID = null;

    private String peerPortZoneType = null;
    
    private String peerPortWWN = null;
    
    /**
     * Detail states handed unchanged to the port views, not read from the wrapped link.
     */
    private TPDComponentState hostPortDetailState = null;
    
    private TPDComponentState peerPortDetailState = null;
    
    /**
     * Created lazily by addVirtualPeerLink; while it is null, getVirtualPeerLinks returns an empty
     * list.
     */
    private List<VirtualPeerLinkV1> virtualPeerLinks = null;
    
    /**
     * Written only by setStateDescription and addStateDescription; getStateDescription returns
     * null until one of them has run.
     */
    private String stateDescription = null;
    
    /**
     * A system view is marked accessible only when its array UID is in this collection; if it is
     * null or empty, every system view is marked inaccessible.
     */
    private Collection<String> accessibleSystemWWNs;
    
    /**
     * The collection reference is kept, not copied, so later changes by the caller affect the
     * accessibility flags.
     */
    public PeerLinkViewWrapperV1(TPDFederationPeerLink apiObject , Collection<String> accessibleSystemWWNs)
    {
        super(apiObject);
        this.accessibleSystemWWNs = accessibleSystemWWNs;
    }
       
    public String getSrcSystemName()
    {
        return srcSystemName;
    }

    public void setSrcSystemName(String srcSystemName)
    {
        this.srcSystemName = srcSystemName;
    }

    public String getDstSystemName()
    {
        return dstSystemName;
    }

    public void setDstSystemName(String dstSystemName)
    {
        this.dstSystemName = dstSystemName;
    }
    
    public String getHostPortUID()
    {
        return hostPortUID;
    }

    public void setHostPortUID(String hostPortUID)
    {
        this.hostPortUID = hostPortUID;
    }
    
    public String getPeerPortUID()
    {
        return peerPortUID;
    }

    public void setPeerPortUID(String peerPortUID)
    {
        this.peerPortUID = peerPortUID;
    }
    
    public String getPeerPortWWN()
    {
        return this.peerPortWWN;
    }
    
    public void setPeerPortWWN(String peerPortWWN)
    {
        this.peerPortWWN = peerPortWWN;
    }
    
    public TPDComponentState getHostPortDetailState()
    {
        return hostPortDetailState;
    }

    public void setHostPortDetailState(TPDComponentState hostPortDetailState)
    {
        this.hostPortDetailState = hostPortDetailState;
    }
    
    @Override
    public String getHostPortZoneType()
    {
        return this.hostPortZoneType;
    }
    
    public void setHostPortZoneType(String hostPortZoneType)
    {
        this.hostPortZoneType = hostPortZoneType;
    }
    
    @Override
    public String getPeerPortZoneType()
    {
        return this.peerPortZoneType;
    }
    
    public void setPeerPortZoneType(String peerPortZoneType)
    {
        this.peerPortZoneType = peerPortZoneType;
    }
    

    public TPDComponentState getPeerPortDetailState()
    {
        return peerPortDetailState;
    }

    public void setPeerPortDetailState(TPDComponentState peerPortDetailState)
    {
        this.peerPortDetailState = peerPortDetailState;
    }
    
    
    /**
     * Does nothing when there is no wrapped link. A null or NORMAL status gives the localized
     * normal text; any other status looks up the key FederationState followed by the status name,
     * with the formatted English message as the fallback.
     */
    public void setStateDescription()
    {
        if( apiObject == null )
            return;

        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;
        
        if(peerLink.getStateDescription() == null || peerLink.getStateDescription().equals(TPDFederationStatus.NORMAL))
            stateDescription = OverallState.NORMAL.getLocalizedString();
        else
        {    
            // This status concerns only the peer port, so the message takes two arguments (peer
            // port, destination system); every other non-normal status uses the four-argument
            // link-down message.
            if( peerLink.getStateDescription().equals(TPDFederationStatus.PEERPORT_SEE_MULTI_HOSTPORTS))
            {
                // With a peer port printing as P and destination system B, the fallback reads
                // "Peer port P(B) sees multiple host ports".
                String defaultMessage = String.format("Peer port %s(%s) sees multiple host ports",peerLink.getPeerPort().toString(), dstSystemName);
                stateDescription = ViewUtils.localizedString("FederationState." + peerLink.getStateDescription().name(), defaultMessage, 
                       new String[] {peerLink.getPeerPort().toString(), dstSystemName});            }
            else
            {
                // With host port H on system A and peer port P on system B, the fallback reads
                // "Peer Link H(A) - P(B) down".
                String defaultMessage = String.format("Peer Link %s(%s) - %s(%s) down",peerLink.getHostPort().toString(), srcSystemName, peerLink.getPeerPort().toString(), dstSystemName);
                stateDescription = ViewUtils.localizedString("FederationState." + peerLink.getStateDescription().name(), defaultMessage, 
                       new String[] {peerLink.getHostPort().toString(), srcSystemName, peerLink.getPeerPort().toString(), dstSystemName}); 
            }
            
        }
    }
    
    public void addStateDescription(String stateDesc)
    {
        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;
        
        // A normal peer link's description is replaced rather than appended to
        if(peerLink.getStateDescription() == null || peerLink.getStateDescription().equals(TPDFederationStatus.NORMAL))
            stateDescription = null;
        
        // Covers both a description discarded just above and one that was never set.
        if(stateDescription == null )
            stateDescription = stateDesc;
        else
        {
            // With existing text A and new text B the result is "A.  B", a full stop and two
            // spaces between them; repeated calls keep appending in call order.
            String newStateDescription = new StringBuilder(stateDescription).append(".  ").append(stateDesc).toString();
            stateDescription = newStateDescription;
        }
    }

    @Override
    public OverallState getState()
    {
        // Without a wrapped link, nothing is known about the state.
        if( apiObject == null )
            return OverallState.UNKNOWN;

        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;

        // PeerLink always has a state even if no virtual ports exist to check below.
        // Upscale it as required.
        TPDOverallState worstState = peerLink.getOverallState();


        // FAILED is the worst state, so the virtual ports cannot change the result and are not
        // examined.
        if( worstState == TPDOverallState.FAILED )
            return OverallState.getState(worstState);

        // Check the Virtual Ports contained in the PeerLink.
        for( TPDFederationPort virtualPort : peerLink.getVirtualPorts() )
        {
            TPDOverallState thisState = virtualPort.getOverallState();

            // Keeps the worst state seen so far, starting from the link's own state.
            if( thisState.worseThan(worstState) )
                worstState = thisState;

            // Once FAILED is reached, no later port can make it worse.
            if( worstState == TPDOverallState.FAILED )
                break;
        }

        return OverallState.getState(worstState);
    }

    @Override
    public String getStateDescription()
    {
        return stateDescription;
    }

    @Override
    public FederationSystemViewV1 getSourceSystem()
    {
        if( apiObject == null )
            return null;

        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;
        
        // A new system object is built on every call from the set source name and the link's
        // source array UID.
        TPDFederatedSystem srcSystem = TPDFederatedSystem.newBuilder().init(srcSystemName, peerLink.getSrcArrayUID()).build();    
        // Accessible only when the accessible-WWN collection is non-empty and contains this array
        // UID.
        return new FederationSystemViewWrapperV1(srcSystem, ((!TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs) && accessibleSystemWWNs.contains(srcSystem.getArrayUID()))));
    }


    @Override
    public PortViewV1 getSourcePort()
    {
       if( apiObject == null )
            return null;
       
       TPDFederationPeerLink peerLink = ( TPDFederationPeerLink )apiObject;
       PortViewWrapperV1 srcPortView = new PortViewWrapperV1();
       
       // Without a host port, the view is left with no name.
       if(peerLink.getHostPort() != null)
       {
           // When the host port's NSP is not valid, the separate host-port name carried on the
           // link is shown instead of the port's string form.
           if(! peerLink.getHostPort().isValidNSP())
               srcPortView.setName(peerLink.getOiuHostPortName()); 
           else
               srcPortView.setName(peerLink.getHostPort().toString());     
       }
           
       // Detail state and UID come from this wrapper's setters, so they are null unless set
       // beforehand.
       srcPortView.setDetailState(hostPortDetailState);
       srcPortView.setUID(hostPortUID);
       return srcPortView;
    }
 
    @Override
    public FederationSystemViewV1 getDestinationSystem()
    { 
       if( apiObject == null )
           return null;
       
        TPDFederationPeerLink peerLink = (TPDFederationPeerLink) apiObject;
        
        // Mirrors getSourceSystem, using the destination name and the link's destination array
        // UID.
        TPDFederatedSystem dstSystem = TPDFederatedSystem.newBuilder().init(dstSystemName, peerLink.getDstArrayUID()).build();    
        return new FederationSystemViewWrapperV1(dstSystem, ((!TPDCollectionUtil.nullOrEmpty(accessibleSystemWWNs) && accessibleSystemWWNs.contains(dstSystem.getArrayUID()))));
    }
    
    
    @Override
    public PortViewV1 getDestinationPort()
    {
       if( apiObject == null )
           return null;
       
       TPDFederationPeerLink peerLink = ( TPDFederationPeerLink )apiObject;
       PortViewWrapperV1 dstPortView = new PortViewWrapperV1();
       
       // Unlike the source port, there is no fallback name for an invalid NSP; the peer port's
       // string form is always used when a peer port exists.
       if(peerLink.getPeerPort() != null)
           dstPortView.setName(peerLink.getPeerPort().toString());
       dstPortView.setDetailState(peerPortDetailState);
       dstPortView.setUID(peerPortUID);
       // Only the destination view carries a port WWN.
       dstPortView.setPortWWN(this.peerPortWWN);
       
       return dstPortView;
    }
    
    /**
     * Entries keep their call order; null and duplicate entries are not filtered out.
     */
    public void addVirtualPeerLink(VirtualPeerLinkV1 virtualPeerLink)
    {
        if(virtualPeerLinks == null)
            virtualPeerLinks = new ArrayList<VirtualPeerLinkV1>();
        
        virtualPeerLinks.add(virtualPeerLink);
    }

    @Override
    public List<VirtualPeerLinkV1> getVirtualPeerLinks()
    {
        // The shared empty list cannot be modified; once an entry exists, the internal list itself
        // is returned, so callers' changes affect this wrapper.
        if( this.virtualPeerLinks == null )
            return Collections.emptyList();
        
        return virtualPeerLinks;
    }
}
