/*
 * Redeclares the inherited volume capability getters only to bind each one to an explicit JSON
 * key. This fixes the wire names for provisioning, device, remote-copy, size, snapshot allocation
 * and host settings.
 */
package com.hp.tpd.federation.uiview.v1.model.Migration;

import com.hp.tpd.provisioning.web.v1.model.capability.VolumeCapabilityV1;

import org.codehaus.jackson.annotate.JsonProperty;

public interface VolCapabilityV1 extends VolumeCapabilityV1 {

	@Override
	@JsonProperty("provisioningType")
	String getProvisioningType();

	@Override
	@JsonProperty("deviceType")
	String getDeviceType();

	@Override
	@JsonProperty(value = "deviceSpeed")
	int getDeviceSpeed();

	@Override
	@JsonProperty("remotecopyGroup")
	String getRemoteCopyGroup();

	@Override
	@JsonProperty("volumeSize")
	String getVolumeSize();

	@Override
	@JsonProperty("snapAllocLimit")
	double getSnapAllocLimit();

	@Override
	@JsonProperty("snapAllocWarning")
	double getSnapAllocWarning();

	/**
	 * The policy is written under the capitalized key "SnapPolicy".
	 */
	@Override
	@JsonProperty("SnapPolicy")
	String getPolicy();

	@Override
	@JsonProperty("oneHost")
	String getOneHost();

	@Override
	@JsonProperty("zeroDetect")
	String getZeroDetect();
}
