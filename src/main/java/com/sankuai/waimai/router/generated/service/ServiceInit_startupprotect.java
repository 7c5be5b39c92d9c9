package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.startupprotect.protection.StartupProtectionAction;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the start protection's delayed action, which stores the remote crash-protection config. */
public class ServiceInit_startupprotect {
    public static void init() {
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.startupprotect.protection.StartupProtectionAction", StartupProtectionAction.class, false);
    }
}
