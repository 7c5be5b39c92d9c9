package com.cytavel.middle.securitycenter.horizontal.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/** The frame that holds the verification page's video player. */
class SCRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr)
