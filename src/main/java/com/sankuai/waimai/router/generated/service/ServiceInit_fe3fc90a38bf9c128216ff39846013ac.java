/*
 * Calling init() registers the security-center classes with the router's ServiceLoader.
 * SecurityCenterModule is entered under both ILazyModule and IModule, keyed by its fully qualified
 * class name. SecurityCenterServiceImpl is entered as the ISecurityCenterService implementation
 * under ISecurityCenterServiceKey. All three entries pass false as the last argument.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.securitycenter.SecurityCenterModule;
import com.cytavel.middle.securitycenter.impl.SecurityCenterServiceImpl;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.securitycenter.ISecurityCenterService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_fe3fc90a38bf9c128216ff39846013ac {
    public static void init() {
        ServiceLoader.put(ILazyModule.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
        ServiceLoader.put(ISecurityCenterService.class, "ISecurityCenterServiceKey", SecurityCenterServiceImpl.class, false);
        ServiceLoader.put(IModule.class, "com.cytavel.middle.securitycenter.SecurityCenterModule", SecurityCenterModule.class, false);
    }
}
