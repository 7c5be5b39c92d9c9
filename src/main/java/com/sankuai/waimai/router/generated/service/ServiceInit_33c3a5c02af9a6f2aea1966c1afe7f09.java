/*
 * Registers CommonRNBridgePackage as a React Native ReactPackage implementation with the service
 * loader, keyed by its full class name.
 */
package com.sankuai.waimai.router.generated.service;

import com.facebook.react.ReactPackage;
import com.cytavel.hlphrn.CommonRNBridgePackage;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_33c3a5c02af9a6f2aea1966c1afe7f09 {
    public static void init() {
        ServiceLoader.put(ReactPackage.class, "com.cytavel.hlphrn.CommonRNBridgePackage",CommonRNBridgePackage.class,false);
    }
}
