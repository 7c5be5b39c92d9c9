package com.cytavel.userbundle.business.deleteaccount.rule

import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.deleteaccount.hubt.DeleteAccountUtb
import com.cytavel.userbundle.utils.UserUbtUtil

/**
 * 注销须知页（/user_list/delete_account_rule）：申请注销先弹挽留窗，用户仍要注销才去注销校验页（/user/cancellation）。
 */
class DeleteAccountRuleActivity : BaseBackActivity() {

    override fun getContentView(): Int {
        return R.layout.user_activity_delete_account_rule
    }

    override fun getTopBarResid(): Int {
        return com.mpaas.mriver.jsapi.R.id.top_bar
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.delete_account_rule_read_tv).setOnClickListener { onApplyClick() }
    }

    private fun onApplyClick() {
        UserUbtUtil.clickButtonOnPlatform("platform_cancellation_hint", "platform_cancellation_apply", null)
        EasyBikeDialog.Builder(this)
            .setMessageRes(R.string.user_delete_account_retain_msg)
            .setPositiveButton(R.string.user_delete_account_retain_keep, null)
            .setNegativeButton(R.string.user_delete_account_retain_go) { _, _ ->
                DeleteAccountUtb.onRetainGoClickEvent()
                HelloRouter.navigate(this, "/user/cancellation")
            }
            .create()
            .show()
        DeleteAccountUtb.trackRetainWindowExpose()
    }
}
