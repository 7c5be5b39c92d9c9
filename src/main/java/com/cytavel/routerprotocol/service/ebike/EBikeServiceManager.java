package com.cytavel.routerprotocol.service.ebike;

import com.cytavel.routerprotocol.service.ebike.config.EBikeProtocolConfig;
import com.cytavel.routerprotocol.service.ebike.services.IEBikeBusinessService;
import com.cytavel.routerprotocol.service.ebike.services.moped.IMopedGreenChannelService;
import com.sankuai.waimai.router.Router;

/**
 * Each getter passes an interface class with its own key from EBikeProtocolConfig and returns the
 * result of Router.getService directly.
 */
public class EBikeServiceManager {

  public static IEBikeBusinessService getEBikeBusinessService() {
    return Router.getService(IEBikeBusinessService.class, EBikeProtocolConfig.EBIKE_BUSINESS_SERVICE_IMPL_KEY);
  }

  public static IMopedGreenChannelService getMopedGreenChannelService() {
    // The key constant is MOPED_GREEN_CHANNEL_SERVICE_IML, and its value ends in "Iml".
    return Router.getService(IMopedGreenChannelService.class, EBikeProtocolConfig.MOPED_GREEN_CHANNEL_SERVICE_IML);
  }
}
