package com.cytavel.library.lego.utils

import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.IEvent
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener

/**
 * Legoso 直接调用 Native 的事件标示
 */
const val LEGO_CALL_NATIVE = "legoCallNative"

/**
 * 域名
 */
const val DOMAIN = "app.example"

/**
 * 模块关键字
 */
const val MODULE_KEY_PARAM = "moduleKey"

/**
 * url 关键字
 */
const val URL_KEY = "url"

/**
 * data 关键字
 */
const val DATA_KEY = "data"

/**
 * 将 event 导出为 IOnCubeCallNativeListener
 */
fun toCubeListener(event: IEvent): IOnCubeCallNativeListener {
    return object : IOnCubeCallNativeListener {
        override fun onCallNative(params: Map<String, Any>) {
            dispatchNativeCall(params, event)
        }
    }
}

/**
 * 获取 ActionEvent 的 url
 */
fun ActionEvent?.getUrl(): String {
    // A missing or non-String url yields "", never null.
    return this?.data?.get(URL_KEY) as? String ?: ""
}

fun dispatchNativeCall(params: Map<String, Any>, event: IEvent){
    //Cube 端约定方式，如果是 legoCallNative 则需要去找我们自己新增的path 字段，直接进行 path 的转发，否则以 method 来进行转发
    val method = params["method"]?.toString() ?: ""
    if (LEGO_CALL_NATIVE.equals(method, true)) {
        val path = params["path"] as? String
        if (!path.isNullOrBlank()) {
            event.sendEvent("$method://$path", params)
        }
    } else {
        // Other methods are forwarded under the method name, with a HashMap copy of params.
        event.sendEvent(method, HashMap(params))
    }
}

/**
 * 判断 ActionEvent 的 url 是不是以 path 打头
 */
fun ActionEvent?.urlStartsWith(path: String): Boolean {
    val url = getUrl()
    if (url.isBlank()) return false
    // Prefix match ignores case; a blank url never matches.
    return url.startsWith(path, true)
}

/**
 * 获取 ActionEvent 的 data
 */
fun ActionEvent?.getData(): Any? {
    // A null event returns "", but a missing data key returns null.
    if (this == null) return ""
    return this.data?.get(DATA_KEY)
}

/**
 * 获取 ActionEvent 的 模块 key
 */
fun ActionEvent?.getModuleKey(): String {
    return this?.data?.get(MODULE_KEY_PARAM) as? String ?: ""
}

/**
 * 判断是不是直接调用 Native 的事件
 */
fun ActionEvent?.isLegoCallNative(): Boolean {
    // Exact, case-sensitive comparison, unlike the match in dispatchNativeCall.
    return LEGO_CALL_NATIVE == this?.action
}
