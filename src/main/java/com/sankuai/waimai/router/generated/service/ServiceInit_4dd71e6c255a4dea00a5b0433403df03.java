/*
 * Registers CommonRNUIPackage as a ReactPackage implementation with the service loader, keyed by
 * its full class name, without the singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.facebook.react.ReactPackage;
import com.cytavel.rn.middle.ui.CommonRNUIPackage;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_4dd71e6c255a4dea00a5b0433403df03 {
    public static void init() {
        ServiceLoader.put(ReactPackage.class, "com.cytavel.rn.middle.ui.CommonRNUIPackage",CommonRNUIPackage.class,false);
    }
}
