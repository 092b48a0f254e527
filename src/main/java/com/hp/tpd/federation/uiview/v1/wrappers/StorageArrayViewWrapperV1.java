/*
 * Holds the per-array data a federation view returns: port pairings, free ports grouped by node,
 * recommended host and peer ports, migration and fan-in details, license flags and per-destination
 * errors. Callers fill it through the add and set methods and read it back through the
 * view-interface getters, which hand out the stored collections themselves rather than copies. The
 * UID comes from the federated-system object passed to the superclass constructor. The port lists
 * and free-port maps start empty, while the availability messages and destination errors stay null
 * until first added or set.
 */
package com.hp.tpd.federation.uiview.v1.wrappers;

import com.hp.tpd.federation.uiview.v1.model.PartnerPortsViewV1;
import com.hp.tpd.federation.uiview.v1.model.PortViewV1;
import com.hp.tpd.federation.uiview.v1.model.StorageArrayViewV1;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.tpd.inform.data.federation.TPDFederatedSystem;
import com.tpd.inform.data.federation.TPDFederationPortPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageArrayViewWrapperV1 extends FederationSystemViewWrapperV1 implements StorageArrayViewV1 {

    /**
     * The port lists and free-port maps are created here and never reassigned, so their add
     * methods never meet a null container and their getters return an empty collection before
     * anything is added.
     */
    private List<PartnerPortsViewV1> federationPorts = new ArrayList<>();

    private List<PartnerPortsViewV1> partnerHostPorts = new ArrayList<>();

    private List<PartnerPortsViewV1> partnerPeerPorts = new ArrayList<>();

    private List<PartnerPortsViewV1> partnerFreePorts = new ArrayList<>();

    /**
     * Keyed by node; each value collects the free host ports recorded for that node, in the order
     * they were added.
     */
    private Map<Long, List<PortViewV1>> freeHostPorts = new HashMap<>();

    private Map<Long, List<PortViewV1>> freePeerPorts = new HashMap<>();

    private PartnerPortsViewV1 recommendedHostPort;

    private PartnerPortsViewV1 recommendedPeerPort;

    /**
     * Null until the first addAvailabilityMessage call, so getAvailabilityMessages returns null,
     * not an empty list, when no message was recorded.
     */
    private List<ExtendedErrorMessage> availabilityMessages;

    private boolean isMigrationSource;

    private boolean hasMigrationSource;

    private List<String> migrationSourceWWNs;

    private Integer availFanIn;

    private Map<String, String> fanInMap;

    private boolean oiu = false;

    /**
     * Defaults to "3PAR" until setOiuArrayType replaces it; oiu itself starts false.
     */
    private String oiuArrayType = "3PAR";

    private boolean hasOnlineImportLicense;

    private boolean hasPMStorageFedLicense;

    private Integer configuredPeerPortsUnused;

    private List<String> destinationName;

    /**
     * Maps a destination system name to its error; null until set or until the first
     * addDestinationsErrorDetails call.
     */
    private Map<String, ExtendedErrorMessage> DestinationsErrorDetails;

    public StorageArrayViewWrapperV1() {
        super();
    }

    public StorageArrayViewWrapperV1(TPDFederatedSystem apiObject, boolean accessible) {

        super(apiObject, accessible);
    }

    /**
     * Returns null when no federated-system object is wrapped, otherwise that object's array UID.
     */
    public String getUID() {

        if (apiObject == null) {

            return null;
        }

        return apiObject.getArrayUID();
    }

    @Override
    public List<ExtendedErrorMessage> getAvailabilityMessages() {

        return availabilityMessages;
    }

    /**
     * Creates the list on first use; messages keep their insertion order and duplicates are kept.
     */
    public void addAvailabilityMessage(ExtendedErrorMessage availabilityMessage) {

        if (availabilityMessages == null) {
            availabilityMessages = new ArrayList<>();
        }
        availabilityMessages.add(availabilityMessage);
    }

    @Override
    public List<PartnerPortsViewV1> getFederationPorts() {

        return federationPorts;
    }

    /**
     * Replaces the contents rather than the list: the current list is emptied and the given
     * elements are copied in, so the field keeps its own list and later changes to fedPorts do not
     * show through. A null argument just leaves the list empty.
     */
    public void setFederationPorts(List<PartnerPortsViewV1> fedPorts) {

        if (federationPorts != null) {
            federationPorts.clear();
        }
        if (fedPorts != null) {
            federationPorts.addAll(fedPorts);
        }
    }

    /**
     * Wraps the port pair in a PartnerPortsViewWrapperV1 before storing it; a null pair is ignored
     * rather than added.
     */
    public void addFederationPort(TPDFederationPortPair fedPort) {

        if (fedPort != null) {
            federationPorts.add(new PartnerPortsViewWrapperV1(fedPort));
        }
    }

    @Override
    public List<PartnerPortsViewV1> getPartnerHostPorts() {

        return partnerHostPorts;
    }

    public void addPartnerHostPort(PartnerPortsViewV1 partnerPorts) {

        partnerHostPorts.add(partnerPorts);
    }

    @Override
    public List<PartnerPortsViewV1> getPartnerPeerPorts() {

        return partnerPeerPorts;
    }

    public void addPartnerPeerPort(PartnerPortsViewV1 partnerPorts) {

        partnerPeerPorts.add(partnerPorts);
    }

    @Override
    public List<PartnerPortsViewV1> getPartnerFreePorts() {

        return partnerFreePorts;
    }

    public void addPartnerFreePort(PartnerPortsViewV1 partnerPorts) {

        partnerFreePorts.add(partnerPorts);
    }

    @Override
    public Map<Long, List<PortViewV1>> getFreeHostPorts() {
        return freeHostPorts;
    }

    /**
     * Groups ports by node: the first port for a node creates its list, and later ones append to
     * it. For example, adding ports a and b on node 1 and c on node 2 gives {1=[a, b], 2=[c]}.
     */
    public void addFreeHostPort(Long node, PortViewV1 port) {
        List<PortViewV1> ports = freeHostPorts.get(node);
        if (ports == null) {
            ports = new ArrayList<PortViewV1>();
            freeHostPorts.put(node, ports);
        }
        ports.add(port);
    }

    /**
     * Uses the same grouping as addFreeHostPort, but stores into the separate peer-port map.
     */
    public void addFreePeerPort(Long node, PortViewV1 port) {
        List<PortViewV1> ports = freePeerPorts.get(node);
        if (ports == null) {
            ports = new ArrayList<PortViewV1>();
            freePeerPorts.put(node, ports);
        }
        ports.add(port);
    }

    @Override
    public Map<Long, List<PortViewV1>> getFreePeerPorts() {
        return freePeerPorts;
    }

    public boolean isMigrationSource() {
        return isMigrationSource;
    }

    public void setIsMigrationSource(boolean isMigrationSource) {
        this.isMigrationSource = isMigrationSource;
    }

    @Override
    public boolean hasMigrationSource() {
        return hasMigrationSource;
    }

    @Override
    public void setHasMigrationSource(boolean hasMigrationSource) {
        this.hasMigrationSource = hasMigrationSource;
    }

    @Override
    public List<String> getMigrationSourceWWNs() {
        return migrationSourceWWNs;
    }

    /**
     * Keeps the caller's list itself, so later changes to it show in getMigrationSourceWWNs.
     */
    public void setMigrationSourceWWNs(List<String> migrationSourceWWNs) {
        this.migrationSourceWWNs = migrationSourceWWNs;
    }

    @Override
    public Integer getAvailFanIn() {
        return availFanIn;
    }

    public void setAvailFanIn(Integer fanIn) {
        this.availFanIn = fanIn;
    }

    @Override
    public Map<String, String> getFanInMap() {
        return fanInMap;
    }

    public void setFanInMap(Map<String, String> fanIn) {
        this.fanInMap = fanIn;
    }

    @Override
    public PartnerPortsViewV1 getRecommendedHostPort() {
        return recommendedHostPort;
    }

    public void setRecommendedHostPort(PartnerPortsViewV1 recommendedHostPort) {
        this.recommendedHostPort = recommendedHostPort;
    }

    @Override
    public PartnerPortsViewV1 getRecommendedPeerPort() {
        return recommendedPeerPort;
    }

    public void setRecommendedPeerPort(PartnerPortsViewV1 recommendedPeerPort) {
        this.recommendedPeerPort = recommendedPeerPort;
    }

    @Override
    public boolean isOiu() {
        return oiu;
    }

    public void setOiu(boolean oiu) {
        this.oiu = oiu;
    }

    @Override
    public String getOiuArrayType() {
        return oiuArrayType;
    }

    public void setOiuArrayType(String arrayType) {
        this.oiuArrayType = arrayType;
    }

    @Override
    public boolean hasOnlineImportLicense() {
        return hasOnlineImportLicense;
    }

    public void setHasOnlineImportLicense(boolean hasOnlineImportLicense) {
        this.hasOnlineImportLicense = hasOnlineImportLicense;
    }

    @Override
    public boolean hasPMStorageFedLicense() {
        return hasPMStorageFedLicense;
    }

    public void setHasPMStorageFedLicense(boolean hasPMStorageFedLicense) {
        this.hasPMStorageFedLicense = hasPMStorageFedLicense;
    }

    @Override
    public Integer getConfiguredPeerPortsUnused() {
        return this.configuredPeerPortsUnused;
    }

    public void setConfiguredPeerPortsUnused(Integer unused) {
        this.configuredPeerPortsUnused = unused;
    }

    @Override
    public List<String> getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(List<String> destinationName) {
        this.destinationName = destinationName;
    }

    @Override
    public Map<String, ExtendedErrorMessage> getDestinationsErrorDetails() {

        return DestinationsErrorDetails;
    }

    /**
     * Stores the caller's map itself, so later addDestinationsErrorDetails calls write into that
     * map; passing null makes the next add create a fresh one.
     */
    public void setDestinationsErrorDetails(Map<String, ExtendedErrorMessage> destinationsErrorDetails) {
        DestinationsErrorDetails = destinationsErrorDetails;
    }

    /**
     * Creates the map on first use; a second message for the same system name replaces the first,
     * since a HashMap keeps one value per key.
     */
    public void addDestinationsErrorDetails(String SystemName, ExtendedErrorMessage message) {
        if (DestinationsErrorDetails == null) {
            DestinationsErrorDetails = new HashMap<>();
        }
        DestinationsErrorDetails.put(SystemName, message);
    }

}
