package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 刷脸认证信息
 */
data class LoginFaceAuthInfo(
    val faceOrderId: String = "",
    val authInfo: String = ""
) : Serializable
