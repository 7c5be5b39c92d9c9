package com.cytavel.vehicle.annotation

import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The CDN action a request class is served from, and the gateway biz type that serves it.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class CDNActionValue(val value: String, val bizType: BizTypeEnum)
