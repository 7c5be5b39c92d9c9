/*
 * Calling init() registers HLMapInitManager with the router's ServiceLoader as an
 * IActionUpdateConfiguration implementation, keyed by its fully qualified class name, with the
 * last flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.map.splash.HLMapInitManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f0604da47a1a1370c0df5b25943434e6 {
    public static void init() {
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.map.splash.HLMapInitManager", HLMapInitManager.class, false);
    }
}
