/*
 * Request for passenger reminder DSL info about one order, where positionCode tells which point in
 * the order flow asks for it.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 *  获取乘客端提醒DSL信息的请求参数
 */
@ActionValue("hitch.passenger.transparentReminder.msg")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPassengerGetBreakPromiseDslInfoRequest(val orderGuid:String, val positionCode:Int) : HitchApiModel() {

    /**
     * Known positionCode values; the constructor does not check that the code passed in is one of
     * them.
     */
    companion object{
        // 订单确认
        const val POSITION_ORDER_CONFIRM = 2
        // 订单进行中
        const val POSITION_ORDER_GOING_ON = 3
        // 订单取消弹窗
        const val POSITION_ORDER_CANCEL_POPUP = 4
    }
}
