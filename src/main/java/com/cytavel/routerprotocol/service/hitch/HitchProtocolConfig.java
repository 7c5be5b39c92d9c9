package com.cytavel.routerprotocol.service.hitch;

/**
 * 约车协议配置类
 *
 */
public class HitchProtocolConfig {
    //  跳转地址
    public static final String FREQUENT_PATH = "/hitch/frequent";
    //  Router获取服务实现用的key
    public static final String HITCH_SERVICE_IMPL_KEY = "HitchModuleServiceImplKey";
    //  Router获取定位上报服务用的key
    public static final String HITCH_LOCATION_SERVICE_IMPL_KEY = "HitchLocationServiceImplKey";
}
