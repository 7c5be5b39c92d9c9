/*
 * Decides whether the user's stored phone number passes verification. verificationPhoneAsync runs
 * a server phone check and stores its code in checkResult. dealVerificationResult then takes that
 * Boolean and, on failure, opens HitchConfirmPhoneActivity directly or after a SIM-card check.
 * Await the Deferred before calling dealVerificationResult, because it reads checkResult. Every
 * SIM result is stored in simCheckResult and logged by trackSimCheck, where role 2 picks the
 * driver pages and any other role picks the passenger pages.
 */
package com.cytavel.hitch.business.phone

import android.content.Context
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.toJson
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.check.IUserAccountCheckService
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class PhoneVerification(var context: Context?) {

    /**
     * Read once when the object is built. It is an empty string when there is no accessor or no
     * stored phone.
     */
    private val phone: String = DBAccessor.getInstance()?.userDBAccessor?.phone ?: ""

    /**
     * This is the code from the last server check. It stays 0 until verificationPhoneAsync stores
     * a code.
     */
    private var checkResult = 0

    /**
     * Set to 1 for UNMATCH, 2 for FAIL and 3 for any other state, including null. It keeps its
     * starting 2 when no listener callback runs.
     */
    private var simCheckResult = 2

    private var sourceType = 1
    private var role: Int = 2

    private val tag = this.javaClass.simpleName

    /**
     * This setter and setSourceType return this, so calls can be chained before the checks run.
     */
    fun setRole(role: Int): PhoneVerification {
        this.role = role
        return this
    }


    fun setSourceType(sourceType: Int): PhoneVerification {
        this.sourceType = sourceType
        return this
    }

    suspend fun dealVerificationResult(checkResult: Boolean): Boolean {
        if (checkResult) {
            //手机检测成功，不需要再判断
            return true
        }
        // Server code 2 skips the SIM check: the confirmation page opens and the result is false.
        if (this.checkResult == 2) {
            context?.let { HitchConfirmPhoneActivity.startActivity(it, sourceType, role, this.checkResult) }
            return false
        }
        // Any exception, including the timeout after 5000 ms, counts as a pass (true), so no
        // confirmation page opens.
        val simCheckResult = try {
            withContext(Dispatchers.IO) {
                withTimeout(5000) {
                    checkPhoneBySimCard()
                }
            }
        } catch (e: Exception) {
            true
        }
        context?.let {
            if (!simCheckResult) HitchConfirmPhoneActivity.startActivity(it, sourceType, role, this.checkResult)
        }
        return simCheckResult
    }

    //手机检测
    fun verificationPhoneAsync(scope: CoroutineScope): Deferred<Boolean> {
        return scope.async {
            // Only codes 2 and 3 in a successful response give false. A failed request, null data
            // or any other code gives true. For example, code 3 sets checkResult to 3 and returns
            // false, and dealVerificationResult then tries the SIM check.
            val checkRes = HitchCommonRepo.phoneCheck(phone)
            if (checkRes.isSuccess) {
                checkRes.data?.let {
                    checkResult = it.code
                    if (it.code == 2 || it.code == 3) {
                        return@async false
                    }
                }
            }
            return@async true

        }
    }

    //sim卡检测
    private suspend fun checkPhoneBySimCard(): Boolean = suspendCancellableCoroutine { continuation ->
        context?.run {
            var isOpen = false
            // The SIM check runs only in the "pro" environment or when the key_test_sim flag is
            // set. Otherwise it resumes true and logs nothing.
            if (HitchComponent.environmentTag == "pro" || HitchSPConfig.getSpHandle(this).getBoolean("key_test_sim", false)) {
                isOpen = true
            }
            if (isOpen) {
                HelloRouter.getService(IUserAccountCheckService::class.java)?.checkPhoneBySimCard(
                        this,
                        phone,
                        object : ICheckPhoneBySimCardListener {
                            override fun onCheckResult(state: PhoneMatchState?) {
                                // Only UNMATCH fails. FAIL and unknown states give the user the
                                // benefit of the doubt.
                                val result = when (state) {
                                    PhoneMatchState.UNMATCH -> {
                                        simCheckResult = 1
                                        false
                                    }
                                    PhoneMatchState.FAIL -> {
                                        simCheckResult = 2
                                        true
                                    }
                                    else -> {
                                        simCheckResult = 3
                                        true
                                    }
                                }
                                // simCheckResult is assigned before this call, so the logged
                                // events carry the new value.
                                trackSimCheck(this@run)
                                continuation.resume(result)
                            }
                        }) ?: run {
                            // No service: this logs simCheckResult as it is, 2 at first.
                            trackSimCheck(this)
                            continuation.resume(true)
                        }
            } else {
                continuation.resume(true)
            }
        } ?: continuation.resume(true)
    }

    private fun trackSimCheck(context: Context) {
        // Both tracking calls send the same guid and SIM code. The first sends them as a JSON
        // additionValue, and the second sends them as a string map.
        val pageType = DBAccessor.getInstance().userDBAccessor.userGuid
        HitchUbt.onEvent(context, if (role == 2) HitchPageUbtLogValues.PAGE_DRIVER_SIM_CHENCK else HitchPageUbtLogValues.PAGE_PAX_SIM_CHENCK,
                *arrayOf("additionType" to "用户信息", "additionValue" to HashMap<String, Any>().apply {
                    put("userGuid", pageType ?: "")
                    put("sim_check_results", simCheckResult)
                }.toJson()))
        val map = HashMap<String, String>()
        map["userGuid"] = DBAccessor.getInstance().userDBAccessor.userGuid ?: ""
        map["sim_check_results"] = simCheckResult.toString()
        HitchUbt.trackPageHash(
                if (role == 2) HitchPageUbtLogValues.PAGE_DRIV_SIM_CHECK else HitchPageUbtLogValues.PAGE_PAX_SIM_CHECK,
                map)
    }

}
