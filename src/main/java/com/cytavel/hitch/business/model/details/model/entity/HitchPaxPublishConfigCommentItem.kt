/*
 * One rating group; comments holds plain strings, while commentList pairs each text with an Int
 * id.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigCommentItem {
    var singleOption: Boolean = false
    var weight: Int = 0
    var commentDesc: String = ""
    var comments: List<String> = emptyList()
    var commentList: List<HitchPaxPublishConfigCommentDetail> = emptyList()
}
