package com.cytavel.routerprotocol.service.hitch;

import com.sankuai.waimai.router.Router;

public class HitchServiceManager {

    /**
     * 获取约车业务的服务实现
     */
    public static IHitchBusinessService getHitchBusinessService() {
        // The cast assumes the implementation registered under HITCH_SERVICE_IMPL_KEY implements
        // IHitchBusinessService.
        return (IHitchBusinessService) Router.getService(IHitchBusinessService.class, HitchProtocolConfig.HITCH_SERVICE_IMPL_KEY);
    }
}
