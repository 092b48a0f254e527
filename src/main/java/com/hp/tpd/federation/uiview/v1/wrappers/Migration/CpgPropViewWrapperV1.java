/*
 * Adapts a TPDCpg and an optional AO configuration into a CPG property view. The constructors copy
 * UID, name, domain and capacity unit into the inherited DeviceGetClient fields and keep the CPG
 * for later lookups. The RAID, device type and speed getters derive their text through WrapperUtil
 * on each call. The AO getters expose tier data as maps keyed "Tier0" to "Tier2". Free space comes
 * from a maximum byte count that the four-argument constructor can replace with the CPG's snapshot
 * growth limit.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CpgPropViewV1;
import com.hp.tpd.provisioning.web.v1.model.ao.AOConfigV1;
import com.hp.tpd.share.json.JsonPair;
import com.hp.tpd.share.web.client.base.DeviceGetClient;
import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.hp.tpd.share.web.wrappers.util.CapacityUnit;
import com.hp.tpd.share.web.wrappers.util.WrapperUtil;
import com.tpd.inform.data.provisioning.TPDCpg;
import com.tpd.inform.data.provisioning.TPDCpgSnapGrow;

import java.util.HashMap;
import java.util.Map;

public class CpgPropViewWrapperV1 extends DeviceGetClient implements CpgPropViewV1 {

	/**
	 * Null only after the no-arg constructor; every CPG-derived getter then returns null.
	 */
	private TPDCpg cpg = null;
	private AOConfigV1 aoConfig = null;
	/**
	 * Null means no maximum is known; both free-space getters then report zero instead of null.
	 */
	private Long cpgMaxSpaceBytes = null;

	public CpgPropViewWrapperV1() {

	}

	/**
	 * Leaves cpgMaxSpaceBytes null, so getFreeSpace reports 0.0; tpdCpg must be non-null because
	 * it is dereferenced at once.
	 */
	public CpgPropViewWrapperV1(TPDCpg tpdCpg, AOConfigV1 aOConfig, CapacityUnit capacityUnit) {
		this.setUID(tpdCpg.getUID());
		this.setName(tpdCpg.getName());
		this.setDomain(tpdCpg.getDomain());
		this.setCapacityUnit(capacityUnit);
		this.cpg = tpdCpg;
		this.aoConfig = aOConfig;
	}

	public CpgPropViewWrapperV1(TPDCpg tpdCpg, Long cpgMaxSpaceBytes, AOConfigV1 aOConfig, CapacityUnit capacityUnit) {
		this.setUID(tpdCpg.getUID());
		this.setName(tpdCpg.getName());
		this.setDomain(tpdCpg.getDomain());
		this.setCapacityUnit(capacityUnit);
		this.cpg = tpdCpg;
		this.aoConfig = aOConfig;

		this.cpgMaxSpaceBytes = cpgMaxSpaceBytes;
		// A snapshot growth limit above zero replaces the passed maximum. For example, a passed
		// 100 GiB and a limit of 50 GiB leave 50 GiB, while a limit of 0 keeps 100 GiB.
		TPDCpgSnapGrow growData = tpdCpg.getSnapGrowData();
		if(growData != null) {
			if( growData.getLimit() > 0) {
				this.cpgMaxSpaceBytes = growData.getLimit();
			}
		}
	}

	@Override
	public String getRaidType() {
		if (cpg == null) return null;
		return WrapperUtil.getFriendlyRaidText(cpg.getRaid());
	}

	@Override
	public String getDeviceType() {
		if (cpg == null) return null;
		return WrapperUtil.getDeviceType(cpg.getDeviceType());
	}

	@Override
	public String getDeviceSpeed() {
		if (cpg == null) return null;
		DeviceSpeedGet devSpeed = WrapperUtil.makeDeviceSpeed(cpg.getDeviceSpeed());

		// The speed code may not map to a speed object, in which case no speed text is reported.
		if (devSpeed == null) return null;
		return devSpeed.getText();
	}

	@Override
	public String getRaidDeviceType() {
		if (cpg == null) return null;
		return WrapperUtil.getRaidAndDeviceType(cpg.getRaid(), cpg.getDeviceType());
	}

	@Override
	public String getRaidDeviceTypeAndSpeed() {
		// Builds the combined text by opening the closing parenthesis of the RAID/device text and
		// appending the space-free speed before a new one. For example, "R5 (FC)" with "10 K"
		// becomes "R5 (FC " and then "R5 (FC  10K)". With no known speed it falls back to the
		// RAID/device text alone.
		if (cpg == null) return null;
		String deviceSpeed = getDeviceSpeed();
		if (deviceSpeed == null) {
			return getRaidDeviceType();
		}
		deviceSpeed = deviceSpeed.replaceAll(" ", "");
		String raidDeviceType = getRaidDeviceType().replace(')', ' ');
		return String.format("%s %s)", raidDeviceType, deviceSpeed);
	}
	
	@Override
	public JsonPair<String,String> getAoConfig() {
		if(aoConfig == null) return null;
		
		// Pairs the AO configuration's UID with its name.
		return new JsonPair<String,String>(aoConfig.getUID(), aoConfig.getName());	
	}
	
	@Override
	public Map<String,String> getAoConfigTiersCpgName() {
		if(aoConfig == null) return null;
		// Only tiers that are set get an entry, so the map can be empty but is not null when an AO
		// configuration exists.
		Map<String,String> aoConfigTiersCpgName = new HashMap<String,String>();
		if(aoConfig.getTier0() != null) {
			aoConfigTiersCpgName.put("Tier0", aoConfig.getTier0().getCpgName());			
		}
		if(aoConfig.getTier1() != null) {
			aoConfigTiersCpgName.put("Tier1", aoConfig.getTier1().getCpgName());			
		}
		if(aoConfig.getTier2() != null) {
			aoConfigTiersCpgName.put("Tier2", aoConfig.getTier2().getCpgName());			
		}
		
		return aoConfigTiersCpgName;
	}
	
	@Override
	public Map<String,String> getAoConfigTiersCpgType() {
		if(aoConfig == null) return null;
		Map<String,String> aoConfigTiersCpgType = new HashMap<String,String>();
		if(aoConfig.getTier0() != null) {
			// Each tier is rendered as "raid (device rpm)", with any null part replaced by an
			// empty string. For example, RAID "RAID 1", device "SSD" and no RPM give "RAID 1 (SSD
			// )".
			aoConfigTiersCpgType.put("Tier0", String.format("%s (%s %s)", 
					(aoConfig.getTier0().getRaidType() == null) ? "" : aoConfig.getTier0().getRaidType(),
					(aoConfig.getTier0().getDeviceType() == null) ? "" : aoConfig.getTier0().getDeviceType(),
					(aoConfig.getTier0().getDeviceRPM() == null) ? "" : aoConfig.getTier0().getDeviceRPM()));
		}
		if(aoConfig.getTier1() != null) {
			aoConfigTiersCpgType.put("Tier1", String.format("%s (%s %s)", 
					(aoConfig.getTier1().getRaidType() == null) ? "" : aoConfig.getTier1().getRaidType(),
					(aoConfig.getTier1().getDeviceType() == null) ? "" : aoConfig.getTier1().getDeviceType(),
					(aoConfig.getTier1().getDeviceRPM() == null) ? "" : aoConfig.getTier1().getDeviceRPM()));
		}
		if(aoConfig.getTier2() != null) {
			aoConfigTiersCpgType.put("Tier2", String.format("%s (%s %s)", 
					(aoConfig.getTier2().getRaidType() == null) ? "" : aoConfig.getTier2().getRaidType(),
					(aoConfig.getTier2().getDeviceType() == null) ? "" : aoConfig.getTier2().getDeviceType(),
					(aoConfig.getTier2().getDeviceRPM() == null) ? "" : aoConfig.getTier2().getDeviceRPM()));
		}
		
		return aoConfigTiersCpgType;
	}	

	@Override
	public Double getFreeSpace() {
		// No known maximum reports 0.0; otherwise the bytes are scaled into the inherited capacity
		// unit.
		if (cpgMaxSpaceBytes == null) return 0.0d;
		return WrapperUtil.getValueScaledAsDouble(cpgMaxSpaceBytes, getCapacityUnit());
	}


	/**
	 * Unscaled counterpart of getFreeSpace, using the same zero fallback.
	 */
	public long getFreeSpaceBytes() {
		if (cpgMaxSpaceBytes == null) return 0L;
		return cpgMaxSpaceBytes;
	}


}
