package com.cytavel.middleware.tablibrary.entity

/**
 * A bottom tab bar skin that holds from startTime to endTime.
 */
data class NewTabSkin(
    var skinName: String? = null,
    var picUrl: String? = null,
    var tab3Bg: String? = null,
    var startTime: Long? = null,
    var endTime: Long? = null
)
