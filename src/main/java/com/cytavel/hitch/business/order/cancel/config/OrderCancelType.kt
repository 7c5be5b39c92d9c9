/*
 * Enumerates trip cancellation outcomes as codes 0 to 24, keeping only the numeric type. Codes 2
 * to 12 cover cancelling oneself and 13 to 23 cover cancellation by the other party.
 */
package com.cytavel.hitch.business.order.cancel.config

// description 行程取消 type
enum class OrderCancelType(var type: Int = 0, des: String = "") {

    // 0 默认
    CANCEL_TYPE_0(0, ""),

    // 1 客服取消
    CANCEL_TYPE_1(1, "客服取消"),

    /**
     * Codes 3 to 7 track pursuit of one's own fault: none, awaiting payment, paid, withdrawn, and
     * timed out. Codes 8 to 12 repeat this for the other party's fault.
     */
    CANCEL_TYPE_2(2, "自己取消，双方无责"),

    CANCEL_TYPE_3(3, "自己取消，自己责任，对方未追责"),

    CANCEL_TYPE_4(4, "自己取消，自己责任，对方已追责，待支付"),

    CANCEL_TYPE_5(5, "自己取消，自己责任，对方已追责，已支付"),

    CANCEL_TYPE_6(6, "自己取消，自己责任，对方取消追责"),

    CANCEL_TYPE_7(7, "自己取消，自己责任，追责超时"),

    CANCEL_TYPE_8(8, "自己取消，对方责任，未追责"),

    CANCEL_TYPE_9(9, "自己取消，对方责任，已追责，对方未支付"),

    CANCEL_TYPE_10(10, "自己取消，对方责任，已追责，对方已支付"),

    CANCEL_TYPE_11(11, "自己取消，对方责任，已取消追责"),

    CANCEL_TYPE_12(12, "自己取消，对方责任，追责超时"),

    /**
     * Each code here is 11 above its self-cancelled counterpart, so 15 mirrors 4.
     */
    CANCEL_TYPE_13(13, "对方取消，双方无责"),

    CANCEL_TYPE_14(14, "对方取消，自己责任，对方未追责"),

    CANCEL_TYPE_15(15, "对方取消，自己责任，对方已追责，待支付"),

    CANCEL_TYPE_16(16, "对方取消，自己责任，对方已追责，已支付"),

    CANCEL_TYPE_17(17, "对方取消，自己责任，对方取消追责"),

    CANCEL_TYPE_18(18, "对方取消，自己责任，追责超时"),

    CANCEL_TYPE_19(19, "对方取消，对方责任，未追责"),

    CANCEL_TYPE_20(20, "对方取消，对方责任，已追责，对方未支付"),

    CANCEL_TYPE_21(21, "对方取消，对方责任，已追责，对方已支付"),

    CANCEL_TYPE_22(22, "对方取消，对方责任，已取消追责"),

    CANCEL_TYPE_23(23, "对方取消，对方责任，追责超时"),

    // 24 系统取消
    CANCEL_TYPE_24(24, "系统取消");
}
