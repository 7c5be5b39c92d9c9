package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.cytavel.user.service.services.views.presenter.IInputEditTextGroupPresenter

/**
 * A row of one-character boxes for a code. Typing moves on to the next box and delete on an empty
 * box moves back; once every box holds a character, the listener gets the whole input.
 */
class InputEditTextGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val boxes = ArrayList<EditText>()

    private var listener: IInputEditTextGroupPresenter.OnInputFinishedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        for (index in 0 until BOX_COUNT) {
            val box = EditText(context)
            box.gravity = Gravity.CENTER
            box.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            box.filters = arrayOf(InputFilter.LengthFilter(1), InputFilter.AllCaps())
            box.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()) {
                        return
                    }
                    if (index + 1 < BOX_COUNT) {
                        boxes[index + 1].requestFocus()
                    }
                    notifyIfFinished()
                }
            })
            box.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN
                    && box.text.isEmpty() && index > 0
                ) {
                    boxes[index - 1].text.clear()
                    boxes[index - 1].requestFocus()
                    true
                } else {
                    false
                }
            }
            boxes.add(box)
            addView(box, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    /** The first box, where a code starts. */
    val firstEt: EditText
        get() = boxes.first()

    fun setOnInputFinishedListener(listener: IInputEditTextGroupPresenter.OnInputFinishedListener?) {
        this.listener = listener
    }

    /** Focuses the first empty box and brings up the keyboard. */
    fun active() {
        val box = boxes.firstOrNull { it.text.isEmpty() } ?: boxes.last()
        box.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(box, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Empties every box and starts again at the first. */
    fun clearInputString() {
        boxes.forEach { it.text.clear() }
        boxes.first().requestFocus()
    }

    private fun notifyIfFinished() {
        if (boxes.any { it.text.isEmpty() }) {
            return
        }
        listener?.onInputFinished(boxes.joinToString("") { it.text.toString() })
    }

    companion object {
        const val BOX_COUNT = 6
    }
}
