/*
 * Shows a captcha image in a dialog, collects the typed code and passes image taps and submissions
 * to an OnCaptchaImageListener. The caller gives it a SendSmsResult and the listener through the
 * chained setters before show. onViewCreated then wires the text watcher, the clicks and keyboard
 * hiding, and draws the result's imageCaptcha. The isShow flag is set by show and cleared in
 * onDismiss; it blocks a second show and makes resetCaptcha and loadCaptchaImage do nothing while
 * the dialog is closed.
 */
package com.cytavel.hitch.business.phone.dialog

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
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class PatternCheckDialog : HitchBaseDialog() {
    /**
     * The dialog neither checks the code nor dismisses itself on submit; a tap on the image only
     * asks the listener for a new captcha.
     */
    interface OnCaptchaImageListener {
        fun onRefreshRequested()
        fun onCodeSubmitted(code: String)
        fun onReset()
    }

    private var sendSmsResult: SendSmsResult? = null
    private var imageListener: OnCaptchaImageListener? = null
    /**
     * The text watcher keeps this in step with the input field, so clearing the field in onDismiss
     * or resetCaptcha empties it too.
     */
    private var verificationCode: String = ""

    override fun getContentViewId() = R.layout.hitch_dialog_patterncheck


    private var isShow = false
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        view?.findViewById<EditText>(R.id.verificationCodeInput)?.setText("")
        isShow = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(false)
        installOutsideTouchListener()
        addVerificationCodeWatcher()
        requireView().findViewById<ImageView>(R.id.capImageView).setOnClickListener {
            onCaptchaImageTapped(it)
        }
        // If no result was set, the image stays blank until loadCaptchaImage is called with data.
        sendSmsResult?.run {
            loadCaptchaImage(imageCaptcha)
        }
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmClicked(it)
        }
        requireView().findViewById<IconFontTextView>(R.id.imgClose).setOnClickListener {
            onCloseClicked(it)
        }
    }


    fun setSendSmsResult(result: SendSmsResult): HitchBaseDialog {
        this.sendSmsResult = result
        return this
    }

    override fun show(fragmentManager: FragmentManager) {
        // While the flag is set, a repeated call returns before super.show, so the same instance
        // is not shown twice.
        if (isShow) return
        super.show(fragmentManager)
        isShow = true
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    fun setImageListener(imageListener: OnCaptchaImageListener): HitchBaseDialog {
        this.imageListener = imageListener
        return this
    }

    /**
     * Redraws only the stored result's captcha and does nothing when no result was set, so a new
     * image has to come through loadCaptchaImage.
     */
    fun resetCaptcha() {
        if (!isShow) {
            return
        }
        sendSmsResult?.run {
            requireView().findViewById<EditText>(R.id.verificationCodeInput).setText("")
            loadCaptchaImage(imageCaptcha)
        }
    }

    /**
     * Strips an optional PNG data-URI prefix, decodes the rest as Base64 and lets Glide draw the
     * bytes. An empty string, a closed dialog or a missing view ends it early, and a decode error
     * is only printed.
     */
    fun loadCaptchaImage(base64Data: String) {
        if (!isShow) {
            return
        }
        if (TextUtils.isEmpty(base64Data)) {
            return
        }
        view?.findViewById<ImageView>(R.id.capImageView)?.let { imageView ->
            try {
                val imageBytes = Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT)
                Glide.with(requireContext())
                    .load(imageBytes)
                    .into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun installOutsideTouchListener() {
        dialog?.window?.decorView?.setOnTouchListener { v: View, event: MotionEvent ->
            onTouchHideKeyboard(v, event)
        }
    }

    /**
     * Hides the keyboard on each touch-down and returns false, so the touch is not consumed and
     * normal handling goes on.
     */
    private fun onTouchHideKeyboard(v: View, event: MotionEvent): Boolean {
        val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (event.action == MotionEvent.ACTION_DOWN) {
            dialog?.currentFocus?.windowToken?.let {
                inputMethodManager.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
        return false
    }

    private fun addVerificationCodeWatcher() {
        requireView().findViewById<EditText>(R.id.verificationCodeInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verificationCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        });
    }

    private fun onCaptchaImageTapped(view: View?) {
        imageListener?.onRefreshRequested()
    }

    private fun onConfirmClicked(view: View?) {
        // Only an empty code is refused, with a prompt toast; any other text goes to the listener
        // unchecked.
        if (verificationCode.isEmpty()) {
            requireActivity().showToast(requireActivity().getString(R.string.hitch_input_verificationcode))
            return
        }
        imageListener?.onCodeSubmitted(verificationCode)
    }

}
