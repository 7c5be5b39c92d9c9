/*
 * Holds the string constants shared by the bike module and its callers: service lookup keys and
 * route paths. A service lookup finds only an implementation registered under the identical
 * string.
 */
package com.cytavel.routerprotocol.service.bike;

/**
 * BikeServiceManager passes these keys to Router.getService. Changing a value changes what its getter
 * requests.
 */
public class BikeProtocolConfig {

    //Service keys
    public static final String BUSINESS_SERVICE_KEY = "BikeBusinessServiceImplKey";
    public static final String CARD_BUSINESS_SERVICE_KEY = "BikeCardBusinessServiceImplKey";
    public static final String MAP_EXECUTE_KEY = "BikeMapExecuteImplKey";
    public static final String GREEN_CHANNEL_SERVICE_KEY = "BikeGreenChannelServiceImplKey";

    public static final String MY_CARD_GRAY_CONFIG_SERVICE = "BikeMyCardGrayConfigService";

    //Routers
    public static final String ACTIVE_PATH = "/bike/active";
    public static final String DRIVING_LICENSE_HOME_PATH = "/bike_driving_license_home";

    public static final String LICENSE_PATH = "/bike/license";
    public static final String CARD_JUMP_PATH = "/bike/card/jump";
    /**
     * These two carry no leading slash and sit outside the /bike/ prefix used by the paths above,
     * so they must be used exactly as written.
     */
    public static final String ID_AUTH_TO_BUYCARD_PATH = "hb/ride/page/id_auth_to_buycard";
    public static final String REDBIKE_PATH = "hb/ride/page/redbike";
}
