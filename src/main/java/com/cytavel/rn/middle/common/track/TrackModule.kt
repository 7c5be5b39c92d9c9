/*
 * Bridges JavaScript analytics calls into HiUBT events. The page-in, page-out, expose and click
 * methods each build the matching event. Each attaches the JS params after translateParams has
 * turned every value into a string, then passes the event to trackEvent. trackEvent logs the event
 * as JSON under NAME and then hands it to HiUBT. trackCustom instead adds the translated params to
 * a BasePointUbtEvent and tracks it directly, so it skips the log line.
 */
package com.cytavel.rn.middle.common.track

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.rn.middle.common.JsonConverterUtils

class TrackModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    /**
     * 上报事件通用方法
     */
    private fun trackEvent(event: BaseUbtEvent) {
        // 打印辅助信息
        Logger.log(
            NAME,
            JsonConverterUtils.instance.toJson(event)
        )
        HiUBT.getInstance().track(event)
    }

    /**
     * RCT 事件参数 -> UBT 参数 格式转换
     */
    private fun translateParams(params: ReadableMap?): HashMap<String, String> {
        // 先转Map，再把各个数值转换为String; 这样数据看起来比较直观
        return JsonConverterUtils.instance.toMap(params).mapValues {
            // Each value is turned into a string by type: 2.5 becomes "2.5", true becomes "true",
            // and null becomes the literal "null". Any other value, such as a nested map or list,
            // is serialised with JsonUtils.toJson. If the mapped result is not a HashMap, the soft
            // cast yields null and an empty map is returned, which drops all params.
            when (it.value) {
                is String -> it.value
                is Double -> (it.value as Double).toString()
                is Int -> (it.value as Int).toString()
                is Float -> (it.value as Float).toString()
                is Boolean -> (it.value as Boolean).toString()
                null -> "null"
                else -> JsonUtils.toJson(it.value)
            }
        } as? HashMap<String, String> ?: HashMap()
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        /**
         * Used both as the module name seen by JavaScript and as the log tag in trackEvent.
         */
        const val NAME = "NativeTrackModule"
    }

    @ReactMethod
    fun trackPageIn(categoryId: String, pageId: String, params: ReadableMap?) {
        val event = PageViewEvent(categoryId, pageId)
        event.putAllBusinessInfo(translateParams(params))
        trackEvent(event)
    }

    /**
     * 离开当前页面时调用。
     */
    @ReactMethod
    fun trackPageOut(categoryId: String, pageId: String, params: ReadableMap?) {
        val event = PageViewOutEvent(categoryId, pageId)
        event.putAllBusinessInfo(translateParams(params))
        trackEvent(event)
    }

    /**
     * 页面曝光事件。
     * @param categoryId 页面 code
     * @param moduleId 模块 code
     * @param contentId 内容 code
     */
    @ReactMethod
    fun trackExpose(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        params: ReadableMap?,
        exposeTime: Int
    ) {
        // Here the value returned by putAllBusinessInfo is kept as the event. The other methods
        // call it only for its side effect and keep the original reference.
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId, exposeTime)
            .putAllBusinessInfo(translateParams(params))
        trackEvent(event)
    }

    /**
     * 页面点击事件。
     * @param categoryId 按钮所在页面 code
     * @param pageId 按钮所在模块 code
     * @param buttonName 按钮 code
     */
    @ReactMethod
    fun trackClick(categoryId: String, pageId: String, buttonName: String, params: ReadableMap?) {
        val event = ClickButtonEvent(categoryId, pageId, buttonName)
        event.putAllBusinessInfo(translateParams(params))
        trackEvent(event)
    }

    /**
     * 自定义埋点事件。
     * @param pointerId 自定义事件点位 id
     * @param categoryId 自定义事件点位 分类 id
     */
    @ReactMethod
    fun trackCustom(pointerId: String, categoryId: String, params: ReadableMap?) {
        HiUBT.getInstance().track(
            BasePointUbtEvent(pointerId, categoryId).apply {
                this.addParams(translateParams(params))
            })
    }
}
