package com.cytavel.platform.services.wx

import com.cytavel.platform.service.common.wxservice.IWXService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * The IWXService that the router registers; the app's router factory (AppEnvironmentTask) builds
 * wxapi's HitchWxServiceImpl in its place, so this class is never built itself.
 */
@RouterService(interfaces = [IWXService::class], singleton = true)
abstract class WxServiceImpl : IWXService
