package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.foundation.web.v1.model.trusted.TrustedCredentialsSetV1;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON input for OIU trusted credentials. Each setter and getter pair shares one property name.
 */
public interface OIUCredentialsSetV1 extends TrustedCredentialsSetV1 {

    /**
     * Array Id of the OIU array.
     * @param arrayID array ID of the OIU array.
     */
    @JsonProperty("oiuArrayId")
    public abstract void setOiuArrayId(String arrayID);

    /**
     * Paired with setOiuArrayId so the property can be read back under the same name.
     */
    @JsonProperty("oiuArrayId")
    public abstract String getOiuArrayId();

    /**
     * Sets the source array Type of the OIU.
     * @param arrayType source array type.
     */
    @JsonProperty("oiuArrayType")
    public abstract void setOiuArrayType(String arrayType);

    /**
     * Returns the text as supplied, not the converted enum.
     */
    @JsonProperty("oiuArrayType")
    public abstract String getOiuArrayType();

    /**
     * If the storage array is OIU, it will set to <b>true<b> otherwise sets to
     * false.
     * @param isOIU whether the storage array is OIU.
     */
    @JsonProperty("oiu")
    public abstract void setOIU(boolean isOIU);

    /**
     * Paired with setOIU under the JSON name "oiu".
     */
    @JsonProperty("oiu")
    public abstract boolean isOIU();

    /**
     * Port of the OIU array.
     * @param port port of the OIU array.
     */
    @JsonProperty("oiuPort")
    public abstract void setOiuPort(int port);

    /**
     * Paired with setOiuPort under the JSON name "oiuPort".
     */
    @JsonProperty("oiuPort")
    public abstract int getOiuPort();

}
