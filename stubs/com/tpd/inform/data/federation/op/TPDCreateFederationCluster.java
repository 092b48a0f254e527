// Stand-in for the storage API's request to create, edit or import a federation cluster (outside code, not available).
package com.tpd.inform.data.federation.op;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TPDCreateFederationCluster {

    private String name;
    private String comments;
    private String location;
    private boolean validateZone;
    private boolean useSmartSan;
    private Calendar createdDateTime;
    private List<TPDCreateClusterMember> clusterMembers;

    public TPDCreateFederationCluster(String name, String comments, String location, boolean validateZone,
            boolean useSmartSan, List<TPDCreateClusterMember> clusterMembers) {
        this.name = name;
        this.comments = comments;
        this.location = location;
        this.validateZone = validateZone;
        this.useSmartSan = useSmartSan;
        this.clusterMembers = clusterMembers == null ? new ArrayList<TPDCreateClusterMember>() : clusterMembers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return comments;
    }

    public String getLocation() {
        return location;
    }

    public boolean getValidateZone() {
        return validateZone;
    }

    public boolean getUseSmartSan() {
        return useSmartSan;
    }

    public Calendar getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Calendar createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public List<TPDCreateClusterMember> getClusterMembers() {
        return clusterMembers;
    }
}
