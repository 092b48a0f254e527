// Stand-in for the storage API's default values (outside code, not available).
package com.tpd.inform.data.base;

import java.math.BigInteger;

public final class DefaultValues {

    /** The "Unknown" entry of a translated type. */
    public static final BigInteger BIG_INT_NEG_1 = BigInteger.valueOf(-1);

    private DefaultValues() {
    }
}
