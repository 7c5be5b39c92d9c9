package com.cytavel.middleware.tablibrary.manager.data

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

/**
 * Mutable holder for one registered item; every field has a default, so a bare instance can be
 * used without setup.
 */
class RegisterItemData {
    /**
     * -1 is the default until an index is assigned.
     */
    var index: Int = -1
    var title: String? = null
    var width = 0
    var height = 0
    var duration = 0
    var retryCount = 0
    var sequence = 0
    var url: String? = null
    var path: String? = null
    var tag: String? = null
    var label: String? = null
    var count = 0
    var metrics: HBAdMetricsBean? = null
    var clickable: Boolean? = false

    var showType: String? = ShowTypeEnum.PICTURE.name

    var format: String? = "jpg"

    var type: Int? = 1

    var priority: Int? = 0

    /**
     * 过期时间
     */
    var expireTime: Long? = Long.MAX_VALUE

    /**
     * 是否可关闭
     */
    var dismissable: Boolean? = false

    /**
     * 是否可重复使用
     */
    var repeatable: Boolean? = false

    /**
     * 开关
     */
    var enabled = true
    /**
     * 是否可用
     */
    fun isEnabled(): Boolean {
        // Only the enabled switch decides this; expireTime and other fields play no part.
        return enabled
    }

    var subtitle: String? = ""
    var description: String? = ""

    /** Set by RegisterData: true for a tab's select data, false for its default data. */
    var selected = false
    var showActivityIcon = false

    /** The tab's own label and icon, drawn when no picture is configured. */
    var newStyleTitle: String? = null
    var newStyleSize = 0
    var newStyleColor = 0
    var newStyleResId = 0

}
