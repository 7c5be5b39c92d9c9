package com.cytavel.advertbundle.interact.interfces

/**
 * 返回结构体
 */
interface IDialogDismissResultAdapter {
    /**
     * 返回类型
     */
    fun getResultType(): String

    /**
     * 是否同意弹窗
     */
    fun isConfirmed(): Boolean

    /**
     * 是否为自动关闭
     */
    fun isAutoDismiss(): Boolean
}
