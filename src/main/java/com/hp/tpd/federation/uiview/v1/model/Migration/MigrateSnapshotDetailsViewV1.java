/*
 * Snapshot entry for a migration: name, uid, type, the uid of its parent and an owner, all as
 * plain strings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrateSnapshotDetailsViewV1 {

    @JsonProperty("name")
    String getName();

    @JsonProperty("uid")
    String getUid();

    @JsonProperty("type")
    String getType();

    @JsonProperty("parentUid")
    String getParentUid();

    @JsonProperty("owner")
    String getOwner();

}
