/*
 * Router entry for "/express/sender/order", guarded by LoginInterceptor, that opens the journey
 * detail screen and then closes itself.
 */
package com.cytavel.express.business.order.detail

import android.os.Bundle
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.sankuai.waimai.router.annotation.RouterUri
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@RouterUri(
    path = ["/express/sender/order"],
    interceptors = [LoginInterceptor::class]
)
@ExperimentalCoroutinesApi
@FlowPreview
class SenderOrderActivity : ExpressActivity() {
    /**
     * The same key is read from the intent extras and from the URI query.
     */
    val orderGuidKey = "param_order_guid"
    override fun getContentView(): Int {
        // Returns 0 instead of a layout id, because the activity shows nothing of its own before
        // finishing.
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tries the extra first, then the URI query, then "". With no extra and a URI ending
        // "?param_order_guid=abc", the result is "abc".
        val orderGuid = intent?.getStringExtra(orderGuidKey)
            ?: intent.data?.getQueryParameter(orderGuidKey) ?: ""

        ExpressConstantConfig.openJourneyDetail(this, orderGuid)
        // Finishing right away keeps this forwarding screen off the back stack.
        finish()
    }
}
