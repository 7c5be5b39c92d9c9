package com.cytavel.hitch.business.im.chat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The dot or count over the input bar's "more" button that tells of something new behind it. */
class UnReadMsgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs)
