/*
 * Checkbox whose label is drawn bold while checked and in the default typeface otherwise.
 */
package com.cytavel.hitch.business.main.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

/**
 * @description 托管的checkbox
 */
class HitchOrderTrusteeshipCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatCheckBox(context, attrs, defStyleAttr) {
    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        // Runs on every checked change that goes through setChecked, including taps that toggle
        // the box.
        setTypeface(if (checked) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
    }
}
