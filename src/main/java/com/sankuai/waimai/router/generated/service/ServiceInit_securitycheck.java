package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.securitycheck.SecurityCheckModule;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the security check module as its peer modules are, so the start's lazy module task starts it. */
public class ServiceInit_securitycheck {
    public static void init() {
        ServiceLoader.put(ILazyModule.class, "com.cytavel.securitycheck.SecurityCheckModule", SecurityCheckModule.class, false);
        ServiceLoader.put(IModule.class, "com.cytavel.securitycheck.SecurityCheckModule", SecurityCheckModule.class, false);
    }
}
