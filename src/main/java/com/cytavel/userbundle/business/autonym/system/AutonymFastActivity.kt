package com.cytavel.userbundle.business.autonym.system

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.autonym.AutonymStackManager

/**
 * 快速实名认证页 (/user/autonymfast, /certification): the real-name page an account without a verified certificate
 * opens. It stands in the autonym page stack while it is open and shows the subtitle its caller hands in. The
 * Alipay quick check it starts (its presenter and requests) is not in the tree.
 */
class AutonymFastActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_autonym_result

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        setTitle(getString(R.string.user_account_security_real_name))
        intent.getStringExtra(KEY_SUB_TITLE)?.let {
            val subTitle = findViewById<TextView>(R.id.autonym_result_reason_tv)
            subTitle.text = it
            subTitle.visibility = View.VISIBLE
        }
        AutonymStackManager.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        AutonymStackManager.getInstance().removeActivity(javaClass.simpleName)
        super.onDestroy()
    }

    companion object {
        private const val KEY_SUB_TITLE = "subTitle"

        @JvmStatic
        fun start(context: Context, subTitle: String, callbackKey: String, scope: CertScope?) {
            context.startActivity(
                Intent(context, AutonymFastActivity::class.java)
                    .putExtra(KEY_SUB_TITLE, subTitle)
                    .putExtra("callbackKey", callbackKey)
                    .putExtra("scope", scope)
            )
        }
    }
}
