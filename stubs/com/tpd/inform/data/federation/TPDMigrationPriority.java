// Stand-in for the storage API's migration priorities (outside code, not available).
package com.tpd.inform.data.federation;

public enum TPDMigrationPriority {
    HIGH("high", "High"), MEDIUM("med", "Medium"), LOW("low", "Low");

    private final String value;
    private final String text;

    TPDMigrationPriority(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String toLocalizedString() {
        return text;
    }

    /** The priority of that value ("high", "med", "low"; case ignored), or null for any other text. */
    public static TPDMigrationPriority getPriority(String value) {
        if (value != null) {
            for (TPDMigrationPriority p : values()) {
                if (p.value.equalsIgnoreCase(value.trim())) {
                    return p;
                }
            }
        }
        return null;
    }
}
