/*
 * Rating section of the publish config: titles default to empty strings, items to an empty list.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigComment {
    /**
     * 评价标题
     */
    var mainTitle: String? = ""

    /**
     * 评价副标题
     */
    var subTitle: String? = ""

    /**
     * 评价
     */
    var items: List<HitchPaxPublishConfigCommentItem> = emptyList()
}
