package com.sankuai.waimai.router.generated.service;

import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bottomtab.MainSubPageRouterServiceImpl;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * Generated-style service table for BottomTabServiceImpl, a @RouterService class that no table of the first
 * commit registers; it takes one of the table names ServiceLoaderInit lists and the tree lacks.
 */
public class ServiceInit_8f87fef5d89822c0a41e679a66d72b06 {
    public static void init() {
        ServiceLoader.put(IBottomTabService.class, "com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl", BottomTabServiceImpl.class, true);
        ServiceLoader.put(IMainSubPageRouterService.class, "com.cytavel.atlas.business.portal.bottomtab.MainSubPageRouterServiceImpl", MainSubPageRouterServiceImpl.class, true);
    }
}
