/*
 * Builds the UI view of a storage port. It is either left empty for callers to fill through
 * setters, or built from a Fibre Channel port whose array UID and overall state become the node
 * WWN and state. The constructors decide how the role type and zone type are set: from the port's
 * configuration by init, as a fixed source by initOIU, or as a plain peer link. The detail-state,
 * config-mode, SAN-type and zone-type getters read the wrapped port at call time, except that OIU
 * ports report fixed values.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.logic.util.FederationUtil;
import com.hp.tpd.federation.uiview.v1.model.FederationClusterViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.api.internal.util.TPDFederationManagerUtil;
import com.tpd.inform.data.base.DefaultValues;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.federation.TPDFederationZoneType;
import com.tpd.inform.data.port.TPDFCPort;
import com.tpd.inform.data.port.TPDPort;

public class PortViewWrapperV1 extends BaseDeviceViewWrapperV1 implements PortViewV1
{
    private OverallState        state;
    private TPDComponentState   detailState;
    private String              type;
    private String              nodeWWN;
    private String              portWWN;
    private TPDXlatType         smartSANType;
    private String              zoneType;
    /**
     * Set only by the three-argument constructor or initOIU; when true, the SAN-type and zone-type
     * getters return fixed values instead of querying the wrapped port.
     */
    private boolean             isOIUType = false;    
    private String systemName;
    
    public PortViewWrapperV1()
    {
        super();
    }

    protected PortViewWrapperV1(TPDBaseObject apiObject)
    {
        super(apiObject);
    }
    
    public PortViewWrapperV1(TPDFCPort apiObject)
    {
        this(apiObject, false);
    }

    /**
     * With setSrcDstType false, type is fixed to peerlink and zoneType is left unset.
     */
    public PortViewWrapperV1(TPDFCPort apiObject, boolean setSrcDstType)
    {
        super(apiObject);

        this.nodeWWN = apiObject.getArrayUID();
        this.state = OverallState.getState(apiObject.getOverallState());

        if( setSrcDstType )
            init(apiObject);
        else
            this.type = "peerlink";
    }
    
    /**
     * Always sets the port up as an OIU source with manual zoning, whatever the two flag values
     * are.
     */
    public PortViewWrapperV1(TPDFCPort portObject, boolean setSrcDstType, boolean flagOIU)
    {
        super(portObject);
        this.nodeWWN = portObject.getArrayUID();
        this.state = OverallState.getState(portObject.getOverallState());         
        isOIUType = true;

        this.initOIU();
    }

    /**
     * A free FC port can serve either role (both), a port in host config mode is a source, and any
     * other FC port is a destination; a port that is not FC is treated as a source.
     */
    protected void init(TPDPort port)
    {
        try
        {
            if( port instanceof TPDFCPort )
            {
                TPDFCPort fcPort = (TPDFCPort) port;

                if( fcPort.isFree() )
                    this.type = "both";
                else if( fcPort.isConfigModeHost() )
                    this.type = "source";
                else
                    this.type = "destination";
            }
            else
                this.type = "source";
            this.zoneType = TPDFederationZoneType.MANUAL.toString();

        }
        catch( Exception e )
        {
            // The exception is logged as a warning and swallowed, so type and zoneType keep
            // whatever values they had reached.
            Logger.getLogger(FederationClusterViewV1.class).warn("Could not initialize PortViewWrapper1 for port " + port.getName());
        }

    }   
   
    protected void initOIU()
    {
        this.type = "source";
        this.zoneType = TPDFederationZoneType.MANUAL.toString();
        this.isOIUType = true;
    }

    @Override
    public String getSystemName()
    {
        return systemName;
    }
    
    public void setSystemName(String name)
    {
        this.systemName = name;
    }

    @Override
    public OverallState getState()
    {
        return state;
    }

    public void setState(OverallState state)
    {
        this.state = state;
    }

    @Override
    public String getDisplayName()
    {
        // The display name is the same as the base name.
        return getName();
    }

    @Override
    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public String getNodeWWN()
    {
        return nodeWWN;
    }

    public void setNodeWWN(String nodeWWN)
    {
        this.nodeWWN = nodeWWN;
    }

    @Override
    public String getPortWWN()
    {
        return portWWN;
    }

    public void setPortWWN(String portWWN)
    {
        this.portWWN = portWWN;
    }

    @Override
    public XlatGet getDetailState()
    {
        // The live state is read only when the wrapped object's class is exactly TPDFCPort, not a
        // subclass; it then overwrites any value given to setDetailState.
        if( apiObject != null && apiObject.getClass() == TPDFCPort.class )
        {
            detailState = ((TPDFCPort) apiObject).getState();
        }

        // With neither a live state nor a set one, the result is null rather than a translated
        // state.
        if( detailState == null )
        {
            return null;
        }
        else
        {
            return WrapperUtil.getXlatState(detailState);
        }
    }

    public void setDetailState(TPDComponentState detailState)
    {
        this.detailState = detailState;
    }

    @Override
    public XlatGet getSmartSANType()
    {
        // OIU ports report an Unknown type built from the negative-one default value.
        if( isOIUType )
            return WrapperUtil.makeXlat(TPDXlatType.build(DefaultValues.BIG_INT_NEG_1,
                    "Unknown"));
        
        return FederationUtil.getPortSmartSANType(apiObject);
    }

    @Override
    public String getZoneType()
    {
        if( isOIUType )
            return TPDFederationZoneType.MANUAL.toString();
        
        // Non-OIU ports get their zone type from the federation manager for the wrapped object on
        // every call.
        return TPDFederationManagerUtil.getInstance().getPortZoneType(apiObject).toString();        
    }

    @Override
    public XlatGet getConfigMode()
    {
        // Uses the same exact-class check as getDetailState; any other wrapped object, including
        // none, gives null.
        if( apiObject != null && apiObject.getClass() == TPDFCPort.class )
        {
            return WrapperUtil.makeXlat(((TPDFCPort) apiObject).getConfigMode());
        }
        return null;
    }

}
