/*
 * Declares the Retrofit API for the security center: recording config, authorization and reports,
 * emergency contacts and SMS, trip sharing, police records, vehicle checks and OSS upload tokens.
 * Every method POSTs its request object as the body to the relative path ".", so each call goes to
 * the base URL of whichever gateway Retrofit created the service (see SCNetClient). Most request
 * classes carry an @ActionValue string naming the operation instead. Responses come wrapped in
 * HiResponse, and each method returns an unstarted Call that the caller runs with execute or
 * enqueue.
 */
package com.cytavel.middle.securitycenter.net

import com.cytavel.middle.securitycenter.entity.CarCertResult
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest
import com.cytavel.middle.securitycenter.net.request.CarCheckRequest
import com.cytavel.middle.securitycenter.net.request.ConfirmCanOpenRequest
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.request.GetAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.GetLatestPaxJourneyRequest
import com.cytavel.middle.securitycenter.net.request.GetRecordStatusRequest
import com.cytavel.middle.securitycenter.net.request.GetSoundStatusByDriverIdRequest
import com.cytavel.middle.securitycenter.net.request.GetTCPFeedbackRequest
import com.cytavel.middle.securitycenter.net.request.OSSUploadTokenRequest
import com.cytavel.middle.securitycenter.net.request.RecordAuthorizeRequest
import com.cytavel.middle.securitycenter.net.request.RecordLackRequest
import com.cytavel.middle.securitycenter.net.request.ReportAudioRecordRequest
import com.cytavel.middle.securitycenter.net.request.SCSendEmergencySMSRequest
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.middle.securitycenter.net.request.SaveCallPoliceRequest
import com.cytavel.middle.securitycenter.net.request.SecurityCenterMainRequest
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.request.UpdateAutoShareRequest
import com.cytavel.middle.securitycenter.net.request.UpdateEmergencyRequest
import com.cytavel.middle.securitycenter.net.request.VideoOSSRequest
import com.cytavel.middle.securitycenter.net.result.AudioRecordLackResult
import com.cytavel.middle.securitycenter.net.result.AutoShareInfoResult
import com.cytavel.middle.securitycenter.net.result.GetRecordStatusResult
import com.cytavel.middle.securitycenter.net.result.GetSoundStatusByDriverIdResult
import com.cytavel.middle.securitycenter.net.result.LatestPaxJourney
import com.cytavel.middle.securitycenter.net.result.OSSTokenResult
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.result.ReportAudioRecordResult
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.net.result.SecurityMainResult
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface SecurityCenterService {

    /**
     * 获取各现场录音功能配置
     */
    @POST(".")
    @MustLogin
    fun getAudioConfig(@Body model: AudioConfigRequest): Call<HiResponse<Map<String?, String?>>>

    /**
     * 获取认证结果
     */
    @POST(".")
    @MustLogin
    fun getCarCheckResult(@Body model: CarCheckRequest): Call<HiResponse<CarCertResult>>

    /**
     * 判断当前行程能否开启现场录音
     */
    @POST(".")
    @MustLogin
    fun confirmCanOpen(@Body model: ConfirmCanOpenRequest): Call<HiResponse<Boolean>>

    /**
     * 获取安全联系人
     */
    @POST(".")
    @MustLogin
    fun getEmergencyContacts(@Body model: EmergencyContactRequest): Call<HiResponse<String?>>

    /**
     * 获取自动授权分享信息
     */
    @POST(".")
    @MustLogin
    fun getAutoShareInfo(@Body model: GetAutoShareRequest): Call<HiResponse<AutoShareInfoResult>>

    /**
     * 获取最近的乘客行程
     */
    @POST(".")
    @MustLogin
    fun getLatestPaxJourney(@Body model: GetLatestPaxJourneyRequest): Call<HiResponse<LatestPaxJourney>>

    /**
     * 获取录制授权状态
     */
    @POST(".")
    @MustLogin
    fun getRecordStatus(@Body model: GetRecordStatusRequest): Call<HiResponse<GetRecordStatusResult>>

    /**
     * 根据司机id获取录音状态
     */
    @POST(".")
    @MustLogin
    fun getSoundStatusByDriverId(@Body model: GetSoundStatusByDriverIdRequest): Call<HiResponse<GetSoundStatusByDriverIdResult>>


    /**
     * 获取TCP反馈
     */
    @POST(".")
    @MustLogin
    fun getTcpFeedback(@Body request: GetTCPFeedbackRequest): Call<HiResponse<Any?>>

    /**
     * 获取用户Oss上传鉴权key
     */
    @POST(".")
    @MustLogin
    fun getOssUploadToken(@Body request: OSSUploadTokenRequest): Call<HiResponse<OSSTokenResult>>

    /**
     * 行程中录音授权
     */
    @POST(".")
    @MustLogin
    fun authorizeRecord(@Body model: RecordAuthorizeRequest): Call<HiResponse<RecordAuthResult?>>

    /**
     * 上报录音缺失
     */
    @POST(".")
    @MustLogin
    fun reportRecordLack(@Body request: RecordLackRequest): Call<HiResponse<AudioRecordLackResult?>>

    /**
     * 上报录音
     */
    @POST(".")
    @MustLogin
    fun reportAudioRecord(@Body request: ReportAudioRecordRequest): Call<HiResponse<ReportAudioRecordResult?>>

    /**
     * 发送紧急短信
     */
    @POST(".")
    @MustLogin
    fun sendEmergencySms(@Body model: SCSendEmergencySMSRequest?): Call<HiResponse<Any?>>

    /**
     * 安心保障入口接口
     */
    @POST(".")
    @MustLogin
    fun getSafeGuarantee(@Body model: SafeGuaranteeRequest?): Call<HiResponse<SafeGuaranteeResult?>>

    /**
     * 保存报警记录
     */
    @POST(".")
    @MustLogin
    fun saveCallPolice(@Body model: SaveCallPoliceRequest?): Call<HiResponse<Any?>>

    /**
     * 安全中心主页面的列表信息
     */
    @POST(".")
    fun getSecurityCenterMain(@Body model: SecurityCenterMainRequest?): Call<HiResponse<SecurityMainResult?>>

    /**
     * 提交录音
     */
    @POST(".")
    @MustLogin
    fun submitRecord(@Body model: SubmitRecordRequest?): Call<HiResponse<Boolean?>>

    /**
     * 更新自动授权行程分享
     */
    @POST(".")
    @MustLogin
    fun updateAutoShare(@Body model : UpdateAutoShareRequest?): Call<HiResponse<Any?>>
    /**
     * 添加或更新联系人
     */
    @POST(".")
    @MustLogin
    fun updateEmergencyContact(@Body model: UpdateEmergencyRequest?): Call<HiResponse<Any?>>

    /**
     * 获取视频上传token
     */
    @POST(".")
    @MustLogin
    fun getVideoOssToken(@Body model: VideoOSSRequest?): Call<HiResponse<OSSTokenResult?>>

}
