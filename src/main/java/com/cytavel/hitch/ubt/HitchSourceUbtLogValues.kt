/*
 * Lists the passenger and driver source events sent with HitchSourceLogEvent.onEvent, each pairing
 * an Umeng event id with a readable description.
 */
package com.cytavel.hitch.ubt

/**
 * Each property is a getter that builds a new HitchSourceLogEvent on every read. Some entries
 * share a description, such as the two passenger create-order events, and differ only by event id,
 * so changing an id sends the event under a different Umeng event.
 */
object HitchSourceUbtLogValues {

    //乘客来源下单埋点
    val SOURCE_PASSENGER_CREATE_ORDER
        get() = HitchSourceLogEvent(
            "__receive_coupon",
            "乘客下单"
        )
    //乘客来源首次下单
    val SOURCE_PASSENGER_CREATE_ORDER_FIRST
        get() = HitchSourceLogEvent(
            "__cust_event_5",
            "乘客下单"
        )

    //乘客来源完成订单
    val SOURCE_PASSENGER_FINISH_ORDER
        get() = HitchSourceLogEvent(
            "__collect",
            "乘客完成订单"
        )






    //车主来源接单
    val SOURCE_DRIVER_TAKE_ORDER
        get() = HitchSourceLogEvent(
            "__add_cart",
            "车主接单"
        )

    //车主来源提交
    val SOURCE_DRIVER_SUBMIT
        get() = HitchSourceLogEvent(
            "__cust_event_1",
            "车主认证信息提交"
        )


    //车主来源首次认证通过
    val SOURCE_DRIVER_CERTIFIED_FIRST
        get() = HitchSourceLogEvent(
            "__cust_event_2",
            "车主认证并通过"
        )

    //车主来源首次接单
    val SOURCE_DRIVER_TAKE_ORDER_FIRST
        get() = HitchSourceLogEvent(
            "__cust_event_3",
            "车主接单"
        )

    //车主来源首次完成订单
    val SOURCE_DRIVER_FINISH_ORDER_FIRST
        get() = HitchSourceLogEvent(
            "__cust_event_4",
            "车主完成订单"
        )

    //车主来源完成订单埋点
    val SOURCE_DRIVER_FINISH_ORDER
        get() = HitchSourceLogEvent(
            "__submit_payment",
            "车主完成订单"
        )




}
