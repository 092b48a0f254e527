/*
 * Read-write host view in which every property has a getter and a setter annotated with the same
 * JSON name, so the object is written to and read from JSON under identical keys.
 */
package com.hp.tpd.federation.uiview.v1.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public interface OIUHostDetailsViewV1 {

	@JsonProperty("id")
	String getId();

	@JsonProperty("id")
	void setId(String id);

	@JsonProperty("name")
	String getName();

	@JsonProperty("name")
	void setName(String name);

	/**
	 * This count and memberCount are strings, so JSON carries them quoted, e.g. "3" rather than 3.
	 */
	@JsonProperty("noOfPresentedVolumes")
	String getNoOfPresentedVolumes();

	@JsonProperty("noOfPresentedVolumes")
	void setNoOfPresentedVolumes(String noOfPresentedVolumes);

	/**
	 * The methods say presentedVolumeList, but the JSON key is presentedVolumesList, with an s
	 * after Volume.
	 */
	@JsonProperty("presentedVolumesList")
	List<String> getPresentedVolumeList();

	@JsonProperty("presentedVolumesList")
	void setPresentedVolumeList(List<String> presentedVolumeList);

	@JsonProperty("members")
	List<String> getMembers();

	@JsonProperty("members")
	void setMembers(List<String> members);

	@JsonProperty("memberCount")
	String getMemberCount();

	@JsonProperty("memberCount")
	void setMemberCount(String memberCount);

	@JsonProperty("domain")
	String getDomain();

	@JsonProperty("domain")
	void setDomain(String domain);

	/**
	 * Without the annotations, isInSet/setInSet would map to inSet; both carry isInSet so reading
	 * and writing agree, and isCacheFilling works the same way.
	 */
	@JsonProperty("isInSet")
	boolean isInSet();

	@JsonProperty("isInSet")
	void setInSet(boolean isInSet);

	@JsonProperty("hostSetNames")
	List<String> getHostSetNames();

	@JsonProperty("hostSetNames")
	void setHostSetNames(List<String> hostSetNames);

	@JsonProperty("isCacheFilling")
	boolean isCacheFilling();

	@JsonProperty("isCacheFilling")
	void setCacheFilling(boolean isCacheFilling);

}
