// Stand-in for the external-source import library's enum-to-text converter (outside code, not available).
package com.tpd.inform.oiu.utils;

public class EnumToStringConverter {

    /** Display text of a source system type ("3PAR" for TPAR); null gives null. */
    public static String getSourceArrayTypeString(SourceArrayTypeEnum type) {
        return type == null ? null : type.getText();
    }
}
