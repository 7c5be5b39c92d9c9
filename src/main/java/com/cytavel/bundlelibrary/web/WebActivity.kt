package com.cytavel.bundlelibrary.web

import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.util.WebStatusBarUtils
import com.cytavel.hellobikeatlas.R

/**
 * The app's web screen, opened by WebStarter: a WebFragment that takes this screen's extras (url,
 * title, type, showTitleBar, statusBarColor, statusBarDarkFont) as its arguments.
 */
open class WebActivity : BaseActivity() {

    protected var webFragment: WebFragment? = null

    override fun getContentView(): Int = R.layout.bundlelibrary_activity_web

    override fun init() {
        super.init()
        WebStatusBarUtils.setupStatusBar(intent.extras, this)
        webFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as WebFragment?
        webFragment?.processBundle(intent.extras) ?: run {
            webFragment = WebFragment.newInstance(intent.extras)
        }
        webFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.http_root_view, it, FRAGMENT_TAG)
                .commitNowAllowingStateLoss()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        webFragment?.processBundle(intent.extras)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The page's file chooser starts its pickers from this activity.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (webFragment?.isAdded == true && webFragment?.handleOnBack() == true) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        WebStatusBarUtils.releaseStatusBar(this)
    }

    companion object {
        private const val FRAGMENT_TAG = "web_fragment"
    }
}
