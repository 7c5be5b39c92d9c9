/*
 * Holds one serializable pushed message: its type, ids, dialog type, event type, page and extra
 * parameters. isAds classifies the message by its type code, and parseExtraJson turns extra into a
 * JSON string once and caches it.
 */
package com.cytavel.advertbundle.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import java.io.Serializable

class MsgContentModel : Serializable {

    /**
     * 消息类型
     * 0，表示红包 1，表示拼车类型 2-4表示广告
     */
    var type: String? = null

    /**
     * 通知唯一id
     */
    var businessId: String? = null

    /**
     * 版本号
     */
    var version: Int? = 0

    /**
     * 阻断弹窗类型
     */
    var ejectType: Int? = 1

    /**
     * 弹窗类型
     */
    var dialogType: AdvertDialogTypeEnum = AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG

    /**
     * 消息事件类型
     */
    var userEvent: String = ""

    /**
     * 消息code
     */
    var code: String? = null

    /**
     * 拓展参数
     */
    var extra: Map<String, Any>? = null

    /**
     * 页面id
     */
    var pageId: String? = null

    /**
     * Cache for parseExtraJson; blank means it is not built yet or serialization gave nothing.
     */
    private var extraJson = ""

    /**
     * 是否有弹窗
     */
    fun isAds(): Boolean {
        // Types "2", "3" and "4" count as adverts; "0", "1" or null return false.
        return type == TYPE_ADS_DIALOG || type == TYPE_ADS_DIALOG_3 || type == TYPE_ADS_DIALOG_4
    }

    fun parseExtraJson(): String {
        if (extra.isNullOrEmpty()) {
            return ""
        }
        // Reuses the cached string, so changes to extra after the first build are not reflected.
        if (extraJson.isNotBlank()) {
            return extraJson
        }
        // Any serialization failure yields an empty string, which stays uncached, so the next call
        // tries again.
        extraJson = try {
            extra?.let { JSONObject.toJSONString(it) } ?: ""
        } catch (e: Throwable) {
            ""
        }
        return extraJson
    }

    companion object {
        /**
         * 弹窗类型-红包
         */
        const val TYPE_RED_PACKAGE = "0"

        /**
         * 弹窗类型-拼车
         */
        const val TYPE_HITCH_DIALOG = "1"

        /**
         * 弹窗类型-广告
         */
        const val TYPE_ADS_DIALOG = "2"

        /**
         * 弹窗类型-广告
         */
        const val TYPE_ADS_DIALOG_3 = "3"

        /**
         * 弹窗类型-广告
         */
        const val TYPE_ADS_DIALOG_4 = "4"
    }
}
