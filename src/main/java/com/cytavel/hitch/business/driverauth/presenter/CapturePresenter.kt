package com.cytavel.hitch.business.driverauth.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

/**
 * Contract of the hitch capture pages (CaptureActivity, CaptureNewActivity, TakeVideoActivity).
 * A shot or album pick goes back through View.setResult with an Intent carrying the image path.
 */
interface CapturePresenter : BasePresenter {

    /**
     * The presenter speaks to the page under the names CaptureNewActivity gives them; the other
     * two pages override the same things under their own names, which these defaults reach.
     */
    interface View : ErrorMessageView, LoadingView, BaseView {
        fun setTipText(tip: Spanned) = showTip(tip)

        fun setCarTipText(tip: Spanned) = showCarTip(tip)

        fun showTipView() = switchToTip()

        fun showCarTipView() = switchToCarTip()

        fun showFrameMask(isShowRegularFrame: Boolean) = updateFrame(isShowRegularFrame)

        fun setGalleryVisible(show: Boolean) {}

        fun showTip(s: Spanned) {}

        fun showCarTip(s: Spanned) {}

        fun switchToTip() {}

        fun switchToCarTip() {}

        fun updateFrame(show: Boolean) {}

        // The video page's recording states.
        fun onFilmingStart() {}

        fun onFilmingEnd() {}

        fun onCaptureEnabledChanged(enabled: Boolean) {}

        fun onLightStateChanged(isOn: Boolean) {}

        fun onCaptureReset() {}

        fun showErrorTip(tip: Spanned) {}
    }

    val screenWidth: Int

    val screenHeight: Int

    fun setCallbackId(callbackId: String?)

    fun setParams(params: String?)

    fun getBusinessType(): String

    fun getCertificateType(): String?

    fun getTotalWidth(): Int

    fun getTotalHeight(): Int

    fun getCameraWidth(): Int

    fun getCameraHeight(): Int

    fun getPreviewWidth(): Int

    fun getPreviewHeight(): Int

    fun getHintIcon(): Bitmap?

    /** Where the hint icon stands in the frame; (-1, -1) for a type without one. */
    fun getGuideOffset(): Pair<Int, Int>

    fun getHintIconPosition(): Pair<Int, Int> = getGuideOffset()

    fun getHintIconSize(): Pair<Int, Int> = getGuideOffset()

    /** Keeps the shot until confirmPhoto saves it. */
    fun onCapture(data: ByteArray)

    fun onPictureTaken(data: ByteArray) = onCapture(data)

    fun confirmPhoto()

    fun selectFromGallery()

    fun openAlbum() = selectFromGallery()

    /** Swaps between the card frame and the car mask, with their tips. */
    fun switchMode()

    fun submitVideo(path: String)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
