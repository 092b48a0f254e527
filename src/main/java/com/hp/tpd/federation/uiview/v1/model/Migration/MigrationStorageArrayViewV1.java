/*
 * Storage array as seen for a migration: system info plus string-to-string maps of its volumes,
 * hosts, volume sets and host sets.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.federation.web.v1.model.SystemInfoV1;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface MigrationStorageArrayViewV1 extends SystemInfoV1 {

    @JsonProperty("volumes")
    Map<String, String> getVolumes();

    @JsonProperty("hosts")
    Map<String, String> getHosts();

    @JsonProperty("vvSets")
    Map<String, String> getVolumeSets();
    
    @JsonProperty("hostSets")
    Map<String, String> getHostSets();
}
