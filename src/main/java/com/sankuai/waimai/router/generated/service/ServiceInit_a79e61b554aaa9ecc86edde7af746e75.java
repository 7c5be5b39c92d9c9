package com.sankuai.waimai.router.generated.service;

import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService;
import com.cytavel.vehicle.ui.dsl.TimeChooseComponent;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for TimeChooseComponent, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_a79e61b554aaa9ecc86edde7af746e75 {
    public static void init() {
        ServiceLoader.put(IWKGlobalComponentService.class, "c_HlphTimeChoose", TimeChooseComponent.class, false);
    }
}
