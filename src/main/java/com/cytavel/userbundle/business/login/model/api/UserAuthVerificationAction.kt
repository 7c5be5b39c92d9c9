/*
 * Parameters for the user.auth.verification action; mobile, verificationAuthToken and encryptUid
 * are nullable but default to empty text.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.auth.verification")
class UserAuthVerificationAction(
    var mobile: String? = "",
    var verificationAuthToken: String? = "",
    var encryptUid: String? = ""
) : BaseApiModel()
