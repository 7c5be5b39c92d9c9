package com.cytavel.advertbundle.interact.interfces

/**
 * 弹窗展示、关闭回调
 */
interface IOnDialogListener {

    fun onShow()

    fun onDismiss(result: IDialogDismissResultAdapter)
}
