/*
 * Holds WeChat notice settings, which Jackson fills while skipping unknown keys, and builds links
 * from them: getMiniProgramPath makes the mini program path, with or without a redirect to the
 * bind H5 page, and getUnBindH5Url tags the unbind page with a role type.
 */
package com.cytavel.hitch.business.model.userpage.model.entity

import android.net.Uri
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 设置微信通知
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class WechatNoticeItem(
    var activeStatus: Boolean = false,
    var followStatus: Boolean = false,
    var redirectMiniProgramPath: String = "",
    var miniProgramId: String = "",
    var sceneid: Int = 0,
    var userNewId: String = "",
    var type: Int = 1,
    var redirectUnBindH5Url: String = "",
    var redirectBindH5Url: String = "",
) : Serializable {

    /**
     * The parameter hides the type property, so only the argument counts: 1 gives 1, 2 gives 3
     * (driver info), and anything else falls back to 1.
     */
    fun getSourcetype(type: Int = 1): Int {
        return when(type){
            1 -> 1
            2 -> 3
            else -> SET_WECHAT_NOTICE_FORM_PASSENGER_INFO
        }
    }

    /**
     * Uri.Builder encodes the value and keeps any query already on redirectUnBindH5Url; roletype 2
     * adds roletype=2.
     */
    fun getUnBindH5Url(roletype: Int): String {
        // 拼接roletype
        return Uri.parse(redirectUnBindH5Url).buildUpon()
            .appendQueryParameter("roletype", "$roletype")
            .toString()
    }

    fun getMiniProgramPath(from: Int, userNewId: String, type: Int, sceneId: Int): String {
        // The parameters, not the same-named properties, fill both branches; with bind URL B, from
        // 3, user u, type 1 and scene 5 this gives B?sourcetype=3&usernewid=u&type=1&sceneid=5.
        val unBindedH5Url = if (redirectBindH5Url.isNotEmpty()) {
            // 走拼接
            "%s?sourcetype=%d&usernewid=%s&type=%d&sceneid=%d".format(redirectBindH5Url, from, userNewId, type, sceneId)
        } else {
            ""
        }
        return Uri.parse(redirectMiniProgramPath)
            .buildUpon()
            .apply {
                if (unBindedH5Url.isNotEmpty()) {
                    appendQueryParameter("needRedirect", "1")
                    // The whole bind URL goes in as one url value, so the builder percent-encodes
                    // its ? and & and they do not split the outer query.
                    appendQueryParameter("url", unBindedH5Url)
                } else {
                    appendQueryParameter("sourcetype", "$from")
                    appendQueryParameter("usernewid", userNewId)
                    appendQueryParameter("type", "$type")
                    appendQueryParameter("sceneid", "$sceneId")
                }
            }
            .toString()
    }

    companion object {
        const val SET_WECHAT_NOTICE_FORM_PASSENGER_INFO = 1 // 乘客基础信息页
        const val SET_WECHAT_NOTICE_FORM_PASSENGER_MATCH = 2 // 乘客匹配列表
        const val SET_WECHAT_NOTICE_FORM_DRIVER_INFO = 3 // 司机基础信息页
        const val SET_WECHAT_NOTICE_FORM_DRIVER_MATCH = 4 // 司机匹配列表

        /**
         * 从取消绑定微信推送来的
         */
        const val UNBIND_WECHAT_NOTICE_FORM_PASSENGER_INFO = 1 // 乘客基础信息页
        const val UNBIND_WECHAT_NOTICE_FORM_DRIVER_INFO = 2 // 司机基础信息页
    }
}
