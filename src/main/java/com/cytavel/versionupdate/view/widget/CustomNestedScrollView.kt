/*
 * A NestedScrollView whose top fading edge is never drawn, while the bottom edge keeps the normal
 * behaviour.
 */
package com.cytavel.versionupdate.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * Returning zero gives the top fading edge no strength at any scroll position.
     */
    override fun getTopFadingEdgeStrength(): Float {
        return 0.0f
    }
}
