package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

/**
 * The older top part of the driver's after-order detail page: it inflates the pool, selected
 * passenger and map-menu views that the *Lookup classes beside it find by id.
 */
class HitchDriverOrderDetailAfterTopViewOld @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_order_detail_after_top_old, this, true)
    }
}
