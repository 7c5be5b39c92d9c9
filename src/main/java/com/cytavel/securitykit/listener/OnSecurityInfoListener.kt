package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/** The answer of HelloSecurityKit.encryptText. */
interface OnSecurityInfoListener {

    fun onFail(code: Int, msg: String?)

    fun onSuccess(data: SecurityInfo)
}
