/*
 * Calling init() adds ScanPageActionHandler to the router's ServiceLoader as an ActionHandler
 * implementation, using its own fully qualified class name as the key, with the last flag false.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler;
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_e627d8e1078cf2aa5752c4e469b127cb {
    public static void init() {
        ServiceLoader.put(ActionHandler.class, "com.cytavel.platform.scan.kernal.action.ScanPageActionHandler", ScanPageActionHandler.class, false);
    }
}
