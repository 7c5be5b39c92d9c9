package com.sankuai.waimai.router.generated.service;

import com.cytavel.atlas.services.HomepagePermissionCallback;
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for HomepagePermissionCallback, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_aa2bcd0e888236758157e6ce4cc57745 {
    public static void init() {
        ServiceLoader.put(IHomepagePermissionService.class, "com.cytavel.atlas.services.HomepagePermissionCallback", HomepagePermissionCallback.class, false);
    }
}
