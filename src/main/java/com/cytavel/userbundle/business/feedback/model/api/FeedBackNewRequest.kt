/*
 * Carries a new feedback submission: business type, custom tag, text and image URLs.
 */
package com.cytavel.userbundle.business.feedback.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("confirm.user.advice")
class FeedBackNewRequest : BaseApiModel() {
    /**
     * Starts at 0; the caller sets the chosen business type.
     */
    var businessType: Int = 0
    /**
     * 自定义问题标签
     */
    var contentTag: String = ""
    /**
     * 反馈内容
     */
    var content: String = ""
    /**
     * 图片url
     */
    var imageUrls: ArrayList<String> = ArrayList()
}
