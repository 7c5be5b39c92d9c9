package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 用户授权认证信息
 */
data class UserAuthVerificationInfo(
    val verificationAuthToken: String = "",
    val verificationAuthURL: String = ""
) : Serializable
