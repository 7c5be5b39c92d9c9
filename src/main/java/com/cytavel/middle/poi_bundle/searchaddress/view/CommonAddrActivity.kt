/*
 * A Flutter host activity that wraps each lifecycle step with launch and page tracing calls. It
 * also registers itself as an application-wide activity lifecycle listener whose callbacks all do
 * nothing. On pause, if poiActivity is non-null, it posts the plain string "restart" on EventBus,
 * which PoiAddrActivity's subscriber acts on.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.publicbundle.logger.Logger
import com.umeng.pagesdk.PageManger
import org.greenrobot.eventbus.EventBus

class CommonAddrActivity : PuHuiFlutterActivity(),Application.ActivityLifecycleCallbacks {
    private var poiActivity : PoiAddrActivity?= null
    /**
     * Order: launch trace, page trace begin, listener registration, super.onCreate, page trace
     * end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this,
            "page_onCreate", true);
        PageManger.onTracePageBegin(this,
            "onCreate", true);
        application.registerActivityLifecycleCallbacks(this)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this,
            "onCreate", true);
    }
    /**
     * The launch trace runs after super here and gets false, unlike the other hooks.
     */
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
        Logger.e("onPause   1---------> ${ poiActivity}")
        // A String event reaches every registered String subscriber; PoiAddrActivity acts only on
        // exactly "restart".
        if (poiActivity != null){
            EventBus.getDefault().post("restart")
            Logger.e("onPause   2---------> ")
        }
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
        // Pairs with the registration in onCreate.
        application.unregisterActivityLifecycleCallbacks(this)
    }

    /**
     * These callbacks are empty; registering the listener has no effect beyond that.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}
