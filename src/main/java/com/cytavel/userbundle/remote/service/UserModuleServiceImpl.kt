package com.cytavel.userbundle.remote.service

import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.userbundle.remote.service.alipayauth.AliPayAuthServiceImpl

/** The user module's services for other modules: one Alipay certification service. */
class UserModuleServiceImpl : IUserModuleService {

    private val aliPayAuthService by lazy { AliPayAuthServiceImpl() }

    override fun getAliPayAuthService(): IAliPayAuthService = aliPayAuthService
}
