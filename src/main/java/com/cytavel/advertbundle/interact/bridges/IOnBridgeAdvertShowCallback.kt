package com.cytavel.advertbundle.interact.bridges

import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter

/**
 * Result of showAdvert: onError when no stored dialog matches the advertId, onDismiss when the
 * shown dialog closes.
 */
internal interface IOnBridgeAdvertShowCallback {
    /**
     * 当收到错误
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    fun onError(code: Int, msg: String)

    /**
     * 当弹窗消失
     *
     * @param result 弹窗关闭结果
     */
    fun onDismiss(result: IDialogDismissResultAdapter)
}
