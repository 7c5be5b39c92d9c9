package com.cytavel.ads.base.http.request.info

/**
 * The device an ad is asked for on: user agent, OS version (as os_v and osv), model, maker,
 * language, screen, density, rotation, and the device ids with their SHA-1 and MD5 hashes.
 */
class DeviceInfo {
    var ua: String? = null
    var os_v: String? = null
    var osv: String? = null
    var deviceModel: String? = null
    var make: String? = null
    var language: String? = null
    var screen: Screen? = null
    var dpi: Int = 0
    var orientation: Int = 0
    var imei: String? = null
    var didsha1: String? = null
    var didmd5: String? = null
    var dpid: String? = null
    var dpidsha1: String? = null
    var dpidmd5: String? = null
}
