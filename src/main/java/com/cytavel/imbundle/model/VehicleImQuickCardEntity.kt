/*
 * Carries a quick-card message's data on top of ImBaseMessage: an overall card status, two tips
 * each with a type, display text and response-mode text, content and footer texts, an
 * invalid-response text, the source message id and the order GUID.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Jackson 1 skips unknown JSON properties here, so extra fields in a payload do not make
 * deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleImQuickCardEntity : ImBaseMessage() {
    companion object {
        /**
         * 初始状态
         */
        const val STATUS_INITIAL = 0

        const val STATUS_INVALID = 3
    }

    /**
     * 整个卡片的状态值，具体状态值含义看客户端实现，不做具体说明；
     * @see STATUS_INVALID
     */
    var status = 0

    /**
     * Tip1的状态值，对应的是Tip1的内容
     */
    var tip1Type = 0

    /**
     * Tip2的状态值，对应的是Tip2的内容
     */
    var tip2Type = 0

    /**
     * 内容区的文案
     */
    var content: String? = ""

    /**
     * 车单状态底导
     */
    var tips: String? = ""

    /**
     * 上面说明文字
     */
    var text: String = ""

    /**
     * tip1展示文案
     */
    var tip1: String = ""

    /**
     * tip1展示文案应答模式(原来文字)
     */
    var tip1Response: String = ""

    /**
     * tip2展示文案
     */
    var tip2: String = ""

    /**
     * tip2展示文案应答模式(原来文字)
     */
    var tip2Response: String = ""

    /**
     * 应答模式失效文案
     */
    var invalidResponse: String = ""

    /**
     * 点击事件来源的消息的id
     */
    var updateMsgId: String = ""

    /**
     * 订单GUID
     */
    var paxOrderGuid: String = ""
}
