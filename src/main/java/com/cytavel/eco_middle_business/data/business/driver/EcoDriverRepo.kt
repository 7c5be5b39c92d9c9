package com.cytavel.eco_middle_business.data.business.driver

import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco_middle_business.data.business.driver.model.DriverOrderDetail
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingOrderList
import com.cytavel.eco_middle_business.data.business.driver.model.DriverProcessingOrderRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitchplatform.utils.allPoolingTypes

/**
 * The driver's side of the eco security center, through the hitch driver requests.
 */
object EcoDriverRepo {

    /** 司机进行中行程: the request's journey types and scene, listed under list. */
    suspend fun getDriverProcessingList(request: DriverProcessingOrderRequest): ApiResult<DriverProcessingOrderList> {
        val response = HitchDriverRepo.getDriverProcessingListRequest(bizArr = request.journeyTypeList ?: allPoolingTypes(), sceneType = request.sceneType)
        return when (val result = ApiResult.result(response)) {
            is ApiResult.Success -> ApiResult.Success(DriverProcessingOrderList(result.data))
            is ApiResult.TokenError -> result
            is ApiResult.Error -> result
            else -> ApiResult.Error(response.code, response.msg)
        }
    }

    /** 司机行程详情 of the driver journey with the passenger journey */
    suspend fun getDriverOrderDetail(driverGuid: String, paxGuid: String): ApiResult<DriverOrderDetail> =
        ApiResult.result(HitchDriverRepo.driverOrderDetail(driverGuid, paxGuid))
}
