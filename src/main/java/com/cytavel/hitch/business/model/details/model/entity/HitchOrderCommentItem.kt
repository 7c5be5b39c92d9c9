package com.cytavel.hitch.business.model.details.model.entity

/**
 *
 * 订单点评内容
 *
 */
data class HitchOrderCommentItem(var desc: String = "", var index: Int = 0, var icon: String = "")
