package com.alnovel.business.driverauth.presenter.ocr

import android.content.Context
import com.alnovel.business.driverauth.presenter.CapturePresenter

/**
 * 描述：新证件拍照页面（CaptureNewActivity）的取景框、tip、bg；TakeVideoPresenterImpl 按预览框大小改写
 */
open class CaptureNewPresenterImpl(
        context: Context,
        view: CapturePresenter.View
) : CapturePresenterImpl(context, view) {

    /**
     * The preview frame is the capture target unless a subclass sizes it otherwise.
     */
    open fun getPreviewWidth(): Int = getTargetWidth()

    open fun getPreviewHeight(): Int = getTargetHeight()
}
