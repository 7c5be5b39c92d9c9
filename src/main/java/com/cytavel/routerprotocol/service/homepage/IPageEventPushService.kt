/*
 * Declares pushing a named page event with an optional entity. The companion constants are event
 * names that callers can pass as eventName.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.PageEventEntity

/**
 * 页面推送服务
 */
interface IPageEventPushService {

    companion object {
        const val legoMyPageEvent = "LEGO_MY_PAGE"
        const val newMyOrderEvent = "NEW_MY_ORDER"
        const val platformCouponEvent= "APP_platformcoupon"
        const val homeNewEvent= "app_home_new"
    }

    fun push(context:Context,eventName:String,entity: PageEventEntity? = null)
}
