/*
 * Keeps one eagerly created instance and fetches hitch service implementations from Router by
 * interface type plus a key from HitchProtocolConfig. Each call asks Router again; nothing is
 * cached here. The location lookup goes through the instance, while the business lookup is static.
 */
package com.cytavel.routerprotocol.service.hitch;

import com.cytavel.routerprotocol.service.hitch.services.IHitchLocationService;
import com.sankuai.waimai.router.Router;

public class HitchServiceManager {

    /**
     * Built when the class loads, so getInstance needs no locking and returns this same object
     * every time.
     */
    private static final HitchServiceManager INSTANCE = new HitchServiceManager();

    public static HitchServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取顺风车定位上报服务
     */
    public IHitchLocationService getHitchLocationService() {
        return Router.getService(IHitchLocationService.class, HitchProtocolConfig.HITCH_LOCATION_SERVICE_IMPL_KEY);
    }

    /**
     * 获取约车业务的服务实现
     */
    public static IHitchBusinessService getHitchBusinessService() {
        // This assumes the implementation registered under HITCH_SERVICE_IMPL_KEY implements
        // IHitchBusinessService.
        return Router.getService(IHitchBusinessService.class, HitchProtocolConfig.HITCH_SERVICE_IMPL_KEY);
    }
}
