package com.cytavel.ads.base.http.request.info

/** The real size of the device's screen in pixels. */
class Screen {
    var width: Int = 0
    var height: Int = 0
}
