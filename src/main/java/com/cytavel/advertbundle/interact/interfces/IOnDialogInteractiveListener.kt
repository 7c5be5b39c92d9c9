package com.cytavel.advertbundle.interact.interfces

/**
 * 弹窗交互结果回调; the ads dialog reports through onInteractiveResult, the red packet dialog
 * through onResult, and both reach onResult.
 */
interface IOnDialogInteractiveListener {

    fun onResult(result: IOnAdvertResultAdapter)

    fun onInteractiveResult(result: IOnAdvertResultAdapter) = onResult(result)
}
