/*
 * Batches five homepage lookups (vehicle config, city-open flags, passenger city status, grey
 * results and A/B results) into one merged request, and gives each lookup a suspend getter that
 * reads its own slice of that merged result. The overrides supply the batch key, the request
 * object, each action's parameters and the interface name to MergeInterfaceRepo. Each getter asks
 * fetchMergeResult for its action key first. Only when that call succeeds with non-null data does
 * it wrap the data in a new HiResponse; otherwise it issues a standalone service call. The private
 * action constants at the bottom are the link between the parameters sent and the slices read
 * back.
 */
package com.cytavel.hitch.business.home.mergeinterface

import com.cytavel.hitch.business.home.mergeinterface.model.HomepageCombineConfigRequest
import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.model.api.AbTestGreyRequest
import com.cytavel.hitch.business.main.common.model.api.GetGreyResultRequest
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyResult
import com.cytavel.hitch.business.main.passenger.model.api.GetCityOpenRequest
import com.cytavel.hitch.business.main.passenger.model.entity.HitchCityOpenStatus
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.awaitResult
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.vehicle.MergeInterfaceRepo
import com.cytavel.vehicle.configdata.model.api.VehicleCityExpressOpenRequest
import com.cytavel.vehicle.configdata.model.api.VehicleMainConfigRequest
import com.cytavel.vehicle.configdata.model.entity.VehicleConfigInfo
import com.cytavel.vehicle.configdata.model.repo.ConfigDataRepo
import com.cytavel.vehicle.model.MergeInterfaceRequest

object HomepageCombineConfigRepo : MergeInterfaceRepo() {

    override fun getBatchKey(): String {
        return homepageCombineConfig
    }

    override fun buildRequest(): MergeInterfaceRequest {
        return HomepageCombineConfigRequest()
    }

    /**
     * Each map key is the same action constant that a getter later passes to fetchMergeResult.
     * Renaming one constant therefore changes both sides at once. The city code is read anew on
     * every call, and the two grey keys for isOpenCombined are joined into one comma-separated
     * string.
     */
    override fun getActionParams(): HashMap<String, HashMap<String, *>> {
        return hashMapOf<String, HashMap<String, *>>(
            configInfoCombined to hashMapOf("cityCode" to getCurrentCityCode()),
            isOpenCombined to hashMapOf(
                "greyKeys" to "deliver.open.city,economic.open.city",
                "cityCode" to getCurrentCityCode()
            ),
            passengerIsOpen to hashMapOf("currentCityCode" to getCurrentCityCode()),
            greyResult to hashMapOf("greyKey" to HitchGreyConfigManager.getGreyKeys()),
            abTest to hashMapOf("greyKey" to HitchABTestManager.AB_TEST_PARAMS)
        )
    }

    override fun getInterfaceName(): String {
        return "hitch"
    }


    /**
     * 获取配置信息
     */
    suspend fun getVehicleMainConfig(callback: ApiCallback? = null): HiResponse<VehicleConfigInfo> {
        val batchResult =
            fetchMergeResult(configInfoCombined, VehicleConfigInfo::class.java)
        // The null check in this same condition is what allows the !! here. The batch code and msg
        // are copied, so callers see the batch status rather than a synthetic one.
        if (batchResult.isSuccess && null != batchResult.data) {
            return HiResponse(batchResult.code, batchResult.msg, batchResult.data!!)
        }
        val request = VehicleMainConfigRequest()
        // The fallback skips the batch and passes silent = true to awaitResult, like the other
        // vehicle and passenger fallbacks.
        return ConfigDataRepo.configService.vehicleMainConfigService(request)
            .awaitResult(callback, silent = true)
    }

    /**
     * 获取配置 不会走缓存
     */
    suspend fun fetchVehicleMainConfig(callback: ApiCallback? = null): HiResponse<VehicleConfigInfo> {
        // Unlike getVehicleMainConfig, this never consults fetchMergeResult, so every call makes a
        // network request.
        val request = VehicleMainConfigRequest()
        return ConfigDataRepo.configService.vehicleMainConfigService(request)
            .awaitResult(callback, silent = true)
    }

