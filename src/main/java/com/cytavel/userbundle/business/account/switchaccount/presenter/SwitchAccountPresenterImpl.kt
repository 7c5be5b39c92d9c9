/*
 * Switches the app to a saved account. The chosen login entry's token is checked against the
 * server, and a valid token triggers a logout of the current session followed by a fresh login
 * with that entry. A successful login then routes to the home screen. Control passes checkLogin →
 * checkToken → finishLogin → logout → loginCheck.checkLogin → the success listener set at
 * construction. A missing token just reopens login, while a token the server rejects also drops
 * the entry from the saved list. The presenter also opens the login screen for adding an account
 * and the account-management screen.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.router.HelloRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.business.order.WaitPayOrderUtils
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class SwitchAccountPresenterImpl(context: Context, val view: SwitchAccountPresenter.View) :
    AbstractPresenter(context, view),
    SwitchAccountPresenter {

    /**
     * Although declared lazy, the init block reads it at once, so it is built during construction
     * with this view as its login view.
     */
    private val loginCheck: ILoginCheck by lazy {
       LoginCheckImpl(context, view)
    }

    init {
        // Every successful login made through loginCheck ends by routing home, including the one
        // issued from onLogoutFinish.
        loginCheck.setOnLoginSuccessListener { routeHome(context) }
    }

    companion object {
        /**
         * Finishes the screens held by LoginStackManager before starting the home route.
         */
        private fun routeHome(context: Context) {
            LoginStackManager.getInstance().finishAll()
            HelloRouter.build(context,"/app/home").start()
        }
    }

    private fun finishLogin(loginInfo: LoginInfo?){
        logout(loginInfo)
    }

    private fun checkToken(loginInfo: LoginInfo?){
        when {
            // A null entry or an empty token skips the network call, and the entry stays in the
            // saved list.
            loginInfo == null || TextUtils.isEmpty(loginInfo.token) -> {
                view.showMessage("当前登录信息已失效，请重新登录")
                LoginActivity.startLogin(context,true)
                return
            }
            else -> {
                view.showLoading()
                coroutine.launch {
                    val response = UserNetClient.createPlatformService(LoginService::class.java)
                        .appCheckToken(AppCheckToken(loginInfo.token, LocationManager.getInstance().cityCode4))
                        .await()
                    view.hideLoading()
                    // Only code 0 with checkTokenResult true counts as valid, and any other
                    // response removes the entry and reopens login.
                    if(response.code == 0 && response.data.checkTokenResult){
                        view.showMessage("登录成功")
                        finishLogin(loginInfo)
                    }else{
                        view.showMessage("当前登录信息已失效，请重新登录")
                        LoginInfoListSave.removeLoginInfo(context, loginInfo)
                        LoginActivity.startLogin(context,true)
                    }
                }
            }
        }

    }

    /**
     * The current session is logged out first, and the login as loginInfo starts only once logout
     * finishes. A failed logout shows its message and goes no further.
     */
    private fun logout(loginInfo: LoginInfo?){
        LogoutCommandImpl(
            context,
            object : LogoutCommand.Callback {
                override fun onFailed(code: Int, message: String) {
                    view.showMessage(message)
                }

                override fun onLogoutFinish() {
                    // Announces the logout locally and clears the pending-order and unread-message
                    // caches before logging in as the chosen account.
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                            Intent("com.cytavel.logout.action")
                        )
                    WaitPayOrderUtils.clear()
                    MessageReposity.clear()

                    // log in again with the selected account
                    loginCheck.checkLogin(5,loginInfo)
                }

                override fun isDestroy(): Boolean {
                    return false
                }
            })
            .execute()
    }

    override fun startLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("loginType", "switchAccount")
        context.startActivity(intent)
    }

    override fun checkLogin(loginInfo: LoginInfo?) {
        checkToken(loginInfo)
    }

    /**
     * Opens the login screen first, then tells the view.
     */
    override fun onAddAccountRequested() {
        startLogin()
        view.onAddAccountRequested()
    }

    override fun openManageAccount() {
        ManageAccountActivity.start(context)
    }
}
