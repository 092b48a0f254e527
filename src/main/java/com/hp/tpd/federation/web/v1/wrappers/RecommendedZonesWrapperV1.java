/*
 * Builds the V1 view of recommended zones between a source and a destination array: a pair of
 * array UIDs, optional array names and two lists of zone elements. One constructor converts a
 * TPDFederationZones, wrapping each element of its two zone lists in a ZoneElementWrapperV1, and
 * the names are filled in afterwards through the setters. Both zone lists are created in every
 * constructor and never reassigned, so the zone getters return an empty list rather than null.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.RecommendedZonesV1;
import com.hp.tpd.federation.web.v1.model.ZoneElementV1;
import com.tpd.inform.data.federation.TPDFederationZoneElement;
import com.tpd.inform.data.federation.TPDFederationZones;

import java.util.ArrayList;
import java.util.List;

public class RecommendedZonesWrapperV1 implements RecommendedZonesV1 {

    private String              sourceArrayUID;
    private String              destinationArrayUID;

    private String              sourceArrayName;
    private String              destinationArrayName;

    private List<ZoneElementV1> zone1;
    private List<ZoneElementV1> zone2;

    public RecommendedZonesWrapperV1() {
        this.sourceArrayUID = null;
        this.destinationArrayUID = null;
        this.sourceArrayName = null;
        this.destinationArrayName = null;
        this.zone1 = new ArrayList<ZoneElementV1>();
        this.zone2 = new ArrayList<ZoneElementV1>();
    }

    /**
     * The UIDs are copied but the names are not, so they stay null until setSourceArrayName and
     * setDestinationArrayName run; a null zone list in the source gives an empty list here.
     */
    public RecommendedZonesWrapperV1(TPDFederationZones zones) {
        this.sourceArrayUID = zones.getSrcArrayUID();
        this.destinationArrayUID = zones.getDstArrayUID();
        this.zone1 = new ArrayList<ZoneElementV1>();
        this.zone2 = new ArrayList<ZoneElementV1>();
        if (zones.getZone1() != null) {
            for (TPDFederationZoneElement zone : zones.getZone1()) {
                this.zone1.add(new ZoneElementWrapperV1(zone));
            }
        }
        if (zones.getZone2() != null) {
            for (TPDFederationZoneElement zone : zones.getZone2()) {
                this.zone2.add(new ZoneElementWrapperV1(zone));
            }
        }
    }

    @Override
    public String getSourceArrayUID() {
        return sourceArrayUID;
    }

    @Override
    public String getDestinationArrayUID() {
        return destinationArrayUID;
    }

    @Override
    public String getSourceArrayName() {
        return sourceArrayName;
    }

    public void setSourceArrayName(String sourceArrayName) {
        this.sourceArrayName = sourceArrayName;
    }

    @Override
    public String getDestinationArrayName() {
        return destinationArrayName;
    }

    public void setDestinationArrayName(String destinationArrayName) {
        this.destinationArrayName = destinationArrayName;
    }

    @Override
    public List<ZoneElementV1> getZone1() {
        return zone1;
    }

    /**
     * Appends to the existing list instead of replacing it and ignores null, so calling it twice
     * with the same two elements leaves four.
     */
    public void setZone1(List<ZoneElementV1> zone) {
        if (zone != null) {
            this.zone1.addAll(zone);
        }
    }

    @Override
    public List<ZoneElementV1> getZone2() {
        return zone2;
    }

    public void setZone2(List<ZoneElementV1> zone) {
        if (zone != null) {
            this.zone2.addAll(zone);
        }
    }

}
