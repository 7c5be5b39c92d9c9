package com.cytavel.user.service.services.alipayauth.listener

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo

/** Hears the end of an Alipay certification: its result code and, when known, the certification. */
fun interface OnAlipayAuthListener {
    fun onAuthResult(resultCode: Int, autonymInfo: AutonymInfo?)
}
