/*
 * Names the biz, bundle and entry of a page. cacheKey joins biz and bundle, e.g. shop_home.
 */
package com.cytavel.react.bundle

data class HRNUrl(
    var biz: String,
    var bundle: String,
    var entry: String
) {
    val cacheKey: String
        get() = "${biz}_$bundle"

    override fun toString(): String = "$biz, bundle=$bundle, entry=$entry)"
}
