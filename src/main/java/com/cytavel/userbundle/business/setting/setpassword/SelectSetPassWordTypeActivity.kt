package com.cytavel.userbundle.business.setting.setpassword

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R

/**
 * 设置密码方式页, opened from the account and security page's password item with the caller's bundle. No file
 * names the ways it offers, so it shows the page alone.
 */
class SelectSetPassWordTypeActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_autonym_result

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        setTitle(getString(R.string.user_account_security_password))
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, SelectSetPassWordTypeActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
