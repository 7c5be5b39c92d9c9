package com.sankuai.waimai.router.generated.service;

import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for TaskInitService, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_849ffa88947ea68d36ccd745cd29e48b {
    public static void init() {
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.atlas.services.TaskInitService", TaskInitService.class, false);
    }
}
