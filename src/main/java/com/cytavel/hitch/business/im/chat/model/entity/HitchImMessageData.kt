/*
 * Holds the payload of one chat message: system content, a bottom tip, a list of risk-control
 * tips, a reminder and an AI message type, where 0 means an ordinary message. Jackson builds it
 * and its nested types from server JSON, and RiskTipItem and LinkItem can be turned back into
 * org.json objects through their toJSONObject methods.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Unknown JSON fields are skipped instead of failing the parse; the nested types carry the same
 * setting.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImMessageData(
        var content : String = "", //系统消息的content
        var tips : String = "", //底部提示消息
        var riskTips : List<RiskTipItem>? = null, //风控消息
        var reminder : HitchChatReminderEntity? = null, //提醒
        var aiType : Int = 0 //AI消息类型（HitchImAIDataType.value），0为普通消息
){
    /** Who the message is from as the server marks it; 2 is a system (caller) message the page leaves alone. */
    var caller: Int = 0


    /**
     * These values are the defaults used by RiskTipItem: riskType starts as RISK_TYPE_PAY_OFFLINE
     * and remindTo starts as TYPE_REMIND_FROM.
     */
    companion object{
        //线下收款
        const val RISK_TYPE_PAY_OFFLINE = 1
        //电话联下单
        const val RISK_TYPE_PHONE_LINKUP = 99

        //提醒范围
        const val TYPE_REMIND_FROM = 1
        const val TYPE_REMIND_TO = 2
        const val TYPE_REMIND_BOTH = 3
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class RiskTipItem(
            var configId : String = "", //风控消息id
            var title : String = "", //风控消息标题
            var tipsContent: String = "", //风控消息内容
            var riskType : Int = RISK_TYPE_PAY_OFFLINE, //风控消息类型
            var showType : Int = 0, //展示类型
            var remindTo: Int = TYPE_REMIND_FROM, // 提醒范围
            var links: MutableList<LinkItem>? = null // 链接数组
    ){

        /**
         * Writes the six scalar fields under their own property names, then nests each link's own
         * JSON object. JSONException is declared because org.json's put declares it.
         */
        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put("configId", configId)
            jsonObject.put("title", title)
            jsonObject.put("tipsContent", tipsContent)
            jsonObject.put("riskType", riskType)
            jsonObject.put("showType", showType)
            jsonObject.put("remindTo", remindTo)
            // The "links" key is always written, as an empty array when links is null or empty, so
            // readers never find the key missing.
            val array = JSONArray()
            links?.forEach {
                array.put(it.toJSONObject())
            }
            jsonObject.put("links", array)

            return jsonObject
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        data class LinkItem(
                var target: String = "", //  文案
                var link: String = "" // 链接
        ){
            /**
             * Each link's JSON object goes into the parent's "links" array.
             */
            @Throws(JSONException::class)
            fun toJSONObject(): JSONObject {
                val jsonObject = JSONObject()
                jsonObject.put("target", target)
                jsonObject.put("link", link)
                return jsonObject
            }
        }
    }
}
