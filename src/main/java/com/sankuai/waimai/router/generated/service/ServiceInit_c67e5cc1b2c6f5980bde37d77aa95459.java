/*
 * Registers VehicleDynamicTTSModule as a singleton under three interfaces: VehicleDebugService,
 * IHomePageLoadService and IModule. It uses the same key each time, so the one class is found by
 * that key through any of them.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.vehicle.tools.VehicleDebugService;
import com.cytavel.vehicle.tts.VehicleDynamicTTSModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_c67e5cc1b2c6f5980bde37d77aa95459 {

    public static void init() {
        ServiceLoader.put(VehicleDebugService.class, "VehicleDynamicTTSModule", VehicleDynamicTTSModule.class, true);
        ServiceLoader.put(IHomePageLoadService.class, "VehicleDynamicTTSModule", VehicleDynamicTTSModule.class, true);
        ServiceLoader.put(IModule.class, "VehicleDynamicTTSModule", VehicleDynamicTTSModule.class, true);
    }
}
