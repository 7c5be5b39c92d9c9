package com.cytavel.alipayauth.model.entity

import java.io.Serializable

/** The signed auth order that the server made for an Alipay auth. */
class AliPayAuthInfo : Serializable {
    var orderInfo: String? = null
}
