/*
 * Styles an HMUIButton as a filled button. After the base init it centers the text and applies the
 * fill background selector.
 */
package com.cytavel.ui.app.dialog.v2.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIButton

class HMUIFillButtonV2 : HMUIButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun init() {
        super.init()
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.hmui_button_fill_bg_selector)
        // Sets left, top and right padding to zero and keeps only a bottom inset equal to the 1dp
        // dimension resource.
        setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_1dp))
    }
}
