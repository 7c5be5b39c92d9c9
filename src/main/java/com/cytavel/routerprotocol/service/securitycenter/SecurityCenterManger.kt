/*
 * Forwards requests for the authorization and declaration pages to whatever ISecurityCenterService
 * the router returns for SERVICE_KEY. The name getters return null when no implementation is
 * found. The openers then only log that the service is empty.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context
import android.util.Log
import com.sankuai.waimai.router.Router

/**
 * @Description 安心中心业务管理类
 */
object SecurityCenterManger {

    /**
     * 获取跳转授权页面类名
     */
    fun fetchAuthActivityName(): String? {
        // The lookup is repeated on every call; no instance is kept between calls.
        val serviceImpl =
            Router.getService(ISecurityCenterService::class.java, ISecurityCenterService.SERVICE_KEY)

        return serviceImpl?.getSCFaceAuthActivityName()
    }

    /**
     * 打开认证中心-跳转授权页面
     */
    fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String) {
        val serviceImpl =
            Router.getService(ISecurityCenterService::class.java, ISecurityCenterService.SERVICE_KEY)
        // This log records only whether the router lookup found an implementation.
        Log.i("xxxx",if(serviceImpl==null) "serviceImpl 是空的" else "serviceImpl 不是空的")

        // The context may be null and is handed to the implementation unchanged.
        serviceImpl?.openSCFaceAuthActivity(context, authItems, url)
    }

    /**
     * 获取跳转信息声明页面名
     */
    fun fetchDeclareActivityName(): String? {
        val serviceImpl =
            Router.getService(ISecurityCenterService::class.java, ISecurityCenterService.SERVICE_KEY)

        return serviceImpl?.getSCFaceDeclareActivity()
    }

    /**
     * 打开认证中心-跳转信息声明页面(信息补全页)
     */
    fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String) {
        val serviceImpl =
            Router.getService(ISecurityCenterService::class.java, ISecurityCenterService.SERVICE_KEY)
        Log.i("xxxx",if(serviceImpl==null) "serviceImpl 是空的" else "serviceImpl 不是空的")

        serviceImpl?.openSCFaceDeclareActivity(context, authItems, url)
    }
}
