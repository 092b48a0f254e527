// Stand-in for the external-source import library's trusted credentials (outside code, not available): the
// address, user and connection state of an external source system, kept in the console's lock box.
package com.tpd.inform.oiu.objects;

import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.comm.TPDTrustedCredentials;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.oiu.utils.SourceArrayTypeEnum;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OIUTrustedCredentials extends TPDTrustedCredentials {
    private String ipAddress;
    private int port = -1;
    private TPDConnectionState connectionState = TPDConnectionState.NOT_CONNECTED;
    private TPDConnectionDetailState connectionDetailState;
    private Calendar lastConnect;
    private Calendar lastDisconnect;
    private Calendar lastUpdated;
    private Calendar atlasCreated;
    private Calendar atlasModified;
    private String oiuArrayId;
    private SourceArrayTypeEnum oiuArrayType;
    private boolean oiu;
    private int oiuPort = -1;
    private TPDTaskState taskState;
    private String taskURI;
    private int maxStep;
    private int step;

    public OIUTrustedCredentials() {
    }

    /** The UID; credentials without one get a UID derived from their system address and user name. */
    @Override
    public String getUID() {
        if (super.getUID() == null && getSystemAddress() != null) {
            String key = "credentials:" + getSystemAddress().toUpperCase() + ":" + getUserName();
            setUID(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString());
        }
        return super.getUID();
    }

    /** The address part of the system address ("host" or "host:port"); "" when there is none. */
    public String getIpAddress() {
        if (ipAddress == null) {
            updateIpAddress();
        }
        return ipAddress == null ? "" : ipAddress;
    }

    /** Takes the address from the system address again (no name lookup is done). */
    public void updateIpAddress() {
        String address = getSystemAddress();
        if (address == null) {
            return;
        }
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            ipAddress = address.substring(0, colon);
            try {
                port = Integer.parseInt(address.substring(colon + 1));
            } catch (NumberFormatException e) {
                ipAddress = address;
            }
        } else {
            ipAddress = address;
        }
    }

    /** The host name of the system: its address. */
    @JsonIgnore
    public String getHostName() {
        return getIpAddress();
    }

    /** The port of the system address; -1 = not given. */
    public int getPort() {
        return port;
    }

    public TPDConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(TPDConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public TPDConnectionDetailState getConnectionDetailState() {
        return connectionDetailState;
    }

    public void setConnectionDetailState(TPDConnectionDetailState connectionDetailState) {
        this.connectionDetailState = connectionDetailState;
        this.lastUpdated = Calendar.getInstance();
    }

    /** "SAVED" while the credentials are to be kept, "NOT_SAVED" otherwise. */
    @JsonIgnore
    public String getCredentialsState() {
        return Boolean.TRUE.equals(isSave()) ? "SAVED" : "NOT_SAVED";
    }

    public Calendar getLastConnect() {
        return lastConnect;
    }

    /** Stamps the last connect (or disconnect, when not connected) time with now. */
    public void updateLastConnect() {
        Calendar now = Calendar.getInstance();
        if (connectionState == TPDConnectionState.CONNECTED) {
            lastConnect = now;
        } else {
            lastDisconnect = now;
        }
        lastUpdated = now;
    }

    public Calendar getLastDisconnect() {
        return lastDisconnect;
    }

    public Calendar getLastUpdated() {
        return lastUpdated;
    }

    public Calendar getAtlasCreated() {
        return atlasCreated;
    }

    public void setAtlasCreated(Calendar atlasCreated) {
        this.atlasCreated = atlasCreated;
    }

    public Calendar getAtlasModified() {
        return atlasModified;
    }

    public void setAtlasModified(Calendar atlasModified) {
        this.atlasModified = atlasModified;
    }

    public String getOiuArrayId() {
        return oiuArrayId;
    }

    public void setOiuArrayId(String oiuArrayId) {
        this.oiuArrayId = oiuArrayId;
    }

    public SourceArrayTypeEnum getOiuArrayType() {
        return oiuArrayType;
    }

    public void setOiuArrayType(SourceArrayTypeEnum oiuArrayType) {
        this.oiuArrayType = oiuArrayType;
    }

    @JsonProperty("oiu")
    public boolean isOIU() {
        return oiu;
    }

    @JsonProperty("oiu")
    public void setOIU(boolean oiu) {
        this.oiu = oiu;
    }

    public int getOiuPort() {
        return oiuPort;
    }

    public void setOiuPort(int oiuPort) {
        this.oiuPort = oiuPort;
    }

    public TPDTaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TPDTaskState taskState) {
        this.taskState = taskState;
    }

    public String getTaskURI() {
        return taskURI;
    }

    public void setTaskURI(String taskURI) {
        this.taskURI = taskURI;
    }

    public int getMaxStep() {
        return maxStep;
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
