/*
 * Contract for the driver's date-time step: the view can be told whether confirm is allowed, with
 * a message, and it can show errors.
 */
package com.cytavel.hitch.business.publish.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface HitchDriverPublishDateTimePresenter: BasePresenter {
    interface View : ErrorMessageView {
        fun setConfirmEnable(enable: Boolean, errorMsg: String)
    }
}
