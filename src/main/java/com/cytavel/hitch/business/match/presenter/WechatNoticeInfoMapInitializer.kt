/*
 * Builds a concurrent map whose keys are the stored WeChat notice entries, each with an empty
 * value.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.config.HitchSp
import java.util.concurrent.ConcurrentHashMap

/**
 * 微信通知缓存集合初始化
 * */
internal object WechatNoticeInfoMapInitializer : () -> ConcurrentHashMap<String, String> {
    override fun invoke(): ConcurrentHashMap<String, String> {
        val map = ConcurrentHashMap<String, String>()
        val wechatNoticeInfoString = HitchSp.Companion.getInstance().getWechatNoticeInfo().let {
            if (it.isNullOrEmpty()) null else it
        }
        // A stored value of a#b gives keys a and b, while a null or empty value leaves the map
        // empty.
        wechatNoticeInfoString?.split("#")?.forEach {
            map[it] = ""
        }
        return map
    }
}
