/*
 * Registers FlutterModule as an IModule under the short key "PoiFlutterService" rather than a
 * class name, so lookups must use that exact string.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.middle.poi_bundle.FlutterModule;
import com.cytavel.routerprotocol.service.IModule;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_52f7ab05988f36b9d422ec5f060e1e12 {
    public static void init() {
        ServiceLoader.put(IModule.class, "PoiFlutterService", FlutterModule.class,false);
    }
}
