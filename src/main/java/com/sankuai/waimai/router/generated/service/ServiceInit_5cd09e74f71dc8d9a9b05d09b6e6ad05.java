package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.dynamicview.dynamicview.PHDslViewImpl;
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for PHDslViewImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_5cd09e74f71dc8d9a9b05d09b6e6ad05 {
    public static void init() {
        ServiceLoader.put(HLPHDynamicViewInterface.class, "4", PHDslViewImpl.class, false);
    }
}
