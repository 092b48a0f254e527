/*
 * Serves as a summary row that pairs a device type and speed with the capacity needed and the
 * capacity available, both kept as ready-to-show strings.
 */
package com.hp.tpd.federation.uiview.v1.wrappers.Migration;

import com.hp.tpd.federation.uiview.v1.model.Migration.CapacityAnalysisSummaryView1;
import com.hp.tpd.provisioning.web.v1.model.cpg.DeviceTypeAndSpeed;

public class CapacityAnalysisSummaryViewWrapper1 implements CapacityAnalysisSummaryView1 {
     private DeviceTypeAndSpeed typeAndSpeed;
     private String capacityNeeded;
     private String availableCapacity;

     /**
      * Leaves all three fields null.
      */
     public CapacityAnalysisSummaryViewWrapper1(){

     }

     /**
      * DestinationArrayUtilizationViewWrapper1 builds each row here with "-" for both capacity
      * strings, one row per device type and speed of the target system.
      */
     public CapacityAnalysisSummaryViewWrapper1(DeviceTypeAndSpeed typeAndSpeed, String capacityNeeded, String availableCapacity){
          this.typeAndSpeed = typeAndSpeed;
          this.capacityNeeded = capacityNeeded;
          this.availableCapacity = availableCapacity;
     }

     @Override
     public DeviceTypeAndSpeed getTypeAndSpeed(){
          return this.typeAndSpeed;
     }
     @Override
     public String getCapacityNeeded(){
          return this.capacityNeeded;
     }
     @Override
     public String getAvailableCapacity(){
          return this.availableCapacity;
     }

}
