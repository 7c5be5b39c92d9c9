/*
 * Supplies the hitch settings to the shared CTI HTTP event sender: business type and gateway type
 * both come from BizTypeEnum.HITCH, and login and logout use separate action names.
 */
package com.cytavel.hitch.cti

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.sender.CTIBaseHttpEventSender

/**
 * description 网约车设置网关类型
 */
object CTIHitchHttpEventSender : CTIBaseHttpEventSender() {
    /**
     * Returns the singleton itself so the router can hand it out as a provider.
     */
    @RouterProvider
    @JvmStatic
    fun provider() = this

    override fun bizType(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun gatewayType(): String {
        return BizTypeEnum.HITCH.bizType
    }

    override fun loginAction(): String {
        return "hitch.cloud.invoke.login"
    }
    override fun logoutAction(): String {
        return "hitch.cloud.invoke"
    }
}
