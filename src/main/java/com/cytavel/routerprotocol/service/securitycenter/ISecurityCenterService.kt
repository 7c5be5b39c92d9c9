/*
 * The security center module's contract, fetched through the router under SERVICE_KEY. For both
 * the authorization page and the declaration page, it gives the activity name and an opener that
 * takes a context, auth items and a url.
 */
package com.cytavel.routerprotocol.service.securitycenter

import android.content.Context

/**
 * @Description 安心中心模块接口
 */
interface ISecurityCenterService {

    fun getSCFaceAuthActivityName(): String
    //打开跳转授权页面
    fun openSCFaceAuthActivity(context: Context?, authItems: Array<String>, url: String)

    fun getSCFaceDeclareActivity():String
    //打开跳转信息声明页面
    fun openSCFaceDeclareActivity(context: Context?, authItems: Array<String>, url: String)

    companion object {
        const val SERVICE_KEY = "ISecurityCenterServiceKey"
    }
}
