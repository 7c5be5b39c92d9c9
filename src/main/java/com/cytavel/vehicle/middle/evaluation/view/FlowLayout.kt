package com.cytavel.vehicle.middle.evaluation.view

import android.content.Context
import android.util.AttributeSet
import com.cytavel.vehicle.ui.widget.HitchFlowLayout

/** The evaluation pages' tag area: the vehicle flow layout, rows of tags. */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HitchFlowLayout(context, attrs, defStyleAttr)
