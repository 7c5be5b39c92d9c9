/*
 * Full-screen host for a DriverAuthWebFragment showing a URL and optional user agent passed as
 * intent extras. start packs those extras, and init creates or reuses the fragment and puts it
 * into the layout. New intents, activity results and back presses are then passed on to the
 * fragment. The status bar is set up from the same extras and reset on destroy.
 */
package com.alnovel.business.hybrid

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.cytavel.hellobikeatlas.R

class DriverAuthWebActivity : BaseActivity() {

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_USER_AGENT = "key_user_agent"


        /**
         * With the default empty userAgent, the fragment keeps its base web settings.
         */
        fun start(context: Context, url: String, userAgent: String = "") {
            val starter = Intent(context, DriverAuthWebActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_USER_AGENT, userAgent)
            }
            context.startActivity(starter)
        }
    }

    private val fragmentTag = "TAG_WEB_HTTP_FRAGMENT"
    private var fragment: DriverAuthWebFragment? = null

    override fun getContentView(): Int {
        return R.layout.driver_auth_activity_web
    }

    override fun init() {
        super.init()
        WebStatusBarUtils.initStatusBar(intent.extras, this)
        // Looking the fragment up by tag finds one restored after the activity is recreated. It is
        // then given the new extras rather than a second fragment being added.
        fragment = supportFragmentManager.findFragmentByTag(fragmentTag) as DriverAuthWebFragment?
        if (fragment == null)
            fragment = DriverAuthWebFragment.newInstance(intent.extras)
        else
            fragment?.processBundle(intent.extras)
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
        // Back goes to the fragment first. The activity handles it normally only when the fragment
        // is not attached or returns false.
        if ((fragment?.isAdded != true) || !fragment!!.handleOnBack()) {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.resetStatusBar(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Before init has run, fragment is null and the new extras are dropped.
        fragment?.processBundle(intent.extras)
    }
}
