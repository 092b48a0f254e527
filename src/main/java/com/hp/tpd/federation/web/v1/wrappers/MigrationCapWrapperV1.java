/*
 * Holds one migration capability as a name, a raw value and a display value, set through the
 * constructors or the setters.
 */
package com.hp.tpd.federation.web.v1.wrappers;

import com.hp.tpd.federation.web.v1.model.MigrationCapV1;

public class MigrationCapWrapperV1 implements MigrationCapV1 {

    private String name;
    private String value;
    private String displayValue;

    public MigrationCapWrapperV1() {}

    /**
     * With no separate display value, the value itself is shown.
     */
    public MigrationCapWrapperV1(String name, String value) {
        this.name = name;
        this.value = value;
        this.displayValue = value;
    }

    public MigrationCapWrapperV1(String name, String value, String displayValue) {
        this.name = name;
        this.value = value;
        // A null or empty display value falls back to value; for example ("cap", "1", "") gives
        // displayValue "1".
        if (displayValue == null || displayValue.isEmpty()) {
            this.displayValue = value;
        } else {
          this.displayValue = displayValue;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    /**
     * Unlike the three-argument constructor, this setter stores null or empty as given.
     */
    public void setDisplayValue(String value) {
        this.displayValue = value;
    }

    @Override
    public String getDisplayValue() {
        return this.displayValue;
    }
}
