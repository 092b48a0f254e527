// Stand-in for the storage API's request data of one member of a federation (outside code, not available): the system
// (a storage system, or an external "OIU" source) with its peer and host port pairs.
package com.tpd.inform.data.federation.op;

import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.base.op.TPDBaseOp;
import com.tpd.inform.data.federation.TPDFederationPortPair;

public class TPDCreateClusterMember extends TPDBaseOp {

    private String name;
    private String memberType = "SMS";
    private final TPDStorageArray storageArray;
    private final TPDFederationPortPair peerPortPair;
    private final TPDFederationPortPair hostPortPair;

    public TPDCreateClusterMember(TPDStorageArray array, TPDFederationPortPair peerPortPair,
            TPDFederationPortPair hostPortPair) {
        this.storageArray = array;
        if (array != null) {
            setArrayUID(array.getArrayUID());
            this.name = array.getName();
        }
        this.peerPortPair = peerPortPair;
        this.hostPortPair = hostPortPair;
    }

    public String getName() {
        return name;
    }

    /** "SMS" for a storage system, "OIU" for an external source. */
    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public TPDStorageArray getStorageArray() {
        return storageArray;
    }

    public TPDFederationPortPair getPeerPortPair() {
        return peerPortPair;
    }

    public TPDFederationPortPair getHostPortPair() {
        return hostPortPair;
    }
}
