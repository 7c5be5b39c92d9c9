package com.sankuai.waimai.router.generated.service;

import com.cytavel.vehicle.dynamicview.dynamicdialog.PhAdvertHelperDialog;
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for PhAdvertHelperDialog, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_de3e7e15882e02ea9b9f68622ac93cf5 {
    public static void init() {
        ServiceLoader.put(PHCommonBaseDialog.class, "2", PhAdvertHelperDialog.class, false);
    }
}
