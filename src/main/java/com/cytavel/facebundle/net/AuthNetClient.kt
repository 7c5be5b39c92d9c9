/*
 * Creates AuthService instances through FetchManager for two business types: the literal "hitch"
 * and the platform type taken from BizTypeEnum.
 */
package com.cytavel.facebundle.net

import com.cytavel.facebundle.net.service.AuthService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AuthNetClient {

    private inline fun <reified T> createHitchService(): T {
        return FetchManager.getInstance().loadBizType("hitch").create(T::class.java)
    }

    private inline fun <reified T> createPlatformService(): T {
        return FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType).create(T::class.java)
    }

    /**
     * A getter with no backing field, so each read runs loadBizType and create again; nothing is
     * stored here.
     */
    val authService: AuthService
        get() = createHitchService()

    val platformAuthService: AuthService
        get() = createPlatformService()
}
