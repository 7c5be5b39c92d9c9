package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.homepage.action.ActionService;
import com.cytavel.routerprotocol.service.homepage.action.ActionServiceImpl;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for ActionServiceImpl, the action hub that ScanPageActionHandler
 * asks the router for (its handlers come from ServiceInit_e627d8e1078cf2aa5752c4e469b127cb) and
 * that no table of the first commit registers; it takes one of the table names ServiceLoaderInit
 * lists and the tree lacks.
 */
public class ServiceInit_8c438c098a08091ac0e0d5b2c29ae317 {
    public static void init() {
        ServiceLoader.put(ActionService.class, "com.cytavel.routerprotocol.service.homepage.action.ActionServiceImpl", ActionServiceImpl.class, true);
    }
}
