package com.cytavel.hitch.business.im.chat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckedTextView

/**
 * A button of the chat's input bar: an icon (a compound drawable) with its text. The page checks
 * it while the panel it opens is shown.
 */
class HLPHImageTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatCheckedTextView(context, attrs)
