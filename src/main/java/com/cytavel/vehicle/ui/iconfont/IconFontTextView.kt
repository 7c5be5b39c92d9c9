package com.cytavel.vehicle.ui.iconfont

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view that shows an icon glyph as its text (close buttons, arrows). Callers only look it up,
 * set its text and listen to clicks; no icon font file is named in the code, so it draws with the
 * default typeface.
 */
class IconFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr)
