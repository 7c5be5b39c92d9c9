package com.cytavel.viewkit.atom.radioxbox

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/**
 * The design kit's radio box. Its row decides the checked state (setChecked); the box itself
 * takes no clicks, so a tap reaches the row.
 */
class HLPHRadiobox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle
) : AppCompatRadioButton(context, attrs, defStyleAttr) {
    init {
        isClickable = false
        isFocusable = false
    }
}
