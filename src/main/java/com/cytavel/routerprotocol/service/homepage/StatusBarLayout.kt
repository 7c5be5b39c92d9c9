/*
 * Frame layout that reserves room for the status bar. It pads its top by the system status bar
 * height, then adds a full-width ImageView 60dp tall, so that child starts below the bar.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

open class StatusBarLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(context)
        setPadding(0, statusBarHeight, 0, 0)
        val imageView = ImageView(context)
        // At density 3.0, 60dp becomes ceil(180.0) = 180 px.
        val marginLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, StatusBarHelper.dpToPx(60f))
        addView(imageView, marginLayoutParams)
    }
}
