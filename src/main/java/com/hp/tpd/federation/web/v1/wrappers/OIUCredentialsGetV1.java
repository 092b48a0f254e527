package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.foundation.web.v1.model.trusted.TrustedCredentialsGetV1;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON view of OIU trusted credentials. Each getter is written under the property name in its
 * JsonProperty annotation.
 */
public interface OIUCredentialsGetV1 extends TrustedCredentialsGetV1 {

    /**
     * Array ID of the OIU array
     *
     * @return the OIU array ID
     */
    @JsonProperty("oiuArrayId")
    public abstract String getOiuArrayId();

    /**
     * OIU Array Type
     */
    @JsonProperty("oiuArrayType")
    public abstract String getOiuArrayType();

    /**
     * isOIU returns <b>true</b>, if its an OIU Object, else returns false
     *
     * @return whether this is an OIU object
     */
    @JsonProperty("oiu")
    public abstract boolean isOIU();

    /**
     * Port of the OIU array.
     * @return the OIU port
     */
    @JsonProperty("oiuPort")
    public abstract int getOiuPort();

    /**
     * Detailed connection state of the OIU array.
     * @return the name of the connection detail state
     */
    @JsonProperty("connectionDetailState")
    public abstract String getConnectionDetailState();
}