    /**
     * 获取城市是否开通了同城配送
     */
    suspend fun isVehicleCityExpressOpen(
        greyKey: String = deliverOpenCity,
        cityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<Any> {
        // The batch slice was built from the fixed parameters in getActionParams. Only the
        // fallback request below takes greyKey from the caller.
        val batchResult = fetchMergeResult(isOpenCombined, Any::class.java)
        if (batchResult.isSuccess && null != batchResult.data) {
            return HiResponse(batchResult.code, batchResult.msg, batchResult.data!!)
        }
        val request = VehicleCityExpressOpenRequest()
        request.greyKeys = greyKey
        return ConfigDataRepo.configService.isVechileCityExpressOpen(request)
            .awaitResult(callback, silent = true)
    }


    /**
     * 是否在开通城市列表
     */
    suspend fun isCityOpen2(
        cityCode: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchCityOpenStatus> {
        val batchResult =
            fetchMergeResult(passengerIsOpen, HitchCityOpenStatus::class.java)
        if (batchResult.isSuccess && null != batchResult.data) {
            return HiResponse(batchResult.code, batchResult.msg, batchResult.data!!)
        }
        val request = GetCityOpenRequest()
        // In the fallback the caller's cityCode is used, whereas the batch slice was built with
        // getCurrentCityCode().
        request.currentCityCode = cityCode
        return HitchNetClient.getPassengerService().isCityOpen(request)
            .awaitResult(callback, silent = true)
    }

    /**
     * 获取灰度结果
     */
    suspend fun getGreyResult2(
        greyKeys: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchGreyResult> {
        // A null cityCode leaves the request with whatever cityCode GetGreyResultRequest sets by
        // default.
        return getGreyResultByCityCode(
            greyKeys,
            callback,
            null
        )
    }

    suspend fun getGreyResultByCityCode(
        greyKeys: String,
        callback: ApiCallback? = null,
        cityCode: String?
    ): HiResponse<HitchGreyResult> {
        val batchResult =
            fetchMergeResult(greyResult, HitchGreyResult::class.java)
        if (batchResult.isSuccess && null != batchResult.data) {
            return HiResponse(batchResult.code, batchResult.msg, batchResult.data!!)
        }
        val request = GetGreyResultRequest(greyKeys)
        // The request's city is replaced only when the caller gives one.
        if (cityCode != null) {
            request.cityCode = cityCode
        }
        // This path uses await rather than awaitResult and passes no silent flag.
        return HitchNetClient.commonService.getGreyResult(request).await(callback)
    }

    /**
     * 获取 AB 实验灰度结果
     */
    suspend fun getAbGreyResult2(
        greyKeys: String,
        callback: ApiCallback? = null
    ): HiResponse<HitchGreyResult> {
        val batchResult =
            fetchMergeResult(abTest, HitchGreyResult::class.java)
        if (batchResult.isSuccess && null != batchResult.data) {
            return HiResponse(batchResult.code, batchResult.msg, batchResult.data!!)
        }
        val request = AbTestGreyRequest(greyKeys)
        // Like getGreyResultByCityCode, this fallback uses await with only the callback.
        return HitchNetClient.commonService.getAbGreyResult(request).await(callback)
    }


    /**
     * Each constant names one action inside the merged request. The matching getter uses the same
     * constant to pick that action's result.
     */
    private const val configInfoCombined = "hitch.common.configInfoCombined"
    private const val isOpenCombined = "hitch.common.isOpenCombined"
    private const val passengerIsOpen = "hitch.passenger.isOpen"
    private const val greyResult = "hitch.common.greyResult"
    private const val abTest = "hitch.common.ab"

    /**
     * These are public so that callers can pass them as greyKey. deliverOpenCity is the default in
     * isVehicleCityExpressOpen.
     */
    const val deliverOpenCity = "deliver.open.city"
    const val economicOpenCity = "economic.open.city"

    /**
     * getBatchKey returns this value to identify the whole combined batch.
     */
    private const val homepageCombineConfig = "homepage.combine.config"
}
