/*
 * One selectable migration type: the enum value and whether it is the default.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.web.v1.model.MigrationType;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationTypeViewV1 {

    @JsonProperty("migrationType")
    MigrationType getMigrationTypeEnum();

    @JsonProperty("isDefault")
    boolean getIsDefault();
}
