/*
 * Enumerates cancellation blame cases. Each pairs a numeric type with a description of the time
 * segment (a to d), the payment state, the driver's arrival and lateness, who cancelled, and who
 * is at fault. For codes 1 to 23 the ordinal equals the type.
 */
package com.cytavel.hitch.business.order.cancel.config

/**
 * Only type becomes a property, and it is mutable. blameDes is a plain constructor parameter, so
 * an instance does not keep the description.
 */
enum class CancelBlameType(var type: Int, blameDes: String) {

    /**
     * Its code of -1 lies outside the 1 to 23 range that every other entry uses.
     */
    BLAME_TYPE_0(
            -1,
            ""
    ),

    BLAME_TYPE_1(
            1,
            "时间段 a, 乘客取消, 双方无责"
    ),

    BLAME_TYPE_2(
            2,
            "时间段 a, 车主取消, 双方无责"
    ),

    BLAME_TYPE_3(
            3,
            "时间段 b, 乘客未支付, 乘客取消, 双方无责"
    ),

    BLAME_TYPE_4(
            4,
            "时间段 b, 乘客未支付, 车主取消, 双方无责"
    ),

    /**
     * In segments b and c, fault arises only once the passenger has paid. Unpaid cancellations (3,
     * 4, 11, 12) leave both sides without fault.
     */
    BLAME_TYPE_5(
            5,
            "时间段 b, 乘客已支付, 车主未到达, 乘客取消, 乘客有责"
    ),

    BLAME_TYPE_6(
            6,
            "时间段 b, 乘客已支付, 车主未到达, 车主取消, 车主有责"
    ),

    BLAME_TYPE_7(
            7,
            "时间段 b, 乘客已支付, 车主已到达(有效), 乘客取消, 乘客有责"
    ),

    BLAME_TYPE_8(
            8,
            "时间段 b, 乘客已支付, 车主已到达(有效), 车主取消, 车主有责"
    ),

    BLAME_TYPE_9(
            9,
            "时间段 b, 乘客已支付, 车主已到达(无效), 乘客取消, 车主有责"
    ),

    BLAME_TYPE_10(
            10,
            "时间段 b, 乘客已支付, 车主已到达(无效), 车主取消, 车主有责"
    ),

    BLAME_TYPE_11(
            11,
            "时间段 c, 乘客未支付, 乘客取消, 双方无责"
    ),

    BLAME_TYPE_12(
            12,
            "时间段 c, 乘客未支付, 车主取消, 双方无责"
    ),

    BLAME_TYPE_13(
            13,
            "时间段 c, 乘客已支付, 车主未到达, 车主未迟到, 乘客取消, 乘客有责"
    ),

    BLAME_TYPE_14(
            14,
            "时间段 c, 乘客已支付, 车主未到达, 车主未迟到, 车主取消, 车主有责"
    ),

    BLAME_TYPE_15(
            15,
            "时间段 c, 乘客已支付, 车主未到达, 车主迟到, 乘客取消, 车主有责"
    ),

    BLAME_TYPE_16(
            16,
            "时间段 c, 乘客已支付, 车主未到达, 车主迟到, 车主取消, 车主有责"
    ),

    BLAME_TYPE_17(
            17,
            "时间段 c, 乘客已支付, 车主已到达(有效), 乘客未迟到, 乘客取消, 乘客有责"
    ),

    /**
     * After a valid arrival in segment c, the passenger's lateness decides fault, so this case
     * blames the passenger even though the driver cancelled.
     */
    BLAME_TYPE_18(
            18,
            "时间段 c, 乘客已支付, 车主已到达(有效), 乘客迟到, 车主取消, 乘客有责"
    ),

    BLAME_TYPE_19(
            19,
            "时间段 c, 乘客已支付, 车主已到达(有效), 乘客未迟到, 车主取消, 车主有责"
    ),

    BLAME_TYPE_20(
            20,
            "时间段 c, 乘客已支付, 车主已到达(无效), 乘客取消, 车主有责"
    ),

    BLAME_TYPE_21(
            21,
            "时间段 c, 乘客已支付, 车主已到达(无效), 车主取消, 车主有责"
    ),

    BLAME_TYPE_22(
            22,
            "时间段 d, 乘客取消, 双方无责"
    ),

    BLAME_TYPE_23(
            23,
            "时间段 d, 车主取消, 双方无责"
    );
}
