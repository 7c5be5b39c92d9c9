/*
 * Hosts a WebFragment that shows a verification page and reports the outcome to a listener when
 * the screen is destroyed. start keeps the listener in a static map keyed by the launch time and
 * puts only that key in the intent. onDestroy looks the listener up by that key, calls it and
 * removes the entry.
 */
package com.cytavel.identityverify.activity

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.model.IdentityAuthResult

class IdentityVerifyActivity : BaseBackActivity() {

    companion object {

        private var listenerMap = HashMap<Long, IdentityVerifyListener>()

        @JvmStatic
        fun start(context: Context, url: String, listener: IdentityVerifyListener?) {
            val intent = Intent(context, IdentityVerifyActivity::class.java)
            intent.putExtra("url", url)
            if (listener != null) {
                val key = System.currentTimeMillis()
                listenerMap.put(key, listener)
                intent.putExtra("listenerKey", key)
            }
            context.startActivity(intent)
        }

    }

    var listenerKey: Long? = null
    var authResult: IdentityAuthResult? = null

    override fun getContentView(): Int {
        return R.layout.identity_activity_verify
    }

    override fun init() {
        super.init()
        // -1 is read when no listener was given, and no map entry is stored under that key, so the
        // lookups in onDestroy find nothing.
        listenerKey = intent.getLongExtra("listenerKey", -1)
        if (webFragment == null) {
            // The intent's extras, including "url", become the fragment's arguments.
            webFragment = WebFragment.newInstance(intent.extras)
        }
        webFragment?.setProgressVisible(false)
        supportFragmentManager.beginTransaction().replace(R.id.web_container, webFragment!!).commitNowAllowingStateLoss()
    }

    var webFragment: WebFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The web page's file chooser starts its pickers from this activity.
        webFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back closes the activity only if the fragment is not attached or its handleOnBack
        // returns false.
        if (webFragment != null && webFragment!!.isAdded && webFragment!!.handleOnBack()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // "success" matches in any letter case. A null authResult, or any other result, takes the
        // onFail branch, and its token may be null.
        if (authResult != null && authResult?.getAuthResult()?.lowercase() == "success") {
            listenerMap[listenerKey]?.onSuccess(authResult?.getAuthToken())
        } else {
            listenerMap[listenerKey]?.onFail(authResult?.getAuthToken())
        }
        listenerMap.remove(listenerKey)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A newly delivered intent passes its extras to the existing fragment instead of creating
        // a new one.
        webFragment?.processBundle(intent.extras)
    }

}
