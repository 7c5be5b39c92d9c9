/*
 * Shows an image captcha in a dialog, collects the typed code and hands it back through
 * OnCaptchaImageListener. The caller sets the listener and the SendSmsResult, then calls show.
 * onViewCreated binds the layout and wires three controls: an image tap asks for a refresh,
 * confirm reports the code, and the close icon dismisses. It then draws the captcha from
 * smsResult. The showing flag is set by show and cleared in onDismiss; it blocks a second show and
 * makes showCaptchaImage and refreshCaptcha do nothing while the dialog is not up.
 */
package com.cytavel.business.hitch.common.phone.dialog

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
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.cytavel.business.hitch.common.HitchCommonBaseDialog
import com.cytavel.business.hitch.common.databinding.HitchDialogPatterncheckBinding
import com.cytavel.hitch.business.model.model.entity.SendSmsResult
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hellobikeatlas.R

class PatternCheckDialog : HitchCommonBaseDialog() {

    /**
     * Host callbacks: onCaptchaRefresh fires on each tap of the captcha image, and onInputFinish
     * fires on confirm with a non-empty code.
     */
    interface OnCaptchaImageListener {
        fun onCaptchaRefresh()

        fun onInputFinish(content: String?)
    }

    private var captchaListener: OnCaptchaImageListener? = null
    /**
     * Mirrors the input field through the TextWatcher; confirm reads this value, not the field.
     */
    private var inputCode = ""
    private var smsResult: SendSmsResult? = null

    private var binding: HitchDialogPatterncheckBinding? = null
    /**
     * True from show until onDismiss, so a repeated show call while the dialog is up is ignored.
     */
    private var showing = false

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_patterncheck
    }

    /**
     * Returns this so the setters can be chained before show.
     */
    fun setCaptchaImageListener(imageListener: OnCaptchaImageListener): HitchCommonBaseDialog {
        this.captchaListener = imageListener
        return this
    }

    fun setSmsResult(result: SendSmsResult): HitchCommonBaseDialog {
        this.smsResult = result
        return this
    }

    /**
     * Throws if called before onViewCreated or after onDestroyView, when binding is null.
     */
    private fun requireBinding(): HitchDialogPatterncheckBinding {
        return binding!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clears the field so a reopened dialog starts empty; the watcher then also resets
        // inputCode to an empty string.
        binding?.verificationCodeInput?.setText("")
        showing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is built from the first child of rootView, not from rootView itself.
        binding = HitchDialogPatterncheckBinding.bind(rootView.getChildAt(0))
        isCanceledOnTouchOutside = false
        setupTouchListener()
        bindInputWatcher()
        requireBinding().capImageView.setOnClickListener(::onRefreshClick)
        // Draws the captcha only if setSmsResult was called first, and showCaptchaImage still
        // skips it unless showing is already true.
        smsResult?.let {
            showCaptchaImage(it.imageCaptcha)
        }
        requireBinding().tvConfirm.setOnClickListener(::onConfirmClick)
        requireBinding().imgClose.setOnClickListener(::onCancelClick)
    }

    override fun show(fragmentManager: FragmentManager) {
        if (showing) {
            return
        }
        super.show(fragmentManager)
        showing = true
    }

    private fun bindInputWatcher() {
        requireBinding().verificationCodeInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                inputCode = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    // Hides the soft keyboard when the dialog window is touched
    private fun setupTouchListener() {
        dialog?.window?.decorView?.apply {
            setOnTouchListener { view, event ->
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                val currentFocus = dialog?.currentFocus
                if (event.action == MotionEvent.ACTION_DOWN) {
                    currentFocus?.windowToken?.let {
                        imm.hideSoftInputFromWindow(it, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
                // Returning false leaves the touch unconsumed, so the window still handles it as
                // usual.
                false
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // An empty code only shows a prompt toast and never reaches the listener; the dialog stays
        // open in both branches.
        if (inputCode.isEmpty()) {
            showToast(requireActivity(), requireActivity().getString(R.string.hitch_common_input_verificationcode))
        } else {
            captchaListener?.onInputFinish(inputCode)
        }
    }

    private fun onRefreshClick(view: View) {
        captchaListener?.onCaptchaRefresh()
    }

    fun showCaptchaImage(base64Data: String) {
        if (!showing) {
            return
        }
        if (TextUtils.isEmpty(base64Data)) {
            return
        }
        binding?.capImageView?.let {
            try {
                // Removes a PNG data URI prefix if present, then decodes the rest as Base64. A
                // malformed string throws, the exception is printed, and the previous image stays
                // on screen.
                val decodedString = Base64.decode(base64Data.replace("data:image/png;base64,", ""), Base64.DEFAULT)
                Glide.with(requireContext()).load(decodedString).into(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun refreshCaptcha() {
        if (!showing) {
            return
        }
        // Reuses whatever smsResult holds, so a new image appears only after setSmsResult has
        // stored a new result; the typed code is cleared first.
        smsResult?.let {
            requireBinding().verificationCodeInput.setText("")
            showCaptchaImage(it.imageCaptcha)
        }
    }
}
