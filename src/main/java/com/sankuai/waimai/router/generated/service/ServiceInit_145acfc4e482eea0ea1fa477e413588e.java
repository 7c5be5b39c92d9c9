package com.sankuai.waimai.router.generated.service;

import com.cytavel.hitch.business.home.HLPHHomePassengerManager;
import com.cytavel.hitch.business.newtab.HomePageNewMessageManager;
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol;
import com.sankuai.waimai.router.service.ServiceLoader;

/**
 * The hitch home's passenger and message tabs, under the keys HLPHHomeFragment and
 * HLPHHomeActivity look their tabs up by.
 */
public class ServiceInit_145acfc4e482eea0ea1fa477e413588e {

    public static void init() {
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol.class, "HLPHHomeContainerTabPassenger", HLPHHomePassengerManager.class, false);
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol.class, "HLPHHomeContainerTabMessage", HomePageNewMessageManager.class, false);
    }
}
