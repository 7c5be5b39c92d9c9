/*
 * Gives callers typed access to the bike services and the map executor through the router's
 * service registry, pairing each interface with its key from BikeProtocolConfig.
 */
package com.cytavel.routerprotocol.service.bike;

import com.cytavel.mapbundle.remote.IMapExecute;
import com.sankuai.waimai.router.Router;

/**
 * Each getter calls Router.getService with an interface class and its key. No instance is cached here.
 */
public class BikeServiceManager {

    public static IBikeCardBusinessService getCardBusinessService() {
        return Router.getService(IBikeCardBusinessService.class, BikeProtocolConfig.CARD_BUSINESS_SERVICE_KEY);
    }


    public static IBikeBusinessService getBusinessService() {
        return Router.getService(IBikeBusinessService.class, BikeProtocolConfig.BUSINESS_SERVICE_KEY);
    }

    /**
     * The interface comes from the map bundle while the key is a bike one; both must match the
     * same registration.
     */
    public static IMapExecute getMapExecute() {
        return Router.getService(IMapExecute.class, BikeProtocolConfig.MAP_EXECUTE_KEY);
    }

    public static IBikeGreenChannelService getGreenChannelService() {
        return Router.getService(IBikeGreenChannelService.class, BikeProtocolConfig.GREEN_CHANNEL_SERVICE_KEY);
    }
}
