/*
 * Calling init() registers the driver-auth classes with the router's ServiceLoader.
 * DriverAuthModule goes in under the same key for four interfaces. DriverAuthBusinessServiceImpl
 * goes in under its business service interface, and DriverAuthMainFragment goes in as a
 * BaseFragment. Every entry except the fragment passes true as the last argument.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.driverauth.IDriverAuthBusinessService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.alnovel.business.DriverAuthModule;
import com.alnovel.business.main.DriverAuthMainFragment;
import com.alnovel.business.router.DriverAuthBusinessServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_d548ace9427b4702cf214e7b5a6a758f {
    public static void init() {
        ServiceLoader.put(ILazyModule.class, "DriverAuthModule", DriverAuthModule.class, true);
        ServiceLoader.put(IDriverAuthBusinessService.class, "IDriverAuthBusinessServiceImpl", DriverAuthBusinessServiceImpl.class, true);
        ServiceLoader.put(IActionUpdateConfiguration.class, "DriverAuthModule", DriverAuthModule.class, true);
        ServiceLoader.put(IHomePageLoadService.class, "DriverAuthModule", DriverAuthModule.class, true);
        // The fragment uses a plain identifier as its key rather than a class or module name, and
        // it is the only entry in this method with the flag false.
        ServiceLoader.put(BaseFragment.class, "driver_auth_fragment_main", DriverAuthMainFragment.class, false);
        ServiceLoader.put(IModule.class, "DriverAuthModule", DriverAuthModule.class, true);
    }
}
