/*
 * Styles an HMUIButton as an outlined button. After the base init it centers the text, sets its
 * size and color state list, applies the stroke background selector and keeps only a 1dp bottom
 * padding.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIButton

class HMUIStrokeButtonV2 : HMUIButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        // getDimensionPixelSize already returns pixels, so the unit must be PX; passing SP would
        // scale the size a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
        setTextColor(ContextCompat.getColorStateList(context, R.color.hmui_button_stroke_text_selector))
        setBackgroundResource(R.drawable.hmui_button_stroke_bg_selector)
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }


}
