package com.cytavel.poi.router

import android.app.Activity
import android.content.Context
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.map.HLPHPOIMapSelectActivity
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.servicepoi.model.HLPHPOIServiceSingleInstance
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.servicepoi.service.IHLPHPOIMethodService

class HLPHPOIMethodServiceImpl : IHLPHPOIMethodService {
    @Volatile
    private var commonAddressDataRepo: HLPHPOICommonAddressDataRepo? = null

    /**
     * Builds the repo once per service instance. The volatile read skips the lock after the first
     * build, and the second null check inside the lock stops two threads from each building one.
     * The context from the first call is kept for later calls.
     */
    private fun getCommonAddressDataRepo(context: Context): HLPHPOICommonAddressDataRepo {
        return commonAddressDataRepo ?: synchronized(this) {
            commonAddressDataRepo ?: HLPHPOICommonAddressDataRepo(context).also {
                commonAddressDataRepo = it
            }
        }
    }

    /**
     * The caller passes selectCity and pageType directly here, whereas openPoi derives selectCity
     * from the page type.
     */
    override fun openPoiLegacy(
        context: Context,
        businessType: Int,
        pageType: Int,
        poiAddress: HLPHPOIAddress?,
        selectCity: Boolean,
        dataSource: IHLPHPOIDataSource?,
        customMapSelectActivity: Class<out Activity>?,
        ubtParams: Map<String, String>?,
        callback: ((HLPHPOIAddress) -> Unit)?
    ) {
        val searchArg =
            HLPHPOISearchArg(businessType, pageType)
        searchArg.poiAddress = poiAddress
        searchArg.selectCity = selectCity
        searchArg.ubtParams = ubtParams
        searchArg.customMapSelectActivity = customMapSelectActivity
        dataSource?.let {
            // The key is the current time in milliseconds as a string. Only the key goes into the
            // arg, and the data source itself stays in the shared map under that key.
            val dataSourceKey = System.currentTimeMillis().toString()
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey] = dataSource
            searchArg.dataSourceKey = dataSourceKey
        }
        callback?.let {
            // Made the same way as the data source key, but stored in the separate callback map.
            val callbackKey = System.currentTimeMillis().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey] = it
            searchArg.callbackKey = callbackKey
        }
        HLPHPOISearchMainActivity.start(context, searchArg)
    }

    /**
     * Unlike openMapSelectPage, no poi or start address is set on the arg.
     */
    override fun openMapSelectPoi(
        context: Context,
        businessType: Int,
        pageType: Int,
        dataSource: IHLPHPOIDataSource?,
        customMapSelectActivity: Class<out Activity>?,
        ubtParams: Map<String, String>?,
        callback: ((HLPHPOIAddress) -> Unit)?
    ) {
        val mapSelectArg =
            HLPHPOIMapSelectArg(businessType, pageType)
        mapSelectArg.ubtParams = ubtParams
        mapSelectArg.customMapSelectActivity = customMapSelectActivity
        dataSource?.let {
            val dataSourceKey = System.currentTimeMillis().toString()
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey] = it
            mapSelectArg.dataSourceKey = dataSourceKey
        }
        callback?.let {
            val callbackKey = System.currentTimeMillis().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey] = it
            mapSelectArg.callbackKey = callbackKey
        }
        HLPHPOIMapSelectActivity.start(context, mapSelectArg)
    }

    override fun openCommonAddress(context: Context, businessType: Int, ubtParams: Map<String, String>?) {
        val arg = HLPHPOICommonAddressActivity.CommonAddressActivityArgs(businessType)
        arg.ubtParams = ubtParams
        HLPHPOICommonAddressActivity.start(context, arg)
    }

    /**
     * Passes the repo's pair through unchanged.
     */
    override suspend fun fetchCommonAddressResult(context: Context): Pair<Boolean, HLPHPOICommonAddressResult> {
        return getCommonAddressDataRepo(context).getCommonAddressesAndSyncStatus()
    }

    override fun saveCommonAddresses(
        context: Context,
        commonAddresses: HLPHPOICommonAddressResult,
        addressTypeList: List<Int>) {
        // Writes through the shared repo without any network call at this level.
        getCommonAddressDataRepo(context).saveToLocal(commonAddresses, addressTypeList)
    }

    override suspend fun batchUploadCommonAddresses(
        context: Context,
        oldCommonAddresses: HLPHPOICommonAddressResult?,
        addressTypeList: List<Int>?): Boolean {
        return getCommonAddressDataRepo(context).batchUploadAddress(oldCommonAddresses, addressTypeList)
    }

    override suspend fun addCommonAddress(
        context: Context,
        isAdd: Boolean,
        addressType: Int,
        newAddress: HLPHPOICommonAddress?
    ): Pair<Boolean, String?> {
        // The middle value of the repo result is dropped. Only the success flag and the error
        // message reach the caller.
        val (success, _, errorMessage) = getCommonAddressDataRepo(context).addCommonAddress(isAdd, addressType, newAddress)
        return Pair(success, errorMessage)
    }

    override suspend fun updateCloudSync(
        context: Context,
        enabled: Boolean
    ): Pair<Boolean, Boolean?> {
        val response = getCommonAddressDataRepo(context).setCloudUploadFlag(enabled)
        // data is null when the response carries no payload.
        val data: FrequentAddressGreyResult? = response.data
        // The second value is null whenever data is null, even if the call reports success.
        return Pair(response.isSuccess(), data?.isUploadAddress())
    }

    override fun openPoi(
        context: Context,
        params: HLPHPOIParams,
        callback: ((HLPHPOIAddress) -> Unit)?) {
        var dataSourceKey: String? = null
        var callbackKey: String? = null

        params.dataSource?.let {
            dataSourceKey = System.currentTimeMillis().toString()
            // dataSourceKey is a var captured in a lambda, so Kotlin cannot smart-cast it. The !!
            // holds because the key is assigned on the line above.
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey!!] = it
        }
        callback?.let {
            callbackKey = System.currentTimeMillis().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey!!] = it
        }

        // Page types 0 and 1 open search, 2 opens the map picker and 3 opens common addresses. Any
        // other value opens no page.
        when (params.pageType) {
            0, 1 -> {
                openSearchPage(context, params, dataSourceKey, callbackKey)
            }

            2 -> {
                openMapSelectPage(context, params, dataSourceKey, callbackKey)
            }

            3 -> {
                openCommonAddressPage(context, params)
            }
        }
    }

    private fun openSearchPage(
        context: Context,
        params: HLPHPOIParams,
        dataSourceKey: String?,
        callbackKey: String?) {
        // Here the second constructor value is searchAddressType, while openPoiLegacy passes
        // pageType in that position.
        val arg =
            HLPHPOISearchArg(
                params.businessType,
                params.searchAddressType
            ).also {
                // Only page type 0 turns on city selection. Type 1 opens the same search page with
                // it off.
                it.selectCity = params.pageType == 0
                it.poiAddress = params.poiAddress
                it.startPoiAddress = params.startPoiAddress
                it.customMapSelectActivity = params.customMapSelectActivity
                it.ubtParams = params.ubtParams
                it.dataSourceKey = dataSourceKey
                it.callbackKey = callbackKey
            }
        HLPHPOISearchMainActivity.start(context, arg)
    }

    private fun openMapSelectPage(
        context: Context,
        params: HLPHPOIParams,
        dataSourceKey: String?,
        callbackKey: String?) {
        val arg =
            HLPHPOIMapSelectArg(
                params.businessType,
                params.searchAddressType
            ).also {
                it.poiAddress = params.poiAddress
                it.startPoiAddress = params.startPoiAddress
                it.customMapSelectActivity = params.customMapSelectActivity
                it.ubtParams = params.ubtParams
                it.dataSourceKey = dataSourceKey
                it.callbackKey = callbackKey
            }
        HLPHPOIMapSelectActivity.start(context, arg)
    }

    // 用于管理常用地址页面
    private fun openCommonAddressPage(
        context: Context,
        params: HLPHPOIParams) {
        val arg =
            HLPHPOICommonAddressActivity.CommonAddressActivityArgs(params.businessType
            ).also {
                it.ubtParams = params.ubtParams
            }
        HLPHPOICommonAddressActivity.start(context, arg)
    }

}
