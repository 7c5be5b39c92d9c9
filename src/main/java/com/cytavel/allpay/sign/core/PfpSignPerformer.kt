package com.cytavel.allpay.sign.core

import android.app.Activity
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.HBSignErrorType
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean

/**
 * Stand-in for the withholding (代扣) sign service: the server requests that apply for and cancel
 * a withholding contract are not in this tree, so signing and unsigning always end as failed and
 * never report a contract as signed or cancelled.
 */
class PfpSignPerformer {

    fun sign(activity: Activity, signContract: SignContractBean?, listener: OnSignResultListener?) {
        listener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, HBSignErrorType.UNKNOWN_ERROR.errorMsg)
    }

    fun unSign(unSignContract: UnSignContractBean?, listener: OnSignResultListener?) {
        listener?.onFail(HBSignErrorType.UNKNOWN_ERROR.errorCode, "解约失败")
    }
}
