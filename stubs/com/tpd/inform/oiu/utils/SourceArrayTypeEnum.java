// Stand-in for the external-source import library's source system types (outside code, not available).
package com.tpd.inform.oiu.utils;

public enum SourceArrayTypeEnum {
    TPAR("3PAR"),
    EVA("EVA"),
    XP("XP"),
    MSA("MSA"),
    HDS("HDS"),
    EMC("EMC");

    private final String text;

    SourceArrayTypeEnum(String text) {
        this.text = text;
    }

    /** Stand-in helper: the display text of the type. */
    public String getText() {
        return text;
    }
}
