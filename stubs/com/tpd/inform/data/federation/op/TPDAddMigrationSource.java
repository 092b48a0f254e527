// Stand-in for the storage API's request to add or edit a migration source of a federation (outside code, not available).
package com.tpd.inform.data.federation.op;

import java.util.ArrayList;
import java.util.List;

public class TPDAddMigrationSource {

    private final String clusterUID;
    private final TPDCreateClusterMember sourceMember;
    private final List<TPDCreateClusterMember> destinationMembers;

    /** validateZone is not kept: the stand-in federation manager does not check zoning. */
    public TPDAddMigrationSource(String clusterUID, TPDCreateClusterMember sourceMember,
            List<TPDCreateClusterMember> destinationMembers, boolean validateZone) {
        this.clusterUID = clusterUID;
        this.sourceMember = sourceMember;
        this.destinationMembers = destinationMembers == null ? new ArrayList<TPDCreateClusterMember>()
                : destinationMembers;
    }

    public String getClusterUID() {
        return clusterUID;
    }

    public TPDCreateClusterMember getSourceMember() {
        return sourceMember;
    }

    public List<TPDCreateClusterMember> getDestinationMembers() {
        return destinationMembers;
    }
}
