package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.ICTIEventTarget;
import com.teldatro.cti.common.VehicleCTIBaseTarget;

/**
 * Generated-style service table for VehicleCTIBaseTarget, the CTI target (with its @RouterProvider) that no
 * table of the first commit registers, under the target name CTIModule gives the base functions
 * ("BaseTargetKey"); it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_e51df3c4959b8b1c9d8b9f8c84119baa {
    public static void init() {
        ServiceLoader.put(ICTIEventTarget.class, "BaseTargetKey", VehicleCTIBaseTarget.class, true);
    }
}
