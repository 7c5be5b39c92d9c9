package com.cytavel.advertbundle.interact.interfces

import android.content.Context

/**
 * 弹窗适配器
 */
interface IAdvertDialogAdapter {
    /**
     * 广告类型
     */
    fun getAdvertType(): String

    /**
     * 显示弹窗
     */
    fun show(activity: Context)

    /**
     * 弹窗回调
     */
    fun setInteractiveListener(listener: IOnDialogInteractiveListener)

    /**
     * 弹窗结果回调
     */
    fun setDialogListener(listener: IOnDialogListener)

    /**
     * 弹窗是否可用
     * @return true 可用，false 不可用
     */
    fun isAvailable(): Boolean
}
