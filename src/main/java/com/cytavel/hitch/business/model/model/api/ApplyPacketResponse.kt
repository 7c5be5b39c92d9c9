/*
 * Response model for a packet application: activity code, referrer details, packet counts, expiry
 * state and page content.
 */
package com.cytavel.hitch.business.model.model.api

class ApplyPacketResponse {
    /**
     * 活动code
     */
    var activityCode: String? = null

    /**
     * 是否抢完了
     */
    var isOver: Boolean = false

    /**
     * 推荐人用户guid
     */
    var guid: String? = null
    /**
     * 推荐人昵称
     */
    var nickname: String? = null
    /**
     * 推荐人头像
     */
    var headImg: String? = null
    /**
     * A Long defaulting to 0, while the packet counts below are kept as strings.
     */
    var bestNum: Long = 0
    /**
     * 红包总个数
     */
    var totalNum: String? = null
    /**
     * 已经抢到的个数
     */
    var releasedNum: String? = null

    /**
     * 红包是否过期
     */
    var isExpired: Boolean? = null

    var componentKey: String? = null

    var packetType: String? = null

    var pageContent: PageContent? = null
}
