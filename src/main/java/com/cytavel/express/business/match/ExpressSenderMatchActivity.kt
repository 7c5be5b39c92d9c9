/*
 * Acts as a pass-through screen. It resolves an order id, hands it to
 * ExpressConstantConfig.openDriverList and finishes within onCreate. The other lifecycle overrides
 * only wrap their super calls in LaunchManager and PageManger tracing, with PageManger begin
 * placed before super and end after it.
 */
package com.cytavel.express.business.match

import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.cytavel.express.activity.ExpressActivity
import com.cytavel.express.business.config.ExpressConstantConfig
import com.umeng.pagesdk.PageManger

class ExpressSenderMatchActivity : ExpressActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Order id comes from the intent extra or, failing that, the deep link query
        val id = intent?.getStringExtra("param_order_guid") ?: intent.data?.getQueryParameter(
            "param_order_guid"
        ) ?: ""
        // When neither source holds the id, an empty string is still passed on.
        ExpressConstantConfig.openDriverList(this, id)
        // Finishing straight after opening the list means this activity never shows content of its
        // own.
        finish()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun initExtra() {    //不需要其他配置参数
    }
    override fun isTintStatusBar() = true

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // This is the only LaunchManager trace here that passes false as its last argument.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    /**
     * Like onRestart, this has a launch trace but no PageManger begin/end pair.
     */
    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()

    }
}
