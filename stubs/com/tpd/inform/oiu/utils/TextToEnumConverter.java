// Stand-in for the external-source import library's text-to-enum converter (outside code, not available).
package com.tpd.inform.oiu.utils;

public class TextToEnumConverter {

    /** The type named by its display text or constant name, ignoring case; null when unknown. */
    public static SourceArrayTypeEnum getSourceArrayTypeEnum(String text) {
        if (text == null) {
            return null;
        }
        for (SourceArrayTypeEnum type : SourceArrayTypeEnum.values()) {
            if (type.name().equalsIgnoreCase(text.trim()) || type.getText().equalsIgnoreCase(text.trim())) {
                return type;
            }
        }
        return null;
    }
}
