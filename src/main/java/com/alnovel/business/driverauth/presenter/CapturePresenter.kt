/*
 * Defines the contract between a capture screen and its presenter. The View shows or hides the
 * frame, album entry and toolbar, and shows the top and bottom tips. The View also returns results
 * through setResult. The presenter receives the image bytes, the JSON params and a callback id,
 * processes the capture and finishes with a file path.
 */
package com.alnovel.business.driverauth.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.text.Spanned
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface CapturePresenter : BasePresenter {

    /**
     * Combines error, loading and base view behaviour with capture-specific UI controls.
     */
    interface View : ErrorMessageView, LoadingView, BaseView {
        fun setFrameVisible(showFrame: Boolean)

        fun hideToolbar()

        fun setAlbumVisible(showAlbum: Boolean)

        fun showTopTip(tip: Spanned)

        fun showBottomTip(tip: Spanned)

        fun resetView()

        /**
         * These redeclare setResult from the inherited view interfaces so that callers can reach
         * them through View.
         */
        override fun setResult(resultCode: Int)

        override fun setResult(resultCode: Int, data: Intent?)
    }

    fun setImageData(data: ByteArray)

    fun parseParams(params: String?)

    fun getSizePair(): Pair<Int, Int>

    fun setCallbackId(callbackId: String?)

    fun processCapture()

    fun getCapturedBitmap(): Bitmap?

    fun openGallery2()

    fun getSceneCode(): String

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getTargetWidth(): Int

    fun getTargetHeight(): Int

    val loginUrl: String?

    fun getScreenHeight(): Int

    fun getScreenWidth(): Int

    /**
     * Completes the screen with an already-saved image file.
     */
    fun finishWithPath(path: String)
}
