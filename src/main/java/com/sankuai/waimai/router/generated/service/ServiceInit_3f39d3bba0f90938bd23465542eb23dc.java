package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.dynamicview.dynamicdialog.PHDslMiddleDialog;
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for PHDslMiddleDialog, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_3f39d3bba0f90938bd23465542eb23dc {
    public static void init() {
        ServiceLoader.put(PHCommonBaseDialog.class, "4", PHDslMiddleDialog.class, false);
    }
}
