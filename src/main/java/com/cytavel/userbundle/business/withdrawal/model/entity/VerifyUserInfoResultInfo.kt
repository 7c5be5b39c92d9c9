/*
 * Serializable verification outcome: a pass flag that defaults to false, plus an optional error
 * message.
 */
package com.cytavel.userbundle.business.withdrawal.model.entity

import java.io.Serializable

data class VerifyUserInfoResultInfo (var verifyResult :Boolean=false,var errorMsg:String?="") :Serializable
