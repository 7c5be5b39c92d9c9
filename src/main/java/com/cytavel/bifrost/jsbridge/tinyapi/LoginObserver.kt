package com.cytavel.bifrost.jsbridge.tinyapi

import com.alibaba.fastjson.JSONObject
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService

/**
 * Waits for the login that BiFrostLoginAPI started: it unregisters on the first outcome and answers
 * the tiny app once, with the signed-in user's ticket, mobile, guid and token on success.
 */
class LoginObserver(
    private val accountService: IAccountService,
    private val callback: ((JSONObject) -> Unit)?
) : IAccountService.Observer {

    override fun onLoginSuccess() {
        accountService.unregisterObserver(this)
        val accessor = DBAccessor.getInstance().getUserDBAccessor()
        val info = JSONObject()
        info.put("success", true)
        info.put("message", "登录成功")
        info.put("ticket", accessor?.getTicket() ?: "")
        info.put("mobile", accessor?.getMobile() ?: "")
        info.put("guid", accessor?.getGuid() ?: "")
        info.put("token", accessor?.getToken() ?: "")
        callback?.invoke(info)
    }

    override fun onLoginFailure() = fail("登录失败")

    override fun onLoginCancel() = fail("取消登录")

    private fun fail(message: String) {
        accountService.unregisterObserver(this)
        val info = JSONObject()
        info.put("success", false)
        info.put("message", message)
        callback?.invoke(info)
    }
}
