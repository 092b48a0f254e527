// Stand-in for the storage API's federation zoning type (outside code, not available).
package com.tpd.inform.data.federation;

public enum TPDFederationZoneType {
    MANUAL
}
