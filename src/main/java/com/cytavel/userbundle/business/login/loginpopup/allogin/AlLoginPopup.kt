package com.cytavel.userbundle.business.login.loginpopup.allogin

import android.app.Activity
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.loginpopup.HalfScreenLoginPopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupHelper
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.UserDoubleClick

/**
 * 支付宝账号的半屏: the account last logged in here with Alipay. Its button opens the login page
 * on the Alipay login, "other" the login page without the preferred way; closing it finishes the
 * activity.
 */
class AlLoginPopup(
    activity: Activity,
    private val loginParams: LoginParams?
) : HalfScreenLoginPopup(activity) {

    override fun show() = showHalfScreen(LoginInfoListSave.getLastUserDetailInfo(activity)?.mineInfo?.mobilePhone, R.string.user_login_popup_ali)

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
