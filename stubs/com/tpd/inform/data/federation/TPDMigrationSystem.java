// Stand-in for the storage API's migration source of a federation cluster (outside code, not available): a plain
// bean held in TPDFederationCluster.migrationSystems; type "SMS" (a storage system) by default or "OIU" (external).
package com.tpd.inform.data.federation;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDMigrationSystem extends TPDFederatedSystem {

    private List<String> destinationSystems = new ArrayList<String>();

    public TPDMigrationSystem() {
        setType("SMS");
    }

    public static Builder newBuilder() {
        return new Builder(new TPDMigrationSystem());
    }

    @Override
    protected TPDFederatedSystem copy() {
        TPDMigrationSystem c = new TPDMigrationSystem();
        copyTo(c);
        c.destinationSystems = new ArrayList<String>(destinationSystems);
        return c;
    }

    /** The WWNs of the federated systems this source migrates to. */
    public List<String> getDestinationSystems() {
        return destinationSystems;
    }

    public void setDestinationSystems(List<String> destinationSystems) {
        this.destinationSystems = destinationSystems == null ? new ArrayList<String>() : destinationSystems;
    }

    @JsonIgnore
    @Override
    public boolean isMigrationSource() {
        return true;
    }

    public static class Builder extends TPDFederatedSystem.Builder {

        protected Builder(TPDMigrationSystem system) {
            super(system);
        }

        public void init(String name, String arrayUID, String type, List<String> destinationSystems) {
            init(name, arrayUID);
            if (type != null) {
                system.setType(type);
            }
            ((TPDMigrationSystem) system).setDestinationSystems(
                    destinationSystems == null ? null : new ArrayList<String>(destinationSystems));
        }

        @Override
        public TPDMigrationSystem build() {
            return (TPDMigrationSystem) system;
        }
    }
}
