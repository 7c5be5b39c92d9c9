package com.cytavel.user.service.services.alipayauth.model

/** The grant Alipay hands back: the auth code the server trades for the user's data. */
data class AuthInfo(val authCode: String?)
