/*
 * Tags each edit as keyboard input or paste. A context-menu paste raises a flag, which the next
 * onTextChanged turns into TEXT_SOURCE_PASTE, while every beforeTextChanged first resets the
 * source to keyboard.
 */
package com.cytavel.poi.business.search.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.R

class HLPHPOIEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        const val TEXT_SOURCE_KEYBOARD_INPUT = 1
        const val TEXT_SOURCE_PASTE = 2
    }

    /**
     * Holds the source of the latest text change, so read it after a change.
     */
    var textSource: Int = TEXT_SOURCE_KEYBOARD_INPUT
        private set

    private var isPaste: Boolean = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                textSource = TEXT_SOURCE_KEYBOARD_INPUT
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The flag is set only while the paste menu action runs, so only changes made
                // inside it count as paste.
                if (isPaste) {
                    textSource = TEXT_SOURCE_PASTE
                    isPaste = false
                }
            }
        })
        textSource = TEXT_SOURCE_KEYBOARD_INPUT
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        if (id == android.R.id.paste) {
            // isPaste为true认为是粘贴
            isPaste = true
        }
        val handled = super.onTextContextMenuItem(id)
        // Cleared even when the paste changed no text, so no stale flag marks the next keystroke
        // as paste.
        isPaste = false
        return handled
    }
}
