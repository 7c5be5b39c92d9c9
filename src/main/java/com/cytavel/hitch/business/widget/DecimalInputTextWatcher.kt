package com.cytavel.hitch.business.widget

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to at most integerDigits digits before the point and decimalDigits after
 * it; a leading point becomes "0." and a leading zero before another digit is dropped. Each
 * correction edits the text again, so the checks run until it fits.
 */
open class DecimalInputTextWatcher(
    private val editText: EditText,
    private val integerDigits: Int,
    private val decimalDigits: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val dot = text.indexOf('.')
        val integerLength = if (dot >= 0) dot else text.length
        when {
            text.startsWith(".") -> s.insert(0, "0")
            dot >= 0 && decimalDigits == 0 -> s.delete(dot, s.length)
            dot >= 0 && text.length - dot - 1 > decimalDigits -> s.delete(dot + decimalDigits + 1, s.length)
            integerLength > 1 && text.startsWith("0") -> s.delete(0, 1)
            integerLength > integerDigits -> s.delete(integerDigits, integerLength)
            else -> return
        }
        editText.setSelection(s.length)
    }
}
