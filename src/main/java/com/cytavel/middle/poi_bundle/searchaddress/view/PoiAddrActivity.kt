/*
 * A Flutter host page that traces each lifecycle step like the other POI activities. Between
 * onCreate and onDestroy it is registered on EventBus. When the "restart" string arrives on the
 * main thread, it re-runs the superclass pause and resume directly.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity
import com.umeng.pagesdk.PageManger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PoiAddrActivity : FlutterHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,
            "page_onCreate", true);
        PageManger.onTracePageBegin(this,
            "onCreate", true);
        super.onCreate(savedInstanceState)
        // Registered after super.onCreate and unregistered in onDestroy, so events only arrive
        // while the activity exists.
        EventBus.getDefault().register(this)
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
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    /**
     * Any posted String reaches this method; all other text is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun restart(tag : String) {
        if (tag == "restart"){
            // These call the superclass hooks directly, so this class's tracing overrides do not
            // run for this pause and resume.
            super.onPause()
            super.onResume()
        }
    }
}
