/*
 * One rating option pairing an Int commentId with its display text.
 */
package com.cytavel.hitch.business.model.details.model.entity

class HitchPaxPublishConfigCommentDetail {
    /**编码*/
    var commentId: Int = 0

    /**文案*/
    var content: String = ""
}
