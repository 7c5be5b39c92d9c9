/*
 * Adds the hitch home page's load, tab registration and business services, plus its module class,
 * to the router's ServiceLoader, all flagged as singletons. The keys are full class names except
 * for the IModule entry, which uses the label HitchHomePage.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.hitch.HitchHomePageModel;
import com.cytavel.hitch.homepage.HomepageBusinessServiceImpl;
import com.cytavel.hitch.tabs.HitchHomePageMsgRedPointManager;
import com.cytavel.hitch.tabs.HitchHomePageRegisterTabService;
import com.cytavel.hitch.tabs.LastTabHomePageLoadService;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_e070fa9bd1acd950116ec8f2c6ad775f {

    public static void init() {
        // These two IHomePageLoadService implementations join the ones bound in other init classes
        // under distinct keys. A caller that loads every entry of that interface therefore gets
        // all of them.
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.hitch.tabs.HitchHomePageMsgRedPointManager", HitchHomePageMsgRedPointManager.class, true);
        ServiceLoader.put(IHomePageLoadService.class, "com.cytavel.hitch.tabs.LastTabHomePageLoadService", LastTabHomePageLoadService.class, true);
        ServiceLoader.put(IHomePageRegisterTabService.class, "com.cytavel.hitch.tabs.HitchHomePageRegisterTabService", HitchHomePageRegisterTabService.class, true);
        ServiceLoader.put(IHomepageBusinessService.class, "com.cytavel.hitch.homepage.HomepageBusinessServiceImpl", HomepageBusinessServiceImpl.class, true);
        ServiceLoader.put(IModule.class, "HitchHomePage", HitchHomePageModel.class, true);
    }
}
