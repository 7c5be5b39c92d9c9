/*
 * Provides a text box limited to 50 characters, with a live character counter and a smaller styled
 * hint. Every edit updates the counter and is passed to an optional SNExtraInputListener. Tapping
 * anywhere in the wrapper asks for the soft keyboard on the inner field, so the whole area acts as
 * the input target.
 */
package com.rentatix.sinan.view.common

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.utils.ViewUtils

class SNExtraInputView : FrameLayout {
    private var listener: SNExtraInputListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        // With attachToRoot set to true, the inflated children sit directly under this
        // FrameLayout, which is why later findViewById calls on this view reach them.
        LayoutInflater.from(context).inflate(R.layout.sn_layout_extra_input, this, true)

        findViewById<RelativeLayout>(R.id.edit_wrapper).setOnClickListener {
            ViewUtils.showSoftInput(findViewById<AppCompatEditText>(R.id.edit_input), 0)
        }

        findViewById<AppCompatEditText>(R.id.edit_input).filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(50))
        findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter is rendered through the sn_question_input format string with the new
                // length, so 12 typed characters pass 12.
                findViewById<TextView>(R.id.tv_editnums).text =
                    context.getString(R.string.sn_question_input, s?.length)
                // The listener is looked up on every change, so a listener set after construction
                // still receives later edits; with none set, nothing is forwarded.
                getSnExtraInputListener()?.onTextChanged2(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun getInputText(): String {
        return findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
    }

    fun setHintText(charSequence: CharSequence) {
        findViewById<AppCompatEditText>(R.id.edit_input).apply {
            setStyledHint(this, 14, charSequence)
        }
    }

    fun setSnExtraInputListener(listener: SNExtraInputListener?) {
        this.listener = listener
    }

    fun getSnExtraInputListener(): SNExtraInputListener? {
        return listener
    }

    private fun setStyledHint(
        text: EditText,
        size: Int,
        hint: CharSequence
    ) {
        val ssHint = SpannableString(hint)
        // The span covers the whole hint, and the true flag makes the size dip-based, so
        // setHintText gives a 14dp hint whatever the field's text size is.
        ssHint.setSpan(
            AbsoluteSizeSpan(size, /* dip */true), 0, ssHint.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        text.hint = SpannedString(ssHint)
    }


    interface SNExtraInputListener {
        fun onTextChanged2(s: CharSequence?)
    }
}
