package com.cytavel.userbundle.business.login.view

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.widget.EditText
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter

/**
 * The image captcha dialog: shows the picture, hands the typed text on once it is whole, and asks
 * for a new picture when the picture is tapped.
 */
class ImageCaptchaLoginView(
    context: Context,
    private val listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener?
) : Dialog(context) {

    private val imageView: ImageView
    private val input: EditText

    init {
        setContentView(R.layout.user_dialog_image_captcha)
        setCanceledOnTouchOutside(false)
        imageView = findViewById(R.id.user_image_captcha_iv)
        input = findViewById(R.id.user_image_captcha_input)
        imageView.setOnClickListener { listener?.onCaptchaRefresh() }
        findViewById<android.view.View>(R.id.user_image_captcha_close).setOnClickListener {
            listener?.onCaptchaClose()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == CAPTCHA_LENGTH) {
                    listener?.onInputFinish(s.toString())
                }
            }
        })
    }

    /** Shows the base64 PNG (with or without its data-URI prefix) and clears the input. */
    fun setCaptchaImage(base64: String?) {
        input.setText("")
        if (base64.isNullOrEmpty()) return
        try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    /** Closes the dialog once the code went out or the flow ended. */
    fun inactive() {
        if (isShowing) dismiss()
    }

    companion object {
        const val CAPTCHA_LENGTH = 4
    }
}
