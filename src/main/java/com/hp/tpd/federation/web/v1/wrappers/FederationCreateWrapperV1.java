/*
 * Collects the inputs for creating a federation: cluster name, member arrays, comments, location
 * and two flags for zone validation and SmartSAN use. The array list is owned by this object; the
 * setter copies the caller's entries into it and the getter hands back that same list.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.FederationCreateV1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FederationCreateWrapperV1 implements FederationCreateV1 {

	private String                         federationClusterName = "";
	private List<FederationArrayWrapperV1> federationArrays;
	private String                         comments;
	private String                         location;
    /**
     * Both flags default to false when the request leaves them unset.
     */
    private boolean                        validateZone          = false;
    private boolean                        useSmartSAN           = false;

	@Override
	public void setFederationClusterName(String federationClusterName) {
		this.federationClusterName = federationClusterName;
	}

	public String getFederationClusterName() {
		return federationClusterName;
	}

	@Override
	public void setFederationArrays(List<FederationArrayWrapperV1> fedArrays) {
		// The list is made on the first call and emptied on later ones, so each call replaces the
		// previous arrays; a null argument leaves it empty.
		if (federationArrays == null) {
			federationArrays = new ArrayList<FederationArrayWrapperV1>();
		} else {
			federationArrays.clear();
		}
		if (fedArrays != null) {
			federationArrays.addAll(fedArrays);
		}
	}

	public List<FederationArrayWrapperV1> getFederationArrays() {
		// Before any setter call the getter returns an immutable empty list instead of null.
		if (federationArrays == null) {
			return Collections.emptyList();
		}
		return federationArrays;
	}

	@Override
	public void setFederationComments(String comments) {
		this.comments = comments;
	}

	public String getFederationComments() {
		return comments;
	}

	@Override
	public void setFederationLocation(String location) {
		this.location = location;
	}

	public String getFederationLocation() {
		return location;
	}

    @Override
    public void setValidateZone(boolean validateZone) {
        this.validateZone = validateZone;
    }

    public boolean getValidateZone() {
        return validateZone;
    }

    @Override
    public void setUseSmartSan(boolean useSmartSAN) {
        this.useSmartSAN = useSmartSAN;
    }

    public boolean getUseSmartSan() {
        return useSmartSAN;
    }
}
