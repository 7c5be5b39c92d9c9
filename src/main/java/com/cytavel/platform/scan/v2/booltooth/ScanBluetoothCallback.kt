package com.cytavel.platform.scan.v2.booltooth

/**
 * 蓝牙状态回调接口
 */
interface ScanBluetoothCallback {
    /**
     * 蓝牙状态改变回调
     * @param enabled 蓝牙是否开启
     */
    fun onBluetoothStateChanged(enabled: Boolean)
    
    /**
     * 蓝牙关闭提示弹窗显示时回调
     */
    fun onPopupShown()
    
    /**
     * 蓝牙关闭提示弹窗隐藏时回调
     */
    fun onPopupDismissed()
    
    /**
     * 开启蓝牙被取消时回调
     */
    fun onCancelled()
}
