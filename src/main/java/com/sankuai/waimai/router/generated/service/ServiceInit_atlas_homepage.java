package com.sankuai.waimai.router.generated.service;

import com.cytavel.atlas.services.HomepageCommonServiceImpl;
import com.cytavel.routerprotocol.service.homepage.IHomepageCommonService;
import com.sankuai.waimai.router.service.ServiceLoader;

/** Registers the homepage's common service (the settings page reads the preinstalled package's channel from it). */
public class ServiceInit_atlas_homepage {
    public static void init() {
        ServiceLoader.put(IHomepageCommonService.class, "homepage_common", HomepageCommonServiceImpl.class, false);
    }
}
