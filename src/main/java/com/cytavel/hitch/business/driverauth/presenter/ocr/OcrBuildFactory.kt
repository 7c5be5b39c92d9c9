/*
 * Picks the OCR presenter for a numeric capture type. 4 gives the vehicle-licence presenter, 5
 * gives the real-car photo presenter, and any other value, null included, gives the default
 * OcrPresenterImpl.
 */
package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context

/**
 * @description 具体说明    驾照/行驶证/实车照片扫描的 Presenter 创建
 **/
object OcrBuildFactory {
    fun createPresenter(context: Context, view: OcrPresenter.View, type: Int?): OcrPresenter {
        return when (type) {
            4 -> {
                OcrVehiclePresenterImpl(context, view)
            }
            5 -> {
                OcrCarPresenterImpl(context, view)
            }
            else -> {
                OcrPresenterImpl(context, view)
            }
        }
    }
}
