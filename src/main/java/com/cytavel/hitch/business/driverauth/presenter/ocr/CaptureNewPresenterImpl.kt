package com.cytavel.hitch.business.driverauth.presenter.ocr

import android.content.Context
import com.cytavel.hitch.business.driverauth.presenter.CapturePresenter

/**
 * 描述：新证件拍照页面（CaptureNewActivity）的取景框、tip、引导图；TakeVideoPresenterImpl 按预览框大小改写
 */
open class CaptureNewPresenterImpl(context: Context, view: CapturePresenter.View) :
    CapturePresenterImpl(context, view)
