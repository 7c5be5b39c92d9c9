/*
 * Shows an image-captcha check in a dialog and reports the typed code, or a refresh request,
 * through OnCaptchaImageListener. Callers chain setSmsResult and setCaptchaListener, then call
 * show. onViewCreated binds the views and draws the captcha from the stored result. The shown flag
 * is set by show and cleared by onDismiss. It blocks a second show, and it makes reloadCaptcha and
 * showCaptchaImage do nothing while the dialog is not displayed.
 */
package com.cytavel.eco_middle_business.business.phone.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.cytavel.eco_middle_business.data.business.phone.model.EcoSendSmsResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicleplatform.utils.showToast
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class PatternCheckDialog : VehicleBaseDialog() {
    private var captchaListener: OnCaptchaImageListener? = null
    /**
     * Last send result given by the caller. Its imageCaptcha is drawn when the view is created and
     * again by reloadCaptcha.
     */
    private var smsResult: EcoSendSmsResult? = null

    lateinit var captchaImageView: ImageView
        private set
    lateinit var confirmButton: TextView
        private set
    lateinit var closeImageView: ImageView
        private set
    lateinit var verificationCodeInput: EditText
        private set
    /**
     * Kept in step with verificationCodeInput by the watcher from bindInputWatcher. The confirm
     * button reads this field, not the EditText.
     */
    private var inputCode: String = ""
    /**
     * True from show until onDismiss.
     */
    private var shown = false

    override fun getContentViewId(): Int = R.layout.eco_dialog_patterncheck

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        captchaImageView = view.findViewById(R.id.capImageView)
        confirmButton = view.findViewById(R.id.tvConfirm)
        closeImageView = view.findViewById(R.id.imgClose)
        verificationCodeInput = view.findViewById(R.id.verificationCodeInput)

        setCanceledOnTouchOutside(false)
        installTouchListener()
        bindInputWatcher()

        captchaImageView.setOnClickListener {
            captchaListener?.onCaptchaRefresh()
        }

        // A result set before show is drawn here. showCaptchaImage returns early unless shown is
        // already true.
        smsResult?.let { showCaptchaImage(it.imageCaptcha) }

        confirmButton.setOnClickListener {
            // An empty code shows a toast and never reaches the listener.
            if (inputCode.isEmpty()) {
                hostActivity.showToast(hostActivity.getString(R.string.eco_common_input_verificationcode))
                return@setOnClickListener
            }
            captchaListener?.onInputFinish(inputCode)
        }

        closeImageView.setOnClickListener {
            dismiss()
        }
    }

    // Hides the soft keyboard when the dialog's window is touched
    fun installTouchListener() {
        dialog?.window?.decorView?.setOnTouchListener { v, event ->
            val imm = hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (event.action == MotionEvent.ACTION_DOWN) {
                dialog?.currentFocus?.windowToken?.let {
                    imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
            // Returning false leaves the touch unconsumed, so the window still handles it after
            // the keyboard is hidden.
            false
        }
    }

    fun bindInputWatcher() {
        verificationCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the setText("") calls in reloadCaptcha and
                // onDismiss, which reset inputCode to empty.
                inputCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Returns this so it can be chained with setCaptchaListener before show.
     */
    fun setSmsResult(result: EcoSendSmsResult): PatternCheckDialog {
        smsResult = result
        return this
    }

    fun setCaptchaListener(listener: OnCaptchaImageListener): PatternCheckDialog {
        captchaListener = listener
        return this
    }

    /**
     * Does nothing unless the dialog is shown and a result is stored. Otherwise it clears the
     * typed code and redraws the stored result's captcha.
     */
    fun reloadCaptcha() {
        if (!shown) return
        smsResult?.let {
            verificationCodeInput.setText("")
            showCaptchaImage(it.imageCaptcha)
        }
    }

    fun showCaptchaImage(base64Data: String) {
        if (!shown) return
        if (TextUtils.isEmpty(base64Data)) return
        val imageView = captchaImageView
        try {
            // Strips a leading PNG data-URI prefix so that only the base64 payload is decoded. A
            // plain base64 string passes through unchanged.
            val data = base64Data.replace("data:image/png;base64,", "")
            val bitmapBytes = Base64.decode(data, Base64.DEFAULT)
            Glide.with(context).load(bitmapBytes).into(imageView)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the typed code so the next show starts empty. Resetting shown lets show add the
        // dialog again.
        verificationCodeInput.setText("")
        shown = false
    }

    override fun show(fragmentManager: FragmentManager) {
        // Ignores repeated calls while the dialog is displayed, such as a second result with
        // imageStatus 1.
        if (shown) return
        super.show(fragmentManager)
        shown = true
    }

    interface OnCaptchaImageListener {
        fun onCaptchaRefresh()

        fun onInputFinish(content: String?)
    }
}
