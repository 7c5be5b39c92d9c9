package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.dynamicview.dynamicview.PHImageViewImpl;
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for PHImageViewImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_6aebae0b1c801ea613770b0be9d50198 {
    public static void init() {
        ServiceLoader.put(HLPHDynamicViewInterface.class, "6", PHImageViewImpl.class, false);
    }
}
