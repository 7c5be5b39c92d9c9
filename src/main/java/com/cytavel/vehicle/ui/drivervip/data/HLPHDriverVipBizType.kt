package com.cytavel.vehicle.ui.drivervip.data

/**
 * The business a driver VIP card belongs to; type is the code the VIP requests send.
 */
enum class HLPHDriverVipBizType(val type: String) {
    HITCH("hitch"),
    TAXI("taxi")
}
