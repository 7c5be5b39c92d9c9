package com.cytavel.bundlelibrary.scheme

import android.content.ActivityNotFoundException
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import android.content.Intent
import com.cytavel.publicbundle.logger.Logger

/**
 * A screen without a view that a scheme link (cytavel://cytavel.com/<path>?adSource=...) opens:
 * each part's subclass turns the link's path into the Intent of its target, which is started,
 * or opens the target itself and gives null; the screen then closes.
 * Subclasses override one of getSchemeIntent, resolveIntent, createIntent or process: each
 * hands on to the next by default.
 */
open class SchemeActivity : BaseActivity() {

    override fun getContentView(): Int = 0

    override fun hasTransition(): Boolean = false

    override fun init() {
        super.init()
        val uri = intent?.data
        val target = uri?.let { getSchemeIntent(it.path.orEmpty(), it.getQueryParameter(KEY_AD_SOURCE)) }
        if (target != null) {
            try {
                startActivity(target)
            } catch (e: ActivityNotFoundException) {
                Logger.e(TAG, "no screen for $uri", e)
            }
        }
        finish()
    }

    open fun getSchemeIntent(path: String, adSource: String?): Intent? = resolveIntent(path, adSource)

    open fun resolveIntent(path: String, adSource: String?): Intent? = createIntent(path, adSource)

    open fun createIntent(path: String, adSource: String?): Intent? = process(path, adSource)

    open fun process(path: String, adSource: String?): Intent? = null

    companion object {
        const val KEY_AD_SOURCE = "adSource"
        private const val TAG = "SchemeActivity"
    }
}
