/*
 * Stores the auth token and phone number in process-wide fields, then opens the verification
 * screen with the URL and listener.
 */
package com.cytavel.identityverify

import android.content.Context
import com.cytavel.identityverify.activity.IdentityVerifyActivity

object IdentityVerify {

    var authToken: String? = null

    var phoneNum: String? = null

    fun start(context: Context, url: String, authToken: String, phoneNum: String?, listener: IdentityVerifyListener?) {
        this.authToken = authToken
        this.phoneNum = phoneNum
        IdentityVerifyActivity.start(context, url, listener)
    }

}
