package com.cytavel.hitch.business.widget.keyboard.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The root column of a page whose bottom panel takes the keyboard's place (see KPSwitchPanelRelativeLayout). */
class KPSwitchRootLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs)
