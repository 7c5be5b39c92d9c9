/*
 * Adds a scan callback that also carries an optional bitmap, and gives onScanResult an empty
 * default so implementers only need onScanResultWithBitmap.
 */
package com.cytavel.helloscan

import android.graphics.Bitmap

public interface OnScanSuccessResultWithBitmap : OnScanSuccessResult{

    override fun onScanResult(scanResult: String) { }

    /**
     * 扫码成功
     * bitmap 图片
     * 默认返回图片，后续如有拓展可在次函数拓展
     */
    fun onScanResultWithBitmap(scanResult: String, bitmap: Bitmap?)


}
