/*
 * Serializable home-page announcement read by Jackson; only announce, jumpUrl and butDesc are
 * constructor fields, so the generated equals, hashCode and copy ignore announceType, msgId and
 * iconUrl.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 首页营销公告
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MainMarketAnnounceItem(
    var announce: String? = "",
    var jumpUrl: String? = "",
    var butDesc: String? = ""
) : Serializable {
    companion object {
        const val ANNOUNCE_TYPE_PUSH = "push"
    }

    var announceType: String = ""
    var msgId: String = ""

    var iconUrl: String = ""
}
