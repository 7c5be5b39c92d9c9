/*
 * Forwards an old launch route to the common-address flow. onCreate reads an optional map extra,
 * converts it to string pairs and calls openCommonAddress on the business POI service with the
 * fixed argument 5. It then finishes at once. Each lifecycle override surrounds its super call
 * with launch and page tracing calls, like the other POI activities.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.umeng.pagesdk.PageManger

@Deprecated(message = "Use HLPHPOIServiceManager.getPoiBusinessService().getPoiMethodService().openCommonAddress Instead")
class PoiRouterActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,
            "page_onCreate", true);
        PageManger.onTracePageBegin(this,
            "onCreate", true);
        super.onCreate(savedInstanceState)
        // The layout is set even though the activity finishes within this same onCreate.
        setContentView(R.layout.activity_search_addr)
        // If the extra is missing or not a Map, openCommonAddress receives an empty map.
        val params = intent.getSerializableExtra("poi_router_portal_param_extra")
        var map: Map<String, String> = emptyMap()
        if (params is Map<*, *>) {
            // Every value must be a Number. It is truncated to an Int before becoming a String, so
            // 3.9 becomes "3". Keys are passed on as their text.
            map = params.entries.associate { it.key.toString() to (it.value as Number).toInt().toString() }
        }
        // This activity is passed as the caller, so the common-address page starts from it before
        // it finishes.
        HLPHPOIServiceManager
            .getBusinessService()
            .getPoiMethodService()
            .openCommonAddress(this, 5, map)
        // finish does not leave onCreate, so the closing page trace below still runs.
        finish()
        PageManger.onTracePageEnd(this,
            "onCreate", true);
    }
    override fun onResume() {
        PageManger.onTracePageBegin(this,
            "onResume", true);
        super.onResume()
        PageManger.onTracePageEnd(this,
            "onResume", true);
        LaunchManager.onTracePage(this,
            "page_onResume", false);
    }
    override fun onStart() {
        LaunchManager.onTracePage(this,
            "page_onStart", true);
        PageManger.onTracePageBegin(this,
            "onStart", true);
        super.onStart()
        PageManger.onTracePageEnd(this,
            "onStart", true);
    }
    override fun onPause() {
        PageManger.onTracePageBegin(this,
            "onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this,
            "onPause", true);
    }
    override fun onStop() {
        LaunchManager.onTracePage(this,
            "page_onStop", true);
        super.onStop()
    }
    override fun onRestart() {
        LaunchManager.onTracePage(this,
            "page_onReStart", true);
        super.onRestart()
    }
}
