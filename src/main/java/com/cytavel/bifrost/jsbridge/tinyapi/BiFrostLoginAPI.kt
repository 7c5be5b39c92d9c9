/*
 * Answers a tiny app's login request through the callback, reading the Boolean flags needLogin and
 * forceLogin from params, where a missing flag counts as false. With forceLogin the login flow
 * always starts. Otherwise, when needLogin is false, or the account service reports a logged-in
 * user, the stored ticket, mobile, guid and token go back at once with success true. In the
 * remaining cases login registers a LoginObserver holding the service and the callback, then
 * starts the login flow.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

class BiFrostLoginAPI: BaseBiFrostPlugin() {
    companion object {
        const val LOGIN_API_KEY = "login"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        val needLogin = params.get("needLogin")
        val forceLogin = params.get("forceLogin")

        var needLoginValue = if (needLogin == null) false else needLogin as Boolean
        val forceLoginValue = if (forceLogin == null) false else forceLogin as Boolean

        // Holds the service only on paths that reach login below. The needLogin branch yields the
        // result of apply, which is the service itself, or null when the router has none.
        val accountService: IAccountService? = if (forceLoginValue) {
            HelloRouter.getService(IAccountService::class.java)
        } else {
            if (!needLoginValue) {
                val info = JSONObject()
                info.put("success", true)
                info.put("message", "不需要登录")
                // Each stored field falls back to an empty string when the user accessor or the
                // value is null, so the reply always carries all four keys.
                info.put("ticket", DBAccessor.getInstance().getUserDBAccessor()?.getTicket() ?: "")
                info.put("mobile", DBAccessor.getInstance().getUserDBAccessor()?.getMobile() ?: "")
                info.put("guid", DBAccessor.getInstance().getUserDBAccessor()?.getGuid() ?: "")
                info.put("token", DBAccessor.getInstance().getUserDBAccessor()?.getToken() ?: "")
                callback.invoke(info)
                return
            } else {
                HelloRouter.getService(IAccountService::class.java)?.apply {
                    if (isLogin()) {
                        val info = JSONObject()
                        info.put("success", true)
                        info.put("message", "已登录")
                        info.put("ticket", DBAccessor.getInstance().getUserDBAccessor()?.getTicket() ?: "")
                        info.put("mobile", DBAccessor.getInstance().getUserDBAccessor()?.getMobile() ?: "")
                        info.put("guid", DBAccessor.getInstance().getUserDBAccessor()?.getGuid() ?: "")
                        info.put("token", DBAccessor.getInstance().getUserDBAccessor()?.getToken() ?: "")
                        callback.invoke(info)
                        // This return leaves doAction itself because apply is inline, so the login
                        // call below is skipped.
                        return
                    }
                }
            }
        }
        login(context, callback, accountService)
    }


    /**
     * With a null service neither call runs and the callback is never invoked. The observer is
     * registered before startLogin so it is in place when the flow begins.
     */
    private fun login(ctx: Activity, callBack: ((JSONObject) -> Unit)?, accountService: IAccountService?) {
        accountService?.registerObserver(LoginObserver(accountService, callBack))
        accountService?.startLogin(ctx)
    }

    override fun onFinalized() {}

    override fun onInitialized() {}
}
