package com.cytavel.hitchplatform.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView with one drawable after its text (the arrow or badge slot of a filter bar item).
 */
class HitchDrawableRightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setEndDrawable(drawable: Drawable?) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
    }

    fun clearDrawable() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }
}
