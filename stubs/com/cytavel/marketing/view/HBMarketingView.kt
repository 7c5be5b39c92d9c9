// Stand-in for the marketing SDK's view (not served by any registry). The marketing service is
// not rebuilt: every load reports that nothing could be shown, so the page falls back to its own
// price-down and ad views.
package com.cytavel.marketing.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.marketing.model.MarketOption

class HBMarketingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var onShowSuccess: (() -> Unit)? = null
    private var onShowError: (() -> Unit)? = null

    fun setMarketViewShowSuccess(listener: () -> Unit) {
        onShowSuccess = listener
    }

    fun setMarketViewShowError(listener: () -> Unit) {
        onShowError = listener
    }

    /** Without the marketing service there is no content for the option's scene. */
    fun load(option: MarketOption) {
        removeAllViews()
        onShowError?.invoke()
    }
}
