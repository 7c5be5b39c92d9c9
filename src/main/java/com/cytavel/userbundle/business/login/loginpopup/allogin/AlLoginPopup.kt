package com.cytavel.userbundle.business.login.loginpopup.allogin

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.loginpopup.LoginBasePopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import razerdp.basepopup.BasePopupWindow

/**
 * 支付宝账号的半屏: the account last logged in here with Alipay. Its button opens the login page
 * on the Alipay login, "other" the login page without the preferred way; closing it finishes the
 * activity.
 */
class AlLoginPopup(
    val activity: Activity,
    private val loginParams: LoginParams?
) : BasePopupWindow(activity), LoginBasePopup, View.OnClickListener {

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_user_login_half_screen)

    override fun show() {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        findViewById<TextView>(R.id.login_popup_phone_tv)?.text =
            LoginInfoListSave.getLastUserDetailInfo(activity)?.mineInfo?.mobilePhone
        findViewById<TextView>(R.id.login_popup_bt_tv)?.setText(R.string.user_login_popup_ali)
        for (id in intArrayOf(R.id.login_popup_bt_tv, R.id.login_popup_other_tv, R.id.login_popup_close_iv)) {
            findViewById<View>(id)?.setOnClickListener(this)
        }
        showPopupWindow()
    }

    override fun onDismiss() {
        super.onDismiss()
        activity.finish()
    }

    override fun onClick(v: View) {
        if (UserDoubleClick.isFastDoubleClick()) return
        // The login page starts before the dismiss finishes the activity.
        when (v.id) {
            R.id.login_popup_bt_tv -> LoginPopupHelper.startLoginActivity(activity, loginParams, LoginStrategy.ALI.name)
            R.id.login_popup_other_tv -> {
                loginParams?.skipLoginStrategy = LoginStrategy.PREFERENCE.ordinal
                LoginPopupHelper.startLoginActivity(activity, loginParams)
            }
        }
        dismiss()
    }
}
