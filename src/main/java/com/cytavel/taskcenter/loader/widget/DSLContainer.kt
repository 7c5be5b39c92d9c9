/*
 * Wraps one MagicBoxLayout in a FrameLayout. Its suspending load passes the style URL, data and
 * MagicInfo to that layout, and each clicked URL is relayed to an optional listener; release goes
 * straight to the inner layout.
 */
package com.cytavel.taskcenter.loader.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.taskcenter.loader.listener.IReleasable

internal class DSLContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IReleasable {

    private val dsl: MagicBoxLayout = MagicBoxLayout(context, attrs, defStyleAttr)

    init {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        dsl.layoutParams = layoutParams
        (dsl.layoutParams as LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        // Clearing first keeps the inner layout as the only child.
        removeAllViews()
        addView(dsl)
    }

    var onDslClickListener: OnDslClickListener? = null

    override fun release() {
        dsl.release()
    }

    internal suspend fun load(
        styleUrl: String?,
        orgData: Map<String, Any>?,
        magicInfo: MagicInfo?
    ): Int = dsl.loadWithStyleUrl(styleUrl, orgData, magicInfo) { url ->
        onDslClickListener?.onDslClick(url)
    }

    interface OnDslClickListener {
        fun onDslClick(url: String)
    }

}
