/*
 * Hosts one HitchHybridWebFragment and feeds it the launch intent's extras. launch packs a URL and
 * a user agent into the intent. init finds or creates the fragment and installs it under a fixed
 * tag. Later intents, activity results and back presses all go to that same fragment, and the
 * lifecycle overrides wrap their super calls in tracing.
 */
package com.cytavel.hitch.hybrid.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.cytavel.hellobikeatlas.R
import com.umeng.pagesdk.PageManger

class HitchHybridWebActivity : BaseActivity() {

    /**
     * Fixed tag that lets init find a fragment the manager already holds instead of adding a
     * second one.
     */
    private val fragmentTag = "TAG_WEB_HTTP_FRAGMENT"
    private var fragment: HitchHybridWebFragment? = null

    companion object {

        const val KEY_URL = "url"
        const val KEY_USER_AGENT = "key_user_agent"

        /**
         * The fragment reads the user agent back under KEY_USER_AGENT.
         */
        fun launch(context: Context, url: String, userAgent: String = "") {
            val intent = Intent(context, HitchHybridWebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_USER_AGENT, userAgent)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_hybrid_web
    }

    override fun init() {
        super.init()
        WebStatusBarUtils.setupStatusBar(intent.extras, this)
        // An existing fragment gets the current extras through processBundle; a new one receives
        // them as its arguments. Either way, it is then placed in http_root_view with a
        // synchronous commit that tolerates state loss.
        fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as HitchHybridWebFragment?
        fragment?.run {
            processBundle(intent.extras)
        } ?: run {
            fragment = HitchHybridWebFragment.newInstance(intent.extras)
        }
        fragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.http_root_view, it, fragmentTag).commitNowAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The web page's file chooser starts its pickers from this activity.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The fragment sees the back press first, but only while attached; default handling runs
        // unless the fragment consumes it.
        if (fragment?.isAdded == true && fragment?.handleOnBack() == true)
            return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.releaseStatusBar(this)
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent updates the current fragment in place rather than creating another one.
        fragment?.processBundle(intent.extras)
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
        // The begin and end calls bracket super, so the trace covers the base class's own work.
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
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
