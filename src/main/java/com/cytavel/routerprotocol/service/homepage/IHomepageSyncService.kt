/*
 * Declares pushing homepage status, with city and area codes, to an implementation.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context

/**
 * 首页状态同步
 */
interface IHomepageSyncService {
    fun syncHomepage(context:Context,status:Int,cityCode:String,adCode:String)
}
