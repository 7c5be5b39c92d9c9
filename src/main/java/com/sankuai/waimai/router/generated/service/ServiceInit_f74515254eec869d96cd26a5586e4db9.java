/*
 * Calling init() registers BifrostServiceImpl with the router's ServiceLoader as the
 * IBifrostService implementation under the key BiFrostServiceImpl, with the last flag true.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.IBifrostService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_f74515254eec869d96cd26a5586e4db9 {
    public static void init() {
        ServiceLoader.put(IBifrostService.class, "BiFrostServiceImpl", BifrostServiceImpl.class, true);
    }
}
