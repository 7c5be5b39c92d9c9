package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.ui.drivervip.HLPHDriverVipImpl;
import com.cytavel.vehicle.ui.drivervip.IHLPHDriverVip;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for HLPHDriverVipImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_41406d7d4943c10094a9a019cb466759 {
    public static void init() {
        ServiceLoader.put(IHLPHDriverVip.class, "com.cytavel.vehicle.ui.drivervip.HLPHDriverVipImpl", HLPHDriverVipImpl.class, false);
    }
}
