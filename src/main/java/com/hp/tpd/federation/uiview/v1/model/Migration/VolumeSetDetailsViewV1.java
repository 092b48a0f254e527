/*
 * Describes a volume set for migration views as Jackson-annotated getters over DeviceGet, listing
 * its members, exports and destination matches.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.share.web.model.base.DeviceGet;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VolumeSetDetailsViewV1 extends DeviceGet {
	@JsonProperty("members")
	List<String> getMembers();

	@JsonProperty("isRemoteCopyVvSet")
	boolean isRemoteCopyVvSet();

	/**
	 * The explicit key names the property, so the mapper treats this boolean getter as a property
	 * even though it uses the get prefix.
	 */
	@JsonProperty("consistency")
	boolean getConsistency();

	@JsonProperty("exportHostNames")
	List<String> getExportHostNames();

	@JsonProperty("exportHostSetNames")
	List<String> getExportHostSetNames();

	@JsonProperty("objectSetFlag")
	boolean getObjectSetFlag();

	@JsonProperty("exports")
	List<String> getExports();

	@JsonProperty("existsInDestination")
	List<String> getExistsInDestination();

	@JsonProperty("hostExportsLunIdMap")
	Map<String, Long> getHostExportsLunIdMap();

	@JsonProperty("hostSetExportsLunIdMap")
	Map<String, Long> getHostSetExportsLunIdMap();
}
