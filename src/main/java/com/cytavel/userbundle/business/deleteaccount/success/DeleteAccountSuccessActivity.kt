package com.cytavel.userbundle.business.deleteaccount.success

import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hellobikeatlas.R

/**
 * 注销完成页（/user/cancellationComplete）：账号已注销，本机的登录随之清掉，并广播登出让各页刷新。
 */
class DeleteAccountSuccessActivity : BaseBackActivity() {

    override fun getContentView(): Int = R.layout.user_activity_delete_account_success

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        findViewById<View>(R.id.delete_account_success_done_tv).setOnClickListener { finish() }
        LogoutCommandImpl(this, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {
                LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent(LoginOrOutReceiver.ACTION_LOGOUT))
            }
        }).execute()
    }
}
