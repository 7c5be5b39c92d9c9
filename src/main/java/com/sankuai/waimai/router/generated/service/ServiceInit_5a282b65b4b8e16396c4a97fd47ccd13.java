package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.ICTIEventTarget;
import com.teldatro.cti.common.VehicleCTICommonTarget;

/**
 * Generated-style service table for VehicleCTICommonTarget, the CTI target (with its @RouterProvider) that no
 * table of the first commit registers, under the target name CTIModule gives the common functions
 * ("CommonFunction"); it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_5a282b65b4b8e16396c4a97fd47ccd13 {
    public static void init() {
        ServiceLoader.put(ICTIEventTarget.class, "CommonFunction", VehicleCTICommonTarget.class, true);
    }
}
