package com.cytavel.alipayauth.model.entity

/** Hears the end of an Alipay auth that AliAuthManager ran. */
interface OnAliPayAuthListener {
    fun success(resultModel: AliAuthResultModel)

    fun fail(resultModel: AliAuthResultModel)
}
