package com.cytavel.eco_middle_business.business.phone.verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco_middle_business.data.business.phone.model.EcoSendSmsResult
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.launch

/**
 * Verifies the logged-in user's phone: sends the SMS code (with the picture captcha when the
 * backend asks for one) and checks the code typed.
 */
class EcoVerifyCodeVm : ViewModel() {

    val state = MutableLiveData<ApiState.State>()
    private val sendSmsResult = MutableLiveData<EcoSendSmsResult>()
    private val verifyResult = MutableLiveData<Boolean>()
    private val captchaImage = MutableLiveData<String>()

    fun sendSmsResult(): LiveData<EcoSendSmsResult> = sendSmsResult

    fun verifyResult(): LiveData<Boolean> = verifyResult

    /** A new picture captcha, each time the backend answers a send with one. */
    fun captchaImage(): LiveData<String> = captchaImage

    private val phone: String
        get() = DBAccessor.getInstance().getUserAccessor().getPhone().orEmpty()

    fun sendSms() = sendSmsWithCaptcha(null)

    fun sendSmsWithCaptcha(captcha: String?) {
        viewModelScope.launch {
            val result = HitchCommonRepo.sendSmsCode(phone, captcha)
            val data = result.data
            if (result.isSuccess && data != null) {
                sendSmsResult.value = EcoSendSmsResult(data.imageCaptcha, data.ok, data.imageStatus)
                if (!data.ok && data.imageCaptcha.isNotEmpty()) {
                    captchaImage.value = data.imageCaptcha
                }
            } else {
                handleApi(result)
            }
        }
    }

    fun verifyCode(code: String) {
        viewModelScope.launch {
            state.value = ApiState.showLoading()
            val result = HitchCommonRepo.verifySmsCode(phone, code)
            state.value = ApiState.hideLoading()
            if (result.isTokenError) {
                state.value = ApiState.tokenError()
            } else {
                verifyResult.value = result.isSuccess
            }
        }
    }

    private fun handleApi(result: HiResponse<*>) {
        if (result.isTokenError) {
            state.value = ApiState.tokenError()
        } else if (result.isApiFailed) {
            state.value = ApiState.error(result.code, result.msg)
        }
    }
}
