/*
 * Compares an 11-character user-entered phone with a masked number from SIM quick login and
 * reports MATCH, UNMATCH or FAIL to the listener. A masked number cached in shared preferences is
 * used first. When none is cached, the quick-login platform chosen through MobTechAuthUtil fetches
 * one asynchronously, caches it and then runs the same comparison. Every path that cannot compare
 * reports FAIL.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard

import android.content.Context
import android.text.TextUtils
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState

class CheckUserPhoneUtils {

    companion object {

        private fun matchPhone(
            encryptPhone: String,
            listener: ICheckPhoneBySimCardListener,
            userPhone: String
        ) {
            // Compares the text before the first '*' with the first three characters of userPhone,
            // and the text after the last '*' with its last four. For example, "138****5678"
            // against "13812345678" gives "138" and "5678" on both sides, so MATCH. A masked
            // prefix of any other length never equals the three-character slice and gives UNMATCH.
            val prefix = encryptPhone.substringBefore("*")
            val suffix = encryptPhone.substringAfterLast("*")
            val userPhonePrefix = userPhone.slice(0..2)
            val userPhoneSuffix = userPhone.slice(userPhone.length - 4 until userPhone.length)
            if (prefix == userPhonePrefix && suffix == userPhoneSuffix) {
                listener.onCheckResult(PhoneMatchState.MATCH)
            } else {
                listener.onCheckResult(PhoneMatchState.UNMATCH)
            }
        }

        /**
         * 检查sim卡号码是否和用户填写的相同
         */
        @JvmStatic
        fun checkPhoneBySimCard(
            context: Context,
            userPhone: String,
            listener: ICheckPhoneBySimCardListener
        ) {
            // Any other length skips to the FAIL at the end, which also keeps the slices in
            // matchPhone within bounds.
            if (userPhone.length == 11) {
                val securityPhone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                    .getString("user_login_quick_login_phone")

                // TextUtils.isEmpty treats null and "" alike, so both trigger a fresh lookup from
                // the platform.
                if (TextUtils.isEmpty(securityPhone)) {
                    val sdkType = MobTechAuthUtil
                        .getQuickLoginPlatformSdkType(context)
                    val platform: QuickLoginPlatform? =
                        sdkType?.let { HelloThirdPartyAuth.getTargetPlatform(it) }
                    if (platform != null) {
                        platform.getPhoneInfo(object : AuthListener<String> {
                            override fun onSuccess(result: String?) {
                                onPhoneObtained(result as String?)
                            }

                            override fun onFailed(code: String, errMsg: String) {
                                listener.onCheckResult(PhoneMatchState.FAIL)
                            }

                            // A null phone is not cached and reports FAIL.
                            private fun onPhoneObtained(phone: String?) {
                                if (phone != null) {
                                    // Any non-null phone is cached, even one without '*'. Later
                                    // calls then take the cached branch and report FAIL without
                                    // querying the platform again.
                                    SPHandle.getInstance(context, "sp_user_login_quick_login")
                                        .putString("user_login_quick_login_phone",phone)
                                    if (phone.contains("*")) {
                                        matchPhone(phone, listener, userPhone)
                                    } else {
                                        listener.onCheckResult(PhoneMatchState.FAIL)
                                    }
                                } else {
                                    listener.onCheckResult(PhoneMatchState.FAIL)
                                }
                            }
                        })
                    }
                    // With no SDK type or no matching platform, FAIL is reported synchronously.
                    if (platform == null) {
                        listener.onCheckResult(PhoneMatchState.FAIL)
                    }
                    // Returning here keeps the trailing FAIL from being sent on top of the
                    // asynchronous result.
                    return
                } else {
                    if (securityPhone.contains("*")) {
                        matchPhone(securityPhone, listener, userPhone)
                        return
                    }
                }
            }
            listener.onCheckResult(PhoneMatchState.FAIL)
        }
    }

}
