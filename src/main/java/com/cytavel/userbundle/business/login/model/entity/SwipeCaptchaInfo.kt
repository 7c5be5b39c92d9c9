package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 滑动验证码信息
 */
data class SwipeCaptchaInfo(
    val bigImage: String = "",
    val smallImage: String = "",
    val locationY: Int = 0
) : Serializable
