/*
 * Enum of permission popup types, each carrying an int code from 0 to 3.
 */
package com.cytavel.hitch.business.model.details.model.entity

enum class PType(val permissionsPopType: Int) {

    // 直接走授权的流程
    P_CHECK_NOT(0),

    // 只弹位置
    P_CHECK_LOCATION(1),

    // 只弹麦克风
    P_CHECK_RECORD_AUDIO(2),

    // 位置和麦克风都要弹
    P_CHECK_LOCATION_RECORD_AUDIO(3)
}
