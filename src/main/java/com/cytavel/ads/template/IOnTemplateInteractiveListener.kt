/*
 * Callbacks a template uses to report interaction results, ad-close clicks and native calls; only
 * the close callback has a default, which does nothing.
 */
package com.cytavel.ads.template

import com.cytavel.ads.adapters.IAdsItemClosedAdapter
import com.cytavel.ads.adapters.IAdsResponseAdapter

/**
 *
 *模板内(viewHolder)的广告（接口, 模板暴露）
 **/

interface IOnTemplateInteractiveListener {
    fun onInteractiveResult(responseAdapter: IAdsResponseAdapter)

    fun onTemplateCloseAdClick(adapter: IAdsItemClosedAdapter) {}

    fun onCallNative(params: Map<String, Any?>)
}
