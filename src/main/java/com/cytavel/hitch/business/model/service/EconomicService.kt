/*
 * Declares the Retrofit calls used around driver registration: configuration and permit lookups,
 * city and registration grey checks, OCR of licences and vehicles, loading a driver's other cars,
 * second-car registration and audit results. Every method sends a POST to the relative path ".",
 * so all requests go to the base URL of the Retrofit instance. Only the body type and the declared
 * response type tell the calls apart on the client side. Nothing is sent until the returned Call
 * is executed or enqueued, and a Call runs once, so a retry needs clone().
 */
package com.cytavel.hitch.business.model.service

import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReps
import com.cytavel.express.repo.driverAuth.model.FilmOcrGreyReq
import com.cytavel.express.repo.user.model.req.OcrCarInfoGetRequest
import com.cytavel.express.repo.user.model.req.OcrGetRequest
import com.cytavel.express.repo.user.model.res.OcrCarResponse
import com.cytavel.hitch.business.economic.common.model.api.CityGreyRequest
import com.cytavel.hitch.business.economic.common.model.api.EcoRegisterConfigNewRequest
import com.cytavel.hitch.business.economic.common.model.api.EcoRegisterConfigRequest
import com.cytavel.hitch.business.economic.common.model.entity.CityGreyResult
import com.cytavel.hitch.business.economic.common.model.entity.EcoRegisterConfigNewResult
import com.cytavel.hitch.business.economic.common.model.entity.EcoRegisterConfigResult
import com.cytavel.hitch.business.main.driver.model.api.DriverAuditRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverBaseInfoRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverPermitRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverReregisterCheckRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverShowOnePressAuthRequest
import com.cytavel.hitch.business.main.driver.model.api.DriverShowOnePressAuthResult
import com.cytavel.hitch.business.main.driver.model.api.EcoConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverRegisterGreyConfigRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchLoadTwoCarsRequest
import com.cytavel.hitch.business.main.driver.model.api.HitchTwoRegisterRequest
import com.cytavel.hitch.business.main.driver.model.api.ProvideFuseRegisterRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverPermitResp
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult
import com.cytavel.hitch.business.main.driver.model.entity.EcoConfigResponse
import com.cytavel.hitch.business.main.driver.model.entity.ProvideFuseRegisterResult
import com.cytavel.hitch.business.main.driver.model.entity.RegisterCarConfig
import com.cytavel.hitch.business.main.driver.model.entity.RegisterTwoCarEntity
import com.cytavel.hitch.business.main.driver.model.entity.VehicleOtherCarResponse
import com.cytavel.networking.http.core.HiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Retrofit's create() builds a proxy from these annotations. Each Call it returns wraps a
 * HiResponse, so the server's envelope is parsed before the typed payload is reached.
 */
interface EconomicService {

    /**
     * This method and the next two are the only ones in this interface without the MustLogin
     * marker.
     */
    @POST(".")
    fun getEcoRegisterConfigResult(@Body policyConfigRequest: EcoRegisterConfigRequest): Call<HiResponse<EcoRegisterConfigResult>>

    /**
     * Posts to the same path as the previous method with a different request type. The declared
     * result type is what the converter parses the payload into.
     */
    @POST(".")
    fun getEcoRegisterConfigNewResult(@Body policyConfigRequest: EcoRegisterConfigNewRequest
    ): Call<HiResponse<EcoRegisterConfigNewResult>>

    /**
     * 获取营运/顺风车司机配置信息
     */
    @POST(".")
    fun getEcoDriverConfig(@Body request: EcoConfigRequest): Call<HiResponse<EcoConfigResponse>>

    /**
     * From here to the end of the file, every method carries MustLogin.
     */
    @MustLogin
    @POST(".")
    fun getPermitResult(@Body permitRequest: DriverPermitRequest): Call<HiResponse<DriverPermitResp>>

    /**
     * Returns the grey configuration as a RegisterCarConfig built from the sent
     * HitchDriverRegisterGreyConfigRequest.
     */
    @MustLogin
    @POST(".")
    fun getDriverGreyConfig(
        @Body baseInfoRequest: HitchDriverRegisterGreyConfigRequest
    ): Call<HiResponse<RegisterCarConfig>>

    /**
     * The payload is typed as String rather than a model, so any structure inside it is left to
     * the caller to read.
     */
    @MustLogin
    @POST(".")
    fun getBaseInfoResult(@Body baseInfoRequest: DriverBaseInfoRequest): Call<HiResponse<String>>

    /**
     * The payload is a List, so the caller gets every entry the server returns instead of a single
     * object.
     */
    @MustLogin
    @POST(".")
    fun getDriverShowOnePressAuthInfo(
        @Body request: DriverShowOnePressAuthRequest
    ): Call<HiResponse<List<DriverShowOnePressAuthResult>>>

    /**
     * Sends a DriverReregisterCheckRequest and receives a DriverReregisterCheckResult describing
     * the check.
     */
    @MustLogin
    @POST(".")
    fun getDriverReregiterInterception(
        @Body request: DriverReregisterCheckRequest): Call<HiResponse<DriverReregisterCheckResult>>


    /**
     * Returns the audit state as a DriverAudit object.
     */
    @MustLogin
    @POST(".")
    fun getDriverAuthResult(@Body request: DriverAuditRequest): Call<HiResponse<DriverAudit>>

    /**
     * 城市灰度
     */
    @MustLogin
    @POST(".")
    fun getCityGreyResult(@Body request: CityGreyRequest): Call<HiResponse<CityGreyResult>>


    /**
     * OCR车辆网约车信息
     */
    @MustLogin
    @POST(".")
    fun pareOCRCar(@Body request: OcrGetRequest): Call<HiResponse<String>>

    /**
     * 加载车辆信息
     */
    @MustLogin
    @POST(".")
    fun loadCarInfo(@Body request: OcrCarInfoGetRequest): Call<HiResponse<OcrCarResponse>>

    /**
     * OCR行驶证信息
     */
    @MustLogin
    @POST(".")
    fun pareOCRDrivingLicense(@Body request: OcrGetRequest): Call<HiResponse<String>>

    /**
     * OCR驾驶证信息
     */
    @MustLogin
    @POST(".")
    fun pareOCRDriverLicense(@Body request: OcrGetRequest): Call<HiResponse<String>>


    /**
     * Loads the driver's other vehicles into a single VehicleOtherCarResponse built from the
     * HitchLoadTwoCarsRequest.
     */
    @MustLogin
    @POST(".")
    fun getOthersCars(@Body request: HitchLoadTwoCarsRequest): Call<HiResponse<VehicleOtherCarResponse>>


    /**
     * 司机注册第二台营运车
     */
    @MustLogin
    @POST(".")
    fun twoCarRegister(@Body request: HitchTwoRegisterRequest): Call<HiResponse<RegisterTwoCarEntity>>

    /**
     * 胶片OCR识别并灰度接口
     */
    @MustLogin
    @POST(".")
    fun filmOcrGrey(@Body request: FilmOcrGreyReq): Call<HiResponse<FilmOcrGreyReps>>

    /**
     * Posts a ProvideFuseRegisterRequest and returns a ProvideFuseRegisterResult, through the same
     * path and envelope as every other call here.
     */
    @MustLogin
    @POST(".")
    fun provideFuseRegister(@Body request: ProvideFuseRegisterRequest): Call<HiResponse<ProvideFuseRegisterResult>>
}
