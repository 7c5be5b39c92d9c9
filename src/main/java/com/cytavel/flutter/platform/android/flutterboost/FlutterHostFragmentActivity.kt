/*
 * Hosts one FlutterHostFragment in the layout container and forwards back presses to it. onCreate
 * first looks for an existing fragment by tag, for example after recreation. Only when none is
 * found does it add a new one, with the launching intent's extras as arguments, so the fragment's
 * getUrlParams sees "url_param". Each lifecycle callback is wrapped in LaunchManager and
 * PageManger trace calls, and the begin and end calls surround super so the traced span covers the
 * framework work. It also offers the same lazy id-to-view cache as the fragment, backed by the
 * activity's findViewById.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.umeng.pagesdk.PageManger

open class FlutterHostFragmentActivity : FragmentActivity(), LifecycleOwner {
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * A null result from findViewById is stored but treated as a miss, so a missing id is searched
     * again on each call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    private var hostFragment: FlutterHostFragment? = null

    /**
     * super is not called, so the activity never finishes on its own here. If hostFragment is
     * null, the press is ignored.
     */
    override fun onBackPressed() {
        hostFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hb_flutter_boost_fragment_acty_layout)
        // The tag is the class's simple name, which is the same tag used in the add below. This
        // lets a fragment restored by the FragmentManager be reused instead of a second one being
        // stacked.
        hostFragment = supportFragmentManager.findFragmentByTag(FlutterHostFragment::class.java.simpleName) as? FlutterHostFragment
        if (hostFragment == null) {
            hostFragment = FlutterHostFragment()
            // Intent extras become the fragment arguments, which is where getUrlParams reads
            // "url_param".
            hostFragment!!.arguments = intent?.extras
            // commitAllowingStateLoss lets the add go through even if the activity state has
            // already been saved.
            supportFragmentManager.beginTransaction()
                .add(R.id.contain, hostFragment!!, FlutterHostFragment::class.java.simpleName)
                .show(hostFragment!!)
                .commitAllowingStateLoss()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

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
        // This is the only LaunchManager call that runs after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

}
