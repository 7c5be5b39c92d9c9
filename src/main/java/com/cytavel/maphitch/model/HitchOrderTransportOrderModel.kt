package com.cytavel.maphitch.model

/**
 * The default transportType 0 equals HITCH_TRANSPORT_TYPE_ON.
 */
data class HitchOrderTransportOrderModel(
    val paxOrderId: String = "",
    val transportType: Int = 0  // 参考 HitchOrderTransportOrderModelKt
)
