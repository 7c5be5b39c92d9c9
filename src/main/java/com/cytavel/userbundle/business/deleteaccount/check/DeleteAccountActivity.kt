package com.cytavel.userbundle.business.deleteaccount.check

import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckRequest
import com.cytavel.userbundle.business.deleteaccount.model.service.DeleteAccountCheckService
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * 注销校验页（/user/cancellation）：问后台这个账号能否注销；能注销时后台给出 h5 注销页（redirectUrl），
 * 打开它并关掉本页，否则在页上显示后台的说明（msg）。
 */
class DeleteAccountActivity : BaseBackActivity() {

    private val coroutineSupport by lazy { CoroutineSupport() }

    override fun getContentView(): Int = R.layout.user_activity_delete_account_check

    override fun getTopBarResid(): Int = com.mpaas.mriver.jsapi.R.id.top_bar

    override fun isTintStatusBar(): Boolean = true

    override fun init() {
        super.init()
        showLoading()
        coroutineSupport.launch {
            val response = UserNetClient.createPlatformService(DeleteAccountCheckService::class.java)
                    .checkDeleteAccount(DeleteAccountCheckRequest()).await()
            hideLoading()
            val data = response.data
            if (!response.isSuccess || data == null) {
                toast(response.getMsg())
            } else if (data.redirectUrl.isNotEmpty()) {
                WebStarter.with(this@DeleteAccountActivity).url(data.redirectUrl).start()
                finish()
            } else {
                findViewById<TextView>(R.id.delete_account_check_msg_tv).text = data.msg
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineSupport.destroy()
    }
}
