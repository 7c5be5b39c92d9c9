package com.cytavel.allpay.sign.module.listener

import com.cytavel.allpay.sign.model.entity.SignResultCommonBean

/** Hears a sign module's result. */
interface SignModuleResultCallback {
    fun onResult(result: SignResultCommonBean)
}
