package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction

/**
 * The rebinding steps of the newer flow, which name the account by its encrypted uid and know both
 * the account's number (helloMobile) and the third party's (aliMobile).
 */
class NewChangeBindMobileImpl(context: Context, view: ILoginCheck.View) : ChangeBindMobileImpl(context, view) {

    fun checkNewMobile(phone: String?, helloMobile: String?, aliMobile: String?, code: String?, encryptUid: String?, login: Boolean) {
        rebind(RebindMobileAction(mobile = phone ?: aliMobile, oldMobile = helloMobile, code = code,
                encryptUid = encryptUid, changeType = CHANGE_TYPE_NEW), login)
    }

    fun checkOldMobile(helloMobile: String?, code: String?, encryptUid: String?, aliMobile: String?) {
        rebind(RebindMobileAction(mobile = helloMobile, oldMobile = helloMobile, code = code,
                encryptUid = encryptUid, changeType = CHANGE_TYPE_OLD), true)
    }

    /**
     * Binds the number to the account of a third-party login; [bindAction] names the binding
     * (appWechatBindPhoneNumber, appAliPayBindPhoneNumber) under user.auth.
     */
    fun bindMobile(phone: String?, code: String?, encryptUid: String?, login: Boolean, bindAction: String,
                   faceOrderId: String?, alipayUserId: String?) {
        val action = BindPhoneNumberAction("user.auth.$bindAction", phone, code, encryptUid, faceOrderId, alipayUserId)
        submit(login) { it.bindPhoneNumber(action).await(this) }
    }
}
