package com.cytavel.allpay.base.model.entity

/**
 * How a pay or sign flow ended, for a module listener: the flow's code and message, and the code
 * and message to show. A local failure is one found on the device, before any server or channel
 * answer, after which the flow exits.
 */
class FLResultInfo(
    val type: String,
    val code: Int,
    val msg: String?,
    val showCode: Int,
    val showMsg: String?
) {
    companion object {
        const val TYPE_LOCAL_FAILED_EXIT = "localFailedExit"

        @JvmStatic
        fun localFailedExit(code: Int, msg: String?, showCode: Int, showMsg: String?): FLResultInfo =
            FLResultInfo(TYPE_LOCAL_FAILED_EXIT, code, msg, showCode, showMsg)
    }
}
