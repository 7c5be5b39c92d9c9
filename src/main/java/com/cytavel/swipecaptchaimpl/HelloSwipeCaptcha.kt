/*
 * Runs the swipe-captcha flow for a FragmentActivity. show fetches the background image, the
 * sliding piece and a y position through SwipeCaptchaHelper while a loading dialog is visible,
 * then opens a dialog fragment whose SwipeCaptchaView is set up when the fragment reaches
 * ON_START. Releasing the slider sends the x offset for checking, and the result reaches the
 * OnSwipeCaptchaListener as onSuccess or onFail. A wrong position or the refresh button fetches a
 * new captcha through show. All requests share one CoroutineSupport, which is cancelled when the
 * activity is destroyed, and each step first returns early if the activity is closing.
 */
package com.cytavel.swipecaptchaimpl

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaHelper
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.checkActivityClose
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils.Companion.isNetConnected
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.ui.app.dialog.HMUILoadingDialog

internal class HelloSwipeCaptcha @JvmOverloads constructor(private val mActivity: FragmentActivity, private val fingerPrintHash: String? = null) : LifecycleObserver {

    /**
     * Remembered from the last show call so that checking and refreshing reuse the same phone.
     */
    private var phone: String? = null

    /**
     * Kept so the next showSwipeCaptchaDialog can remove the previous observer; otherwise each
     * ON_START would also run older observers holding stale bitmaps and listeners.
     */
    private var captchaObserver: LifecycleEventObserver? = null

    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * One fragment instance is reused across refreshes; isAdded decides whether it must be shown
     * or is already on screen.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy { SwipeCaptchaDialogFragment.newInstance() }

    private val loadingDialog: HMUILoadingDialog by lazy {
        HMUILoadingDialog.Builder(mActivity)
            .create()
            .apply {
                setCanceledOnTouchOutside(false)
                setCancelable(true)
            }
    }

    /**
     * Registering here makes cancelRequest run on the activity's ON_DESTROY.
     */
    init {
        mActivity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancel()
    }

    fun show(phone: String?, captchaId: String?, listener: OnSwipeCaptchaListener?) {
        if (checkActivityClose(mActivity)) return

        this.phone = phone
        showLoading()
        SwipeCaptchaHelper.getSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, captchaId, { bgBitmap, swipeBitmap, locationY ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha

            hideLoading()
            showSwipeCaptchaDialog(bgBitmap, swipeBitmap, locationY, listener)
        }, { code, message ->
            if (checkActivityClose(mActivity)) return@getSwipeCaptcha
            hideLoading()
            // A missing error code is reported as -9999.
            listener?.onFail(code ?: -9999, message)
            dismissSwipeCaptchaDialog()
        })
    }

    fun show(phone: String?, listener: OnSwipeCaptchaListener?) {
        show(phone, null, listener)
    }

    fun show(listener: OnSwipeCaptchaListener?) {
        show(null, listener)
    }

    private fun showLoading() {
        if (checkActivityClose(mActivity)) return
        if (loadingDialog.isShowing.not()) {
            loadingDialog.show()
        }
    }

    private fun hideLoading() {
        if (checkActivityClose(mActivity)) return
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    private fun dismissSwipeCaptchaDialog() {
        if (checkActivityClose(mActivity)) return
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    private fun showSwipeCaptchaDialog(bgBitmap: Bitmap, swipeBitmap: Bitmap, locationY: Int, listener: OnSwipeCaptchaListener?) {
        if (checkActivityClose(mActivity)) return

        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        // If the fragment is already started, the lifecycle registry replays ON_START to this new
        // observer at once, so a refresh rebinds the view with the new images without showing the
        // dialog again.
        swipeCaptchaFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    swipeCaptchaFragment.setOnSwipeCaptchListener(listener)
                    swipeCaptchaFragment.dialog?.run {
                        setCanceledOnTouchOutside(false)
                        // The dialog cannot be closed by back or by outside taps, so only this
                        // class's success and failure paths dismiss it.
                        setCancelable(false)
                        findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
                            if (checkActivityClose(mActivity)) return@LifecycleEventObserver
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(locationY)
                            setOnCaptchaCallback { xPos, _ -> checkSwipeCaptcha(xPos, listener) }
                            setOnRefreshClickListener { refreshSwipeCaptcha(listener) }
                        }
                    }
                }
                else -> {

                }
            }
        }.also { captchaObserver = it })

        if (swipeCaptchaFragment.isAdded.not()) {
            swipeCaptchaFragment.show(mActivity.supportFragmentManager)
        }
    }

    /**
     * 校验滑动验证码成功后进行业务回调
     */
    private fun checkSwipeCaptcha(xOffset: Int, listener: OnSwipeCaptchaListener?) {
        if (checkActivityClose(mActivity)) return

        // When offline, no request is sent: the listener gets code 2000 with an empty message, and
        // the dialog closes.
        if (isNetConnected(mActivity)) {
            SwipeCaptchaHelper.checkSwipeCaptcha(mActivity, coroutine, phone, fingerPrintHash, xOffset, {
                if (checkActivityClose(mActivity)) return@checkSwipeCaptcha
                dismissSwipeCaptchaDialog()
                listener?.onSuccess()
            }, { code, msg ->
                if (checkActivityClose(mActivity)) return@checkSwipeCaptcha

                hideLoading()
                // Code 2003 keeps the dialog open, shows the check-error text and fetches a new
                // captcha; any other code ends the flow with onFail and dismisses the dialog.
                if (code == 2003) {
                    refreshSwipeCaptchaDialog(true, mActivity.getString(R.string.swipe_captcha_check_error), listener)
                } else {
                    listener?.onFail(code ?: -9999, msg)
                    dismissSwipeCaptchaDialog()
                }
            })
        } else {
            listener?.onFail(2000, "")
            hideLoading()
            dismissSwipeCaptchaDialog()
        }
    }

    private fun refreshSwipeCaptcha(listener: OnSwipeCaptchaListener?) {
        // show calls showLoading again; the isShowing guard keeps that second call from doing
        // anything.
        showLoading()
        show(phone, listener)
    }

    private fun refreshSwipeCaptchaDialog(isRetry: Boolean, errorMsg: String, listener: OnSwipeCaptchaListener?) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.run {
            if (errorMsg.isNotBlank()) {
                // A blank message leaves the error view hidden, but the retry still runs.
                showErrorView(errorMsg)
            }
            if (isRetry) {
                refreshSwipeCaptcha(listener)
            }
        }
    }

}
