/*
 * Compares the capabilities of a source item's volumes with a target system's capabilities and
 * builds the target row of a migration view. It first gathers every volume's capability values,
 * then skips a fixed set of names. It tests each remaining capability against the target's items
 * by rule, collecting unmatched ones as missing. Next it adds one placeholder capacity row per
 * target device type and speed, and drops missing drive-type entries that the target covers.
 * Finally it joins the missing entries into a string and sets the comparison flag. Load and
 * capacity are fixed at "-", and load analysis is left null.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CapacityAnalysisSummaryView1;
import com.hp.tpd.federation.uiview.v1.model.Migration.DestinationArrayUtilizationView1;
import com.hp.tpd.federation.uiview.v1.model.Migration.LoadAnalysisSummaryView1;
import com.hp.tpd.federation.uiview.v1.model.Migration.MigrateSourceItemDetailsViewV1;
import com.hp.tpd.federation.uiview.v1.model.Migration.VolumeDetailsViewV1;
import com.hp.tpd.federation.web.v1.model.MigrationCapV1;
import com.hp.tpd.federation.web.v1.wrappers.MigrationCapWrapperV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityItemV1;
import com.hp.tpd.provisioning.web.v1.model.capability.CapabilityType;
import com.hp.tpd.provisioning.web.v1.model.capability.SystemCapabilityV1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeedV1;
import com.hp.tpd.share.web.client.base.DeviceGetClient;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DestinationArrayUtilizationViewWrapper1 
                      extends DeviceGetClient
                      implements DestinationArrayUtilizationView1 {
    
    private String name;
    private String uid;
    private String wwn;
    private String load; 
    private String capacity;
    /**
     * Missing entries joined by ", "; empty when the target covers everything compared.
     */
    private String missingCapabilities;

    private List<CapacityAnalysisSummaryView1> capacityAnalysis;
    private List<LoadAnalysisSummaryView1> loadAnalysis;
    
    /**
     * True only when no missing capabilities remain.
     */
    private boolean flag;

    /**
     * Default row: empty strings, null analysis lists and a false flag.
     */
    public DestinationArrayUtilizationViewWrapper1(){
        name = "";
        uid = "";
        wwn = "";
        load = "";
        capacity = "";
        missingCapabilities = "";
        capacityAnalysis = null;
        loadAnalysis = null;
        flag = false;
    }

    /**
     * compareCapability must already hold a source item, and each volume capability value must be
     * a MigrationCapWrapperV1, or the cast in the stream fails.
     */
    public DestinationArrayUtilizationViewWrapper1(CapabilityCompareWrapperV1 compareCapability, SystemCapabilityV1 targetCapability){
    
        this.name = targetCapability.getSystemName();
        this.uid = targetCapability.getUID();
        this.wwn = targetCapability.getSystemWWN();
        this.load = "-";
        this.capacity = "-";
        this.missingCapabilities = "";
        
		MigrateSourceItemDetailsViewV1 sourceItem = compareCapability.getSourceItem();

		List<VolumeDetailsViewV1> volumes = sourceItem.getVolumes();
		// Collects capabilities from all volumes, keeping duplicates; repeated missing entries are
		// filtered when added to the list.
		List<MigrationCapWrapperV1> srcCapabilities = new ArrayList<MigrationCapWrapperV1>(); 
		for(VolumeDetailsViewV1 volume: volumes) {
			srcCapabilities.addAll(volume.getCapabilityValues().stream().map(c -> (MigrationCapWrapperV1) c).collect(Collectors.toList()));
		}
		List<CapabilityItemV1> targetCapabilities = targetCapability.getCapabilityItems();

        //check common capability
        //skip the pre-defined capabilities listed below
        List<String> capabilityDiff = new ArrayList<String>();
        boolean bCapabilityFound = false;
        for (MigrationCapV1 srcCap: srcCapabilities) {
        	bCapabilityFound = false;
        	String srcCapName = srcCap.getName();

			// These names are compared case-insensitively and are never reported as missing.
			if ((srcCapName.compareToIgnoreCase(CapabilityType.DEVICE_TYPE.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.DEVICE_SPEED.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.VOLUME_TYPE.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.VOLUME_SIZE.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.SNAP_ALLOC_WARN.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.SNAP_ALLOC_LIMIT.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.AUTO_EXPIRE.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.IS_NO_CACHE.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.IS_STALE_SNAP.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.IS_ONE_HOST.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.DOMAIN.toString()) == 0) ||
					(srcCapName.compareToIgnoreCase(CapabilityType.COMMENT.toString()) == 0)) {
				continue;
			}
        	
        	String srcCapValue = srcCap.getValue();	
        	String srcCapDispValue = srcCap.getDisplayValue();
        	for (CapabilityItemV1 targetCap: targetCapabilities) {

        		// A provisioning type counts as found at the first target item, whatever that item
        		// is; with an empty target list it is reported as missing.
        		if(srcCapName.compareToIgnoreCase(CapabilityType.PROVISIONING_TYPE.toString()) == 0) {
        			//skip adding capability
        			targetCap.getDescription().toLowerCase();
        			bCapabilityFound = true;
        			break;
        		} else if(srcCapName.compareToIgnoreCase(CapabilityType.IS_ZERO_DETECT.toString()) == 0) {
        			if(targetCap.getName().compareToIgnoreCase(CapabilityType.THIN_PERSISTENCE.toString()) == 0) {
            			bCapabilityFound = true;
            			break;		        				
        			}
        		}else if (srcCapName.compareToIgnoreCase(CapabilityType.VIRTUAL_LOCK.toString()) == 0) {
    				//check if target has virtual lock capability
        			if (targetCap.getName().compareToIgnoreCase(CapabilityType.VIRTUAL_LOCK.toString()) == 0) {
            			bCapabilityFound = true;
            			break;		        				
        			}
        			
        		} else if ((srcCapName.compareToIgnoreCase(targetCap.getName()) == 0) &&
        				((srcCapValue.compareToIgnoreCase(targetCap.getDescription()) == 0) ||
        				(srcCapDispValue.compareToIgnoreCase(targetCap.getDescription()) == 0))) {
        			bCapabilityFound = true;
        			break;		
        		} 

        	}
        	// An unmatched capability whose value is "Available" is listed by name, and any other
        	// by its display value, each only once. For example, "Compression" with value
        	// "Available" adds "Compression".
        	if (bCapabilityFound == false) {
        		if (srcCapValue.compareToIgnoreCase("Available") == 0) {
        			if (capabilityDiff.contains(srcCapName) == false) {
        				capabilityDiff.add(srcCapName);
        			}
        		} else {
        			if (capabilityDiff.contains(srcCapDispValue) == false) {
        				capabilityDiff.add(srcCapDispValue);
        			}
        		}
        	}
        }
        //list out the device type and device speed
        String devTypeSpeed = "";
        this.capacityAnalysis = new ArrayList<CapacityAnalysisSummaryView1>();
        // Adds one "-" placeholder capacity row per target device type and speed.
        for ( DeviceTypeAndSpeedV1  item: targetCapability.getDeviceTypeAndSpeed()) {
        	this.capacityAnalysis.add(new CapacityAnalysisSummaryViewWrapper1(item.getDeviceTypeAndSpeed(), "-" , "-"));
        	//remove the dev-type-speed from missing capability list if exists
        	devTypeSpeed = String.format("DriveType_%s", item.getDeviceTypeAndSpeed().name().toString());
        	if (capabilityDiff.contains(devTypeSpeed)) {
        		capabilityDiff.remove(devTypeSpeed);
        	}
        }
        
        // Joins entries with ", " between them, so ["A", "B"] gives "A, B".
        for (String temp: capabilityDiff) {
            if (this.missingCapabilities.isEmpty() == false) {
                this.missingCapabilities = this.missingCapabilities.concat(", ");
            }
            this.missingCapabilities = this.missingCapabilities.concat(temp);
        }
        
        // The flag is true exactly when nothing is missing, so a target lacking nothing compared
        // counts as a match.
        if (this.missingCapabilities .isEmpty()) {
            this.flag = true;
        } else {
            this.flag = false;
        }
    }

    @Override
    public String getName(){
        return this.name;
    }

    @Override
    public String getUID(){
        return this.uid;
    }

    @Override
    public String getLoad(){
        return this.load;
    }

    @Override
    public String getCapacity(){
        return this.capacity;
    }

    @Override
    public String getMissingCapabilities(){
        return this.missingCapabilities;
    }

    @Override
    public List<CapacityAnalysisSummaryView1> getCapacityAnalysisSummary(){
        return this.capacityAnalysis;
    }
    @Override
    public List<LoadAnalysisSummaryView1> getLoadAnalysisSummary(){
        return this.loadAnalysis;
    }
    
    @Override
    public boolean getComparisnFlag(){
        return this.flag;
    }


}
