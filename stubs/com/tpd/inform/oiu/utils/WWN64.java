// Stand-in for the external-source import library's 64-bit WWN value (outside code, not available).
package com.tpd.inform.oiu.utils;

import java.math.BigInteger;

public class WWN64 {
    private final BigInteger value;

    /** The WWN from hex text, separators ('-', ':') ignored. */
    public WWN64(String hex) {
        this.value = new BigInteger(hex.replaceAll("[^0-9A-Fa-f]", ""), 16);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WWN64 && ((WWN64) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString(16).toUpperCase();
    }
}
