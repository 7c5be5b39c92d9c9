package com.cytavel.vehicle.middle.amap.navi.view

import android.content.Context
import android.util.AttributeSet

/**
 * The navigation SDK's traffic bar, as the navigation layouts name it.
 */
class TrafficProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : com.amap.api.navi.view.TrafficProgressBar(context, attrs)
