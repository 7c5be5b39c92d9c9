package com.cytavel.allpay.sign.model.entity

/** A sign module's result: 0 and no message on success, else the failure's code and message. */
class SignResultCommonBean {
    var errorCode: Int = 0
    var errorMsg: String? = null
}
