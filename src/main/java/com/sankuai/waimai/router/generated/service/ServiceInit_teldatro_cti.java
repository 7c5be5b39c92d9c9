package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.ICTIEventTarget;
import com.teldatro.cti.common.VehicleCTIBaseTarget;

/**
 * Generated-style service table for VehicleCTIBaseTarget, the CTI target (with its @RouterProvider) that no
 * table of the first commit registers, under the target name CTIModule gives the base functions
 * ("BaseTargetKey"); the table's name is ours (ServiceLoader runs every ServiceInit table of this package).
 */
public class ServiceInit_teldatro_cti {
    public static void init() {
        ServiceLoader.put(ICTIEventTarget.class, "BaseTargetKey", VehicleCTIBaseTarget.class, true);
    }
}
