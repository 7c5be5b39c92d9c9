package com.cytavel.allpay.sign.core

import android.app.Activity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean

/**
 * Stand-in for the unsign-detain (解约挽留) service: its server requests are not in this tree, so
 * it ends as failed and never reports a contract as cancelled.
 */
class UnSignDetainPerformer {

    fun start(activity: Activity, unSign: UnSignDetainBean?, listener: OnSignResultListener?) {
        listener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, "解约失败")
    }
}
