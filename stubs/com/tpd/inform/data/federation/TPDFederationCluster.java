// Stand-in for the storage API's federation cluster (outside code, not available): a plain bean stored in TPDDataStore
// under arrayUID "GLOBAL-ALL", holding its member systems, migration sources and peer links. Systems are identified by
// their WWN (arrayUID); everything else here is computed from these lists.
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDLpid;
import com.tpd.inform.data.base.TPDOverallState;
import com.tpd.inform.data.exception.TPDException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDFederationCluster extends TPDBaseObject {

    private static final String GLOBAL_ARRAY_UID = "GLOBAL-ALL";

    private String fedUUID;
    private String comments;
    private String location;
    private Calendar createdDateTime;
    private boolean upgradeNeeded;
    private List<TPDFederatedSystem> federatedSystems = new ArrayList<TPDFederatedSystem>();
    private List<TPDMigrationSystem> migrationSystems = new ArrayList<TPDMigrationSystem>();
    private List<TPDFederationPeerLink> peerLinks = new ArrayList<TPDFederationPeerLink>();

    public TPDFederationCluster() {
        setArrayUID(GLOBAL_ARRAY_UID);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getFedUUID() {
        return fedUUID;
    }

    public void setFedUUID(String fedUUID) {
        this.fedUUID = fedUUID;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Calendar getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Calendar createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    /** True when the cluster was made by an older console version and must be upgraded first. */
    public boolean isUpgradeNeeded() {
        return upgradeNeeded;
    }

    public void setUpgradeNeeded(boolean upgradeNeeded) {
        this.upgradeNeeded = upgradeNeeded;
    }

    public boolean needUpgrade() {
        return upgradeNeeded;
    }

    public List<TPDFederatedSystem> getFederatedSystems() {
        return federatedSystems;
    }

    public void setFederatedSystems(List<TPDFederatedSystem> federatedSystems) {
        this.federatedSystems = federatedSystems == null ? new ArrayList<TPDFederatedSystem>() : federatedSystems;
    }

    public List<TPDMigrationSystem> getMigrationSystems() {
        return migrationSystems;
    }

    public void setMigrationSystems(List<TPDMigrationSystem> migrationSystems) {
        this.migrationSystems = migrationSystems == null ? new ArrayList<TPDMigrationSystem>() : migrationSystems;
    }

    public List<TPDFederationPeerLink> getPeerLinks() {
        return peerLinks;
    }

    public void setPeerLinks(List<TPDFederationPeerLink> peerLinks) {
        this.peerLinks = peerLinks == null ? new ArrayList<TPDFederationPeerLink>() : peerLinks;
    }

    @JsonIgnore
    public String getDisplayName() {
        return getName();
    }

    /** WWNs of the member systems. */
    @JsonIgnore
    public List<String> getFederatedSystemUIDs() {
        return arrayUIDs(federatedSystems);
    }

    /** WWNs of the migration sources. */
    @JsonIgnore
    public List<String> getMigrationSystemUIDs() {
        return arrayUIDs(migrationSystems);
    }

    /** WWNs of every system in the cluster: members, then migration sources (each once). */
    @JsonIgnore
    public List<String> getFederationSystemUIDs() {
        Set<String> uids = new LinkedHashSet<String>(getFederatedSystemUIDs());
        uids.addAll(getMigrationSystemUIDs());
        return new ArrayList<String>(uids);
    }

    /** Migration sources by WWN. */
    @JsonIgnore
    public Map<String, TPDMigrationSystem> getMigrationSystemsMap() {
        Map<String, TPDMigrationSystem> map = new LinkedHashMap<String, TPDMigrationSystem>();
        for (TPDMigrationSystem s : migrationSystems) {
            map.put(s.getArrayUID(), s);
        }
        return map;
    }

    /** The member system with that WWN, or null. */
    public TPDFederatedSystem getFederatedSystem(String arrayUID) {
        return find(federatedSystems, arrayUID);
    }

    /** The migration source with that WWN, or null. */
    public TPDMigrationSystem getMigrationSystem(String arrayUID) {
        return find(migrationSystems, arrayUID);
    }

    public boolean containFedederatedSystem(String arrayUID) {
        return getFederatedSystem(arrayUID) != null;
    }

    public boolean containMigrationSystem(String arrayUID) {
        return getMigrationSystem(arrayUID) != null;
    }

    /** The member or migration source with that WWN, or null. */
    private TPDFederatedSystem findSystem(String arrayUID) {
        TPDFederatedSystem s = getFederatedSystem(arrayUID);
        return s != null ? s : getMigrationSystem(arrayUID);
    }

    /** The name of the member or migration source with that WWN, or null. */
    public String getSystemName(String arrayUID) {
        TPDFederatedSystem s = findSystem(arrayUID);
        return s == null ? null : s.getDisplayName();
    }

    /** The destinations of the migration source with that WWN (empty when it is none). */
    public List<String> getDestinationSystems(String srcArrayUID) {
        TPDMigrationSystem s = getMigrationSystem(srcArrayUID);
        return s == null ? new ArrayList<String>() : new ArrayList<String>(s.getDestinationSystems());
    }

    /** The peer links from that source to that destination. */
    public List<TPDFederationPeerLink> getPeerLinks(String srcArrayUID, String dstArrayUID) {
        List<TPDFederationPeerLink> links = new ArrayList<TPDFederationPeerLink>();
        for (TPDFederationPeerLink l : peerLinks) {
            if (srcArrayUID != null && srcArrayUID.equals(l.getSrcArrayUID()) && dstArrayUID != null
                    && dstArrayUID.equals(l.getDstArrayUID())) {
                links.add(l);
            }
        }
        return links;
    }

    /** Locations of the host port and host paired port of the system with that WWN. */
    public List<TPDLpid> getHostPorts(String arrayUID) {
        TPDFederatedSystem s = findSystem(arrayUID);
        return s == null ? new ArrayList<TPDLpid>() : lpids(s.getHostPort(), s.getHostPairedPort());
    }

    /** Locations of the peer port and peer paired port of the system with that WWN. */
    public List<TPDLpid> getPeerPorts(String arrayUID) {
        TPDFederatedSystem s = findSystem(arrayUID);
        return s == null ? new ArrayList<TPDLpid>() : lpids(s.getPeerPort(), s.getPeerPairedPort());
    }

    /** WWNs of the host port and host paired port of the (OIU) migration source with that WWN. */
    public List<String> getOIUHostPorts(String arrayUID) {
        List<String> wwns = new ArrayList<String>();
        TPDMigrationSystem s = getMigrationSystem(arrayUID);
        if (s != null) {
            for (TPDFederationPort p : new TPDFederationPort[] {s.getHostPort(), s.getHostPairedPort()}) {
                if (p != null) {
                    wwns.add(p.getPortWWN());
                }
            }
        }
        return wwns;
    }

    private static List<String> arrayUIDs(List<? extends TPDFederatedSystem> systems) {
        List<String> uids = new ArrayList<String>();
        for (TPDFederatedSystem s : systems) {
            uids.add(s.getArrayUID());
        }
        return uids;
    }

    private static <T extends TPDFederatedSystem> T find(List<T> systems, String arrayUID) {
        for (T s : systems) {
            if (s.getArrayUID() != null && s.getArrayUID().equals(arrayUID)) {
                return s;
            }
        }
        return null;
    }

    private static List<TPDLpid> lpids(TPDFederationPort port, TPDFederationPort pairedPort) {
        List<TPDLpid> list = new ArrayList<TPDLpid>();
        for (TPDFederationPort p : new TPDFederationPort[] {port, pairedPort}) {
            if (p != null && p.getPortLpid() != null) {
                list.add(p.getPortLpid());
            }
        }
        return list;
    }

    /** Builds a cluster in place: build() returns the cluster the calls have filled. */
    public static class Builder {

        private final TPDFederationCluster cluster = new TPDFederationCluster();

        public Builder init(String name, String uid) {
            cluster.setName(name);
            cluster.setUID(uid);
            return this;
        }

        public String getName() {
            return cluster.getName();
        }

        public String getUID() {
            return cluster.getUID();
        }

        public void setComments(String comments) {
            cluster.setComments(comments);
        }

        public void setCreatedDateTime(Calendar createdDateTime) {
            cluster.setCreatedDateTime(createdDateTime);
        }

        public void setFedUUID(String fedUUID) {
            cluster.setFedUUID(fedUUID);
        }

        public void setOverallState(TPDOverallState overallState) {
            cluster.setOverallState(overallState);
        }

        /** Adds the built system as a member; refused when it has no WWN or is already in the cluster. */
        public void addFederatedSystem(TPDFederatedSystem.Builder systemBuilder) throws TPDException {
            TPDFederatedSystem system = systemBuilder.build();
            if (system.getArrayUID() == null) {
                throw new TPDException("System " + system.getName() + " has no WWN");
            }
            if (cluster.containFedederatedSystem(system.getArrayUID())) {
                throw new TPDException("System " + system.getName() + " is already in the federation " + cluster.getName());
            }
            cluster.getFederatedSystems().add(system);
        }

        public TPDFederationCluster build() {
            return cluster;
        }
    }
}
