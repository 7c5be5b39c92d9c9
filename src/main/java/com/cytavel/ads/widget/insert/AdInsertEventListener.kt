/*
 * Listener base for insert ads that combines load events, clicks, inner link clicks and
 * interaction results. Every callback has an empty default, so callers override only what they
 * use.
 */
package com.cytavel.ads.widget.insert

import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.base.AdInteractiveListener
import com.cytavel.ads.base.OnAdEventListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

open class AdInsertEventListener : OnAdEventListener(), AdClickListener, AdInteractiveListener {
    // 广告加载成功，供展示广告使用
    open fun onAdSuccessToLoad(dialog: Dialog) {}

    open fun onCancel() {}

    /**
     * The older click callback without a view is kept as a no-op next to the overload that takes
     * the view.
     */
    @Deprecated("", ReplaceWith("onAdClicked(view,position, creative)"))
    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
    }

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {

    }

    override fun onAdInnerClick(url: String) {

    }

    /**
     * Gets the adapter behind an interaction result; this does nothing unless overridden.
     */
    override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {

    }
}
