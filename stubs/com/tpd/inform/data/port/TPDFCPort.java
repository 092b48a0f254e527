// Stand-in for the storage system API's FC port (outside code, not available): WWN, connection mode
// and zoning of a Fibre Channel port.
package com.tpd.inform.data.port;

import java.math.BigInteger;

import com.tpd.inform.data.base.TPDXlatType;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFCPort extends TPDPort {

    private BigInteger portWWN;
    private TPDXlatType uniqueNodeWWN;
    private TPDXlatType configMode;
    private String portMode;
    private TPDPortZone zone;

    public TPDFCPort() {
        setType(TPDPortType.FC);
    }

    /** The port's WWN (hex string in JSON). */
    @JsonSerialize(using = TPDWWNSerializer.class)
    public BigInteger getPortWWN() {
        return portWWN;
    }

    @JsonDeserialize(using = TPDWWNDeserializer.class)
    public void setPortWWN(BigInteger portWWN) {
        this.portWWN = portWWN;
    }

    /** Unique node WWN setting: id 1 = enabled; may be null. */
    public TPDXlatType getUniqueNodeWWN() {
        return uniqueNodeWWN;
    }

    public void setUniqueNodeWWN(TPDXlatType uniqueNodeWWN) {
        this.uniqueNodeWWN = uniqueNodeWWN;
    }

    /** Connection mode; its description is "host", "peer", "disk" or "rcfc". */
    public TPDXlatType getConfigMode() {
        return configMode;
    }

    public void setConfigMode(TPDXlatType configMode) {
        this.configMode = configMode;
    }

    @JsonIgnore
    public boolean isConfigModeHost() {
        return configModeIs("host");
    }

    @JsonIgnore
    public boolean isConfigModePeer() {
        return configModeIs("peer");
    }

    /** Disk mode: the port connects to drive enclosures. */
    @JsonIgnore
    public boolean isDiskConnected() {
        return configModeIs("disk");
    }

    /** "target" or "initiator". */
    public void setPortMode(String portMode) {
        this.portMode = portMode;
    }

    @JsonIgnore
    public boolean isTarget() {
        return "target".equalsIgnoreCase(portMode);
    }

    @JsonIgnore
    public boolean isInitiator() {
        return "initiator".equalsIgnoreCase(portMode);
    }

    /** The zone the port is in; may be null. */
    public TPDPortZone getZone() {
        return zone;
    }

    public void setZone(TPDPortZone zone) {
        this.zone = zone;
    }

    private boolean configModeIs(String text) {
        return configMode != null && text.equalsIgnoreCase(configMode.getDescription());
    }
}
