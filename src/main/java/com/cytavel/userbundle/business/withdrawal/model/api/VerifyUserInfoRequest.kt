/*
 * Request model for the user ID verification call, carrying an ID card value that defaults to
 * empty.
 */
package com.cytavel.userbundle.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("com.alphapay.user.id.verify")
data class VerifyUserInfoRequest(var idCard: String? = ""):BaseApiModel()
