/*
 * JSON-mapped message holding a business type, text, order id and push flag; unknown fields are
 * skipped.
 */
package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImInnerPushClearEntity {

    companion object {
        // 开启推送
        const val NEED_PUSH = 1

        // 关闭推送
        const val NOT_NEED_PUSH = 0
    }

    var bizType: Int? = null

    var content: String? = null

    var orderId: String? = null

    /**
     * Starts at 0, equal to NOT_NEED_PUSH.
     */
    var needPush: Int? = 0
}
