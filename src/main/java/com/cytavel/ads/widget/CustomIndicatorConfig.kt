/*
 * Holds mutable indicator settings with defaults: unselected color from a resource, white when
 * selected, bar type, shown.
 */
package com.cytavel.ads.widget

import android.content.Context
import android.graphics.Color

import androidx.core.content.ContextCompat

import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R

/**
 * 自定义指示器配置类
 */
class CustomIndicatorConfig(context: Context)
{
    /**
     * Context is needed only to resolve this resource color at construction.
     */
    var unSelectedIndicatorColor: Int = ContextCompat.getColor(context,R.color.hb_ad_color_10a_12161a)
    var selectedIndicatorColor: Int = Color.WHITE
    var type:HBContainerAdView.IndicatorType = HBContainerAdView.IndicatorType.TYPE_BAR
    var bottomMargin: Float = 8f
    var horizontalSpace: Float = 10f
    var indicatorVisible: Boolean = true
}
