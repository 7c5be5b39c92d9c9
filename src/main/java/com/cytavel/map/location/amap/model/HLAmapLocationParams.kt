package com.cytavel.map.location.amap.model

/** One business's AMap location request: who asks (business, businessIdentify) and how. */
class HLAmapLocationParams {
    var business: Int? = null
    var businessIdentify: String? = null
    var needAddress: Boolean = false
    var interval: Long = 1000L
}
