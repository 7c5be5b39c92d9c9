/*
 * NestedScrollView that reports a top fading-edge strength of zero, so no fade is drawn at the top
 * edge. Other scrolling and fading behaviour is inherited unchanged.
 */
package com.cytavel.userbundle.business.versionupdate.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    override fun getTopFadingEdgeStrength() = 0f
}
