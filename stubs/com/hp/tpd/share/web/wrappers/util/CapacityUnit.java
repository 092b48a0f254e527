// Stand-in for the console framework's capacity units (outside code, not available): binary units, iB
// being bytes.
package com.hp.tpd.share.web.wrappers.util;

public enum CapacityUnit {
    iB(0),
    MiB(20),
    GiB(30),
    TiB(40),
    PiB(50);

    /** The unit is 2 to this power bytes. */
    private final int shift;

    CapacityUnit(int shift) {
        this.shift = shift;
    }

    /** The value in unit "from" expressed in unit "to" (a null unit counts as bytes). */
    public static double valueOf(double value, CapacityUnit from, CapacityUnit to) {
        int fromShift = from == null ? 0 : from.shift;
        int toShift = to == null ? 0 : to.shift;
        return value * Math.pow(2, fromShift - toShift);
    }

    /** The label written after a number in this unit. */
    public static String units(CapacityUnit unit) {
        if (unit == null || unit == iB) {
            return "B";
        }
        return unit.name();
    }
}
