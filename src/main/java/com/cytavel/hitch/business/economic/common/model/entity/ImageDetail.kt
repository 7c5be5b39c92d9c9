/*
 * One image entry with nullable url, link and content, default null.
 */
package com.cytavel.hitch.business.economic.common.model.entity

data class ImageDetail(
    var url: String? = null,
    var link: String? = null,
    var content: String? = null
)
