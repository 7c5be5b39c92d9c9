/*
 * Screen that shows the offline account-deletion rules and starts the deletion check when the user
 * taps the read button. init registers the screen in a shared stack, wires the presenter, reads
 * the phone number and encrypted uid from the intent and asks the presenter for initial data. The
 * presenter reports back through the View interface. onDestroy pops the stack entry pushed in
 * init.
 */
package com.cytavel.userbundle.business.deleteaccount.rule

import android.view.View
import android.widget.TextView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.OfflineDeleteAccountCheckInitPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.OfflineDeleteAccountCheckInitPresenterImpl
import com.cytavel.userbundle.business.deleteaccount.utils.OfflineDeleteAccountRuleStackManager
import com.cytavel.userbundle.utils.UserUbtUtil
import com.sankuai.waimai.router.annotation.RouterUri

/**
 * The router can open this screen by this path, so callers supply phoneNumber and optionally
 * encryptUid as intent extras.
 */
@RouterUri(path = ["/user_list/delete_offline_account_rule"])
class OfflineDeleteAccountRuleActivity : BaseBackActivity(), OfflineDeleteAccountCheckInitPresenter.View {

    private var presenter: OfflineDeleteAccountCheckInitPresenter? = null
    
    private lateinit var phoneNumber: String
    private lateinit var encryptUid: String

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
        // Paired with pop in onDestroy, so the stack holds one entry for each live instance of
        // this screen.
        OfflineDeleteAccountRuleStackManager.getInstance().push(this)
        presenter = OfflineDeleteAccountCheckInitPresenterImpl(this, this)
        setPresenter(presenter)
        // A missing extra becomes an empty string, which keeps the lateinit fields set before
        // onApplyClick reads them.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
        encryptUid = intent.getStringExtra("encryptUid") ?: ""
        // Called only after both extras are read, so the presenter starts with the view fully set
        // up.
        presenter?.checkInit()
        findViewById<TextView>(R.id.delete_account_rule_read_tv).setOnClickListener { onApplyClick(it) }
    }

    private fun onApplyClick(view: View) {
        val params = HashMap<String, String>().apply {
            put("isOffline", "YES")
            put("phoneNumber", phoneNumber)
        }
        UserUbtUtil.clickButtonOnPlatform("platform_cancellation_hint", "platform_cancellation_apply", params)
        // An empty uid, including a missing extra, routes to the phone-only check. Otherwise the
        // check also sends the uid.
        if (encryptUid.isEmpty()) {
            presenter?.checkByPhoneNumber(phoneNumber, null)
        } else {
            presenter?.checkByEncryptUid(phoneNumber, encryptUid, null)
        }
    }

    /**
     * The safe call means a layout without submit_hint just skips the text update.
     */
    override fun showSubmitHint(text: String?) {
        findViewById<TextView>(R.id.submit_hint)?.text = text
    }

    override fun onDestroy() {
        super.onDestroy()
        OfflineDeleteAccountRuleStackManager.getInstance().pop()
    }
}
