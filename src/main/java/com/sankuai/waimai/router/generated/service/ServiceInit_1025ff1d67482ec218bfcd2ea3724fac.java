package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.vehicle.SyncChannelCmdModule;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for SyncChannelCmdModule, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_1025ff1d67482ec218bfcd2ea3724fac {
    public static void init() {
        ServiceLoader.put(IModule.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.vehicle.SyncChannelCmdModule", SyncChannelCmdModule.class, true);
    }
}
