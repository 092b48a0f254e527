// Stand-in for the storage API's translated type value (outside code, not available): an id with its description.
package com.tpd.inform.data.base;

import java.math.BigInteger;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TPDXlatType {

    private BigInteger id;
    private String description;
    private String shortDescription;

    public TPDXlatType() {
    }

    public static TPDXlatType build(BigInteger id, String description) {
        TPDXlatType x = new TPDXlatType();
        x.id = id;
        x.description = description;
        x.shortDescription = description;
        return x;
    }

    public BigInteger getID() {
        return id;
    }

    public void setID(BigInteger id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TPDXlatType)) {
            return false;
        }
        TPDXlatType x = (TPDXlatType) o;
        return (id == null ? x.id == null : id.equals(x.id))
                && (description == null ? x.description == null : description.equals(x.description));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (description == null ? 0 : description.hashCode());
    }

    @Override
    public String toString() {
        return description;
    }
}
