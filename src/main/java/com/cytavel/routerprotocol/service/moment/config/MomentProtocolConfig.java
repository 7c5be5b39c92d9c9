package com.cytavel.routerprotocol.service.moment.config;

/**
 * 动态协议配置类
 *
 */

public class MomentProtocolConfig {
    //  动态module的name
    public static final String MOMENTS_NAME = "moments";
}
