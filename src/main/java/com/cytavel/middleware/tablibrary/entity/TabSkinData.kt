/*
 * Holds a skin image URL, its suffix and an expiry that defaults to zero.
 */
package com.cytavel.middleware.tablibrary.entity

data class TabSkinData(
    var picUrl: String? = null,
    var suffix: String? = null,
    var endTime: Long? = 0L
)
