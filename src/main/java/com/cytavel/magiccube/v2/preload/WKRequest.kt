/*
 * Holds a preload request's url, its original data and an optional context, and signs the data
 * together with the url when constructed. data is the HashMap form of the same data.
 */
package com.cytavel.magiccube.v2.preload

import android.content.Context
import com.cytavel.magiccube.utils.EncryptUtils

class WKRequest {
    val signature: String?
    /**
     * 请求的url
     */
    val url: String
    val orgData: Map<String, Any>
    /**
     * 上下文
     */
    val context: Context?
    /**
     * 请求数据的HashMap形式
     */
    var data: HashMap<String, Any>
    /**
     * 是否要缓存
     */
    var isCacheable: Boolean = false
    /**
     * 请求标记
     */
    @Suppress("UNUSED")
    var tag: Any? = null

    @JvmOverloads
    @Suppress("INACCESSIBLE_TYPE")
    constructor(url: String, orgData: Map<String, Any>, context: Context? = null) {
        this.url = url
        this.orgData = orgData
        this.context = context
        // 加密失败时签名为null
        this.signature = try {
            // The signature hashes orgData.toString(), so it depends on the map's iteration order
            // and on each value's toString.
            EncryptUtils.encrypt(orgData.toString(), url)
        } catch (t: Throwable) {
            null
        }
        // When orgData is already a HashMap, data is that same instance, so changes through data
        // also show in orgData. Otherwise data is a copy.
        this.data = if (this.orgData is HashMap<String, Any>) this.orgData as HashMap<String, Any> else HashMap(this.orgData)
    }
}
