package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.autonym.AutonymStackManager

/**
 * The first page of the real-name (autonym) flow. It stands in the autonym page stack while it is
 * open, so that a login that ends the flow (LoginActivity.finish) takes it off. Its bundle carries
 * the "callbackKey" of the caller's result callback and the "openType".
 */
class AutonymActivity : BaseActivity() {

    var callbackKey: String? = null
    var openType = 0

    override fun getContentView(): Int = 0

    override fun init() {
        super.init()
        val bundle = intent.getBundleExtra("bundle")
        callbackKey = bundle?.getString("callbackKey")
        openType = bundle?.getInt("openType") ?: 0
        AutonymStackManager.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        AutonymStackManager.getInstance().removeActivity(javaClass.simpleName)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, AutonymActivity::class.java).putExtra("bundle", bundle))
        }
    }
}
