/*
 * Registers MessageModule three times, as an IActionUpdateConfiguration, an IHomePageLoadService
 * and an IModule, each under its full class name with the singleton flag set.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.vehicle.MessageModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_5b79175280f1df8feae4a8ab27d6ff13 {
    public static void init() {
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.vehicle.MessageModule",MessageModule.class,true);
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.vehicle.MessageModule",MessageModule.class,true);
        // The three entries differ only in interface, so a change of key or flag needs making on
        // each line to keep them alike.
        ServiceLoader.put(IModule.class, "com.cytavel.vehicle.MessageModule",MessageModule.class,true);
    }
}
