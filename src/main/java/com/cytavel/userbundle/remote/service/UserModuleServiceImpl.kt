package com.cytavel.userbundle.remote.service

import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.user.service.services.order.IUserOrderService
import com.cytavel.userbundle.remote.service.alipayauth.AliPayAuthServiceImpl
import com.cytavel.userbundle.remote.service.order.OrderServiceImpl

/** The user module's services for other modules: the Alipay certification and order services. */
class UserModuleServiceImpl : IUserModuleService {

    private val aliPayAuthService by lazy { AliPayAuthServiceImpl() }

    override fun getAliPayAuthService(): IAliPayAuthService = aliPayAuthService

    override fun getOrderService(): IUserOrderService = OrderServiceImpl()
}
