package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.dynamicview.dynamicdialog.PHDslBottomDialog;
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for PHDslBottomDialog, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_84fe0c8deb880d8ff1cdc2642fd28e31 {
    public static void init() {
        ServiceLoader.put(PHCommonBaseDialog.class, "3", PHDslBottomDialog.class, false);
    }
}
