package com.cytavel.userbundle.business.autonym.status

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R

/**
 * 实名状态页: the account's real-name check has passed (the account and security page opens it for a verified
 * certificate). Its bundle is handed on from the caller or the /user/autonymStatus route.
 */
class AutonymStatusActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_autonym_result

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.autonym_result_title_tv).setText(R.string.autonym_status_verified)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, AutonymStatusActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
