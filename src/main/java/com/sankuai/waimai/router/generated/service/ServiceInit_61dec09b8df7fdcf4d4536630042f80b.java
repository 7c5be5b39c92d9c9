/*
 * Registers the unpaid-order dialog handler and the home page message queue with the service
 * loader.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue;
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler;
import com.cytavel.unpaid.HomeUnpaidOrderDialogHandler;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_61dec09b8df7fdcf4d4536630042f80b {
    public static void init() {
        ServiceLoader.put(IHomeDialogHandler.class, "unpaid", HomeUnpaidOrderDialogHandler.class,false);
        // The queue class serves as its own interface and is marked singleton, so lookups under
        // HomepageMessageQueue ask for one shared instance.
        ServiceLoader.put(HomepageMessageQueue.class, "HomepageMessageQueue", HomepageMessageQueue.class, true);
    }
}
