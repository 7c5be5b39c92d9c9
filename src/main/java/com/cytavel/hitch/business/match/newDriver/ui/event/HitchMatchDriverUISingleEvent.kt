/*
 * Sealed set of one-off UI events for the driver match screen, covering header refresh and setup
 * and the WeChat follow dialogs. Only the header setup event carries data, and the rest are
 * singleton signals.
 */
package com.cytavel.hitch.business.match.newDriver.ui.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.mvi.core.UISingleEvent

/**
 * In SetDriverHeaderDataEvent, date, both addresses and selectedWeeks may be null, while the
 * counts and vehicle strings are never null. Consumers must handle missing parts of the header.
 */
sealed class HitchMatchDriverUISingleEvent: UISingleEvent{

    /**
     * 待接单乘客数量更新，更新header头部汇总的乘客数字
     * */
    object UpdatePassengerCountEvent : HitchMatchDriverUISingleEvent()

    /**
     * 初始化头部数据
     * */
    object InitHeaderDataEvent :HitchMatchDriverUISingleEvent()

    /**
     * 设置头部数据
     * */
     data class SetDriverHeaderDataEvent(
         val date: String?,
         val startAddr: HitchRouteAddr?,
         val endAddr: HitchRouteAddr?,
         val passengerNum:Int,
         val freeSeat:Int,
         val vehicleLicensePlateNum:String,
         val vehicleModelName:String,
         val vehicleColor:String,
         val selectedWeeks:List<Int>?
     ) :HitchMatchDriverUISingleEvent()


    /**
     * 微信关注提示框
     * */
    object ShowNoticeDialogEvent :HitchMatchDriverUISingleEvent()

    /**
     * 显示自动接单微信关注弹窗
     */
    object ShowAutoReceiveFollowWechatDialogEvent:HitchMatchDriverUISingleEvent()



}
