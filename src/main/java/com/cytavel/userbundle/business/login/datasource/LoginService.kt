package com.cytavel.userbundle.business.login.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.changemobile.bindmobile.BindPhoneNumberAction
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.DeviceLoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.CheckTokenResult
import com.cytavel.userbundle.business.login.model.entity.CheckWeChatSMSResult
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login's gateway calls: codes (SMS, voice, swipe-checked), the logins themselves (code,
 * carrier one-tap, WeChat, third-party auth), and what they rest on (auth strings, token check,
 * the login problems list).
 */
interface LoginService {

    @POST(".")
    fun sendCaptcha(@Body action: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST(".")
    fun sendCodeWithImageCaptcha(@Body request: GetCaptchaRequest): Call<HiResponse<CaptchaInfo>>

    @POST(".")
    fun getImageCaptcha(@Body request: GetImageCaptchaRequest): Call<HiResponse<CaptchaInfo>>

    @POST(".")
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

    @POST(".")
    fun sendVoiceCode(@Body action: VoiceVerificationCodeAction): Call<HiResponse<Any>>

    @POST(".")
    fun getSlideCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST(".")
    fun login(@Body action: LoginAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun quickLogin(@Body request: QuickLoginRequest): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun deviceLogin(@Body action: DeviceLoginAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun aliLogin(@Body action: LoginAuthAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun weChatLogin(@Body action: WeChatLoginAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun checkWeChatSMS(@Body action: CheckWeChatSMSAction): Call<HiResponse<CheckWeChatSMSResult>>

    @POST(".")
    fun thirdAuthLogin(@Body action: ThirdAuthLoginAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun getAuthInfo(@Body action: AuthAction): Call<HiResponse<AuthInfo>>

    @POST(".")
    fun appCheckToken(@Body action: AppCheckToken): Call<HiResponse<CheckTokenResult>>

    @POST(".")
    fun getApolloConfig(@Body action: UserConfigApolloAction): Call<HiResponse<List<ProblemInfo>>>

    @POST(".")
    fun rebindMobile(@Body action: RebindMobileAction): Call<HiResponse<LoginInfo>>

    @POST(".")
    fun bindPhoneNumber(@Body action: BindPhoneNumberAction): Call<HiResponse<LoginInfo>>
}
