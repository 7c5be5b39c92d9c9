package com.cytavel.eco_middle_business.business.driver.event

/**
 * 顺风车乘客取消弹窗跳改单取消页的结果事件
 *
 */
class CarpoolJumpCancelReasonResultEvent(val driverOrderGuide: String,
                                         val passengerJourneyGuid:String,
                                         val jumpCancelReason:Boolean)
