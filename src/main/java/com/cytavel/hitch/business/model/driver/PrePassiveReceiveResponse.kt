/*
 * Serializable response whose type field takes one of the four TYPE_ codes, -1 through 2,
 * alongside display strings for a corner mark, text and bubble.
 */
package com.cytavel.hitch.business.model.driver

import java.io.Serializable

class PrePassiveReceiveResponse : Serializable {

    companion object {
        const val TYPE_NO_AUTO_AND_TRUSTEESHIP = -1
        const val TYPE_AUTO_RECEIVE_ORDER = 0
        const val TYPE_ORDER_TRUSTEESHIP = 1
        const val TYPE_AUTO_RECEIVE_ORDER_PEER = 2
    }

    var type: Int? = null

    var cornerMark: String? = null

    var text: String? = null

    var bubble: String? = null
}
