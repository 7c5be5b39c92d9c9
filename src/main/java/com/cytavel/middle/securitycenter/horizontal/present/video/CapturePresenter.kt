package com.cytavel.middle.securitycenter.horizontal.present.video

import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * The landscape filming page: it takes the verification page's CameraParam as JSON, sizes the
 * preview, and hands the filmed video's path back to its opener.
 */
interface CapturePresenter : BasePresenter {

    val previewWidth: Int

    val previewHeight: Int

    fun setParams(params: String?)

    fun setCallbackId(callbackId: String?)

    /** The guide picture drawn over the preview; null when the scene has none. */
    fun getHintIcon(): Bitmap?

    /** Where the guide picture goes, left and top. */
    fun getHintSize(): Pair<Int, Int>

    fun getScreenWidth(): Int

    /** Gives the video at [path] back to the page that opened the filming page. */
    fun saveVideo(path: String)

    interface View : BaseView, ErrorMessageView, LoadingView {
        fun showCameraTip(tip: Spanned)
    }
}
