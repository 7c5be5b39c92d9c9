/*
 * A BoostFlutterActivity container that reads page parameters from the url_param extra and sends
 * activity results through FlutterBoostWrapper's converters. Each lifecycle step is wrapped in
 * launch and page tracing calls. The begin and end calls bracket the super call, so the traced
 * span covers the framework's own work.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.lifecycle.LifecycleOwner
import com.efs.sdk.launch.LaunchManager
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import com.umeng.pagesdk.PageManger

open class FlutterHostActivity : BoostFlutterActivity(), LifecycleOwner {

    /**
     * 从 intent 的 url_param 中读取参数，没有时返回空 map
     */
    override fun getUrlParams(): Map<String, Any> {
        // A missing extra, or one of another type, becomes null through the safe cast, which leads
        // to an empty map below.
        val getParams = intent.getSerializableExtra("url_param") as? BoostFlutterActivity.SerializableMap
        val maps: Map<String, Any>? = getParams?.map
        return maps ?: HashMap()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The original data is replaced by an Intent rebuilt from the converted map, so super only
        // sees values that convertResultToIntent could put.
        val result = FlutterBoostWrapper.convertResultToIntent(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate",true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A failing state restore is caught, so it does not crash the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            // ignore restore failures
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        // Same guard as the single-bundle overload, for the persistent-state variant.
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState)
        } catch (e: Exception) {
            // ignore restore failures
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume",true)
        // This LaunchManager call comes after super, unlike the others in this class, which
        // precede it.
        LaunchManager.onTracePage(this, "page_onResume",false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
