/*
 * Opens the search, map-select and common-address pages, and reads or writes common addresses
 * through a repo that is built on first use. Data source and callback objects are not put into the
 * page args. Each one is stored in a map on HLPHPOIServiceSingleInstance under a fresh random
 * UUID, and only that key travels in the arg. openPoi and openPoiSelect register these entries
 * first, then openPoiPage routes by pageType and removes them when no page that takes keys is
 * started. The suspend address methods share one repo and a cached cloud flag that later queries
 * can answer from.
 */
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
import com.cytavel.servicepoi.model.POISelectResult
import com.cytavel.servicepoi.service.IHLPHPOIMethodService
import java.util.UUID

class HLPHPOIMethodServiceImpl : IHLPHPOIMethodService {
    @Volatile
    private var commonAddressDataRepo: HLPHPOICommonAddressDataRepo? = null

    /**
     * This is double-checked locking. The volatile read avoids taking the lock once the repo
     * exists, and the second null check inside synchronized stops two threads from each building
     * one. The repo is built with the context of the first call and reused for every later call,
     * whatever context those calls pass.
     */
    private fun getCommonAddressDataRepo(context: Context): HLPHPOICommonAddressDataRepo {
        return commonAddressDataRepo ?: synchronized(this) {
            commonAddressDataRepo ?: HLPHPOICommonAddressDataRepo(context).also {
                commonAddressDataRepo = it
            }
        }
    }

    @Deprecated("use openPoi(context, params, callback)")
    override fun openPoi(
        context: Context,
        type: Int,
        dataType: Int,
        address: HLPHPOIAddress?,
        showCommonAddress: Boolean,
        source: IHLPHPOIDataSource?,
        customPage: Class<out Activity>?,
        extraParams: Map<String, String>?,
        callback: ((poiAddress: HLPHPOIAddress?) -> Unit)?
    ) {
        val dataSource = source
        // The search arg is built from loose arguments. Unlike openPoi(context, params, callback),
        // this path does not set selectCity, startPoiAddress or showMapSelect, so they keep
        // whatever HLPHPOISearchArg gives them.
        val searchArg =
            HLPHPOISearchArg(type, dataType)
        searchArg.poiAddress = address
        searchArg.showCommonAddress = showCommonAddress
        searchArg.ubtParams = extraParams
        searchArg.customMapSelectActivity = customPage
        dataSource?.let {
            // The key is a random UUID string. Only the key goes into the arg, and the data source
            // itself stays in the shared map under that key.
            val dataSourceKey = UUID.randomUUID().toString()
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey] = dataSource
            searchArg.dataSourceKey = dataSourceKey
        }
        // The callback is stored the same way in callbackMap and the page receives only its key;
        // with a null callback no key is set.
        callback?.let {
            val callbackKey = UUID.randomUUID().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey] = it
            searchArg.callbackKey = callbackKey
        }
        HLPHPOISearchMainActivity.start(context, searchArg)
    }

    @Deprecated("use openPoi(context, params, callback)")
    override fun openMapSelectPoi(
        context: Context,
        type: Int,
        dataType: Int,
        source: IHLPHPOIDataSource?,
        customPage: Class<out Activity>?,
        extraParams: Map<String, String>?,
        callback: ((poiAddress: HLPHPOIAddress?) -> Unit)?
    ) {
        val dataSource = source
        // In the map-select variant the arg carries no starting address, and the data source and
        // callback are registered under fresh keys as in the search variant.
        val mapSelectArg =
            HLPHPOIMapSelectArg(type, dataType)
        mapSelectArg.ubtParams = extraParams
        mapSelectArg.customMapSelectActivity = customPage
        dataSource?.let {
            val dataSourceKey = UUID.randomUUID().toString()
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey] = it
            mapSelectArg.dataSourceKey = dataSourceKey
        }
        callback?.let {
            val callbackKey = UUID.randomUUID().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey] = it
            mapSelectArg.callbackKey = callbackKey
        }
        HLPHPOIMapSelectActivity.startActivity(context, mapSelectArg)
    }

    @Deprecated("use openPoi(context, params, callback)")
    override fun openCommonAddress(context: Context, type: Int, extraParams: Map<String, String>) {
        // Only the type and ubtParams reach the page, and nothing is registered in the shared
        // maps.
        val arg = HLPHPOICommonAddressActivity.CommonAddressActivityArgs(type)
        arg.ubtParams = extraParams
        HLPHPOICommonAddressActivity.start(context, arg)
    }

    // Whether common addresses are kept in the cloud, as last read from the server.
    @Volatile
    private var cloudEnabled: Boolean? = null

    /**
     * The repo's sync status and addresses; no addresses give an empty result.
     */
    override suspend fun fetchCommonAddressResult(context: Context): Pair<Boolean, HLPHPOICommonAddressResult> {
        // Every fetch overwrites the cached cloud flag, so a later queryCommonAddressEnabled with
        // needRequest false returns this value without a request.
        val (uploadToCloud, result) = getCommonAddressDataRepo(context).getCommonAddressesAndSyncStatus()
        cloudEnabled = uploadToCloud
        return Pair(uploadToCloud, result ?: HLPHPOICommonAddressResult())
    }

    override fun saveCommonAddresses(
        context: Context,
        result: HLPHPOICommonAddressResult?,
        positions: List<Int>) {
        // A null result makes the method return before saveToLocal is called.
        getCommonAddressDataRepo(context).saveToLocal(result ?: return, positions)
    }

    override suspend fun saveCommonAddressResult(
        context: Context,
        result: HLPHPOICommonAddressResult?,
        positions: List<Int>): Boolean {
        // A null result yields false without calling batchUploadAddress; otherwise the repo's
        // upload outcome is returned unchanged.
        return getCommonAddressDataRepo(context).batchUploadAddress(result ?: return false, positions)
    }

    override suspend fun submitCommonAddress(
        context: Context,
        needSubmit: Boolean,
        position: Int,
        address: HLPHPOICommonAddress
    ): Pair<Boolean, String> {
        // The repo result is destructured by position: the first and third components are used and
        // the second is dropped. A null error message becomes an empty string, so callers never
        // receive null.
        val (success, _, errorMessage) = getCommonAddressDataRepo(context).addCommonAddress(needSubmit, position, address)
        return Pair(success, errorMessage.orEmpty())
    }

    /**
     * Asks the server only when needRequest is set or nothing is known yet; the first value tells
     * whether the answer is good.
     */
    override suspend fun queryCommonAddressEnabled(context: Context, needRequest: Boolean): Pair<Boolean, Boolean> {
        // Example: with needRequest false and an earlier fetch having cached true, the method
        // returns (true, true) at once. With needRequest true it always asks the repo.
        val known = cloudEnabled
        if (!needRequest && known != null) return Pair(true, known)
        val response = getCommonAddressDataRepo(context).queryCloudUploadFlag()
        val data: FrequentAddressGreyResult? = response.data
        // A missing data object counts as disabled.
        val enabled = data?.isUploadAddress == true
        // Only a successful response updates the cache; a failure leaves any earlier value in
        // place for the next call without needRequest.
        if (response.isSuccess()) cloudEnabled = enabled
        return Pair(response.isSuccess(), enabled)
    }

    override fun openPoi(
        context: Context,
        params: HLPHPOIParams,
        callback: ((poiAddress: HLPHPOIAddress?) -> Unit)?) {
        // Both keys stay null when there is no data source or callback, and openPoiPage passes
        // those nulls on to the page arg.
        var dataSourceKey: String? = null
        var callbackKey: String? = null

        params.dataSource?.let {
            dataSourceKey = UUID.randomUUID().toString()
            // The !! holds because the key was assigned on the line above, inside the same lambda.
            HLPHPOIServiceSingleInstance.dataSourceMap[dataSourceKey!!] = it
        }
        callback?.let {
            callbackKey = UUID.randomUUID().toString()
            HLPHPOIServiceSingleInstance.callbackMap[callbackKey!!] = it
        }
        openPoiPage(context, params, dataSourceKey, callbackKey)
    }

    override fun openPoiSelect(
        context: Context,
        params: HLPHPOIParams,
        callback: ((result: POISelectResult) -> Unit)?) {
        // The registration matches openPoi, but the result callback goes into callbackMap2 instead
        // of callbackMap.
        val dataSourceKey = params.dataSource?.let {
            UUID.randomUUID().toString().also { key -> HLPHPOIServiceSingleInstance.dataSourceMap[key] = it }
        }
        // The pages look the result callback (callbackMap2) up first, under the same key.
        val callbackKey = callback?.let {
            UUID.randomUUID().toString().also { key -> HLPHPOIServiceSingleInstance.callbackMap2[key] = it }
        }
        openPoiPage(context, params, dataSourceKey, callbackKey)
    }

    private fun openPoiPage(context: Context, params: HLPHPOIParams, dataSourceKey: String?, callbackKey: String?) {
        // pageType 0 and 1 open the search page, 2 opens the map-select page, 3 opens the
        // common-address page, and any other value opens no page.
        when (params.pageType) {
            0, 1 -> {
                openSearchPage(context, params, dataSourceKey, callbackKey)
            }

            2 -> {
                openMapSelectPage(context, params, dataSourceKey, callbackKey)
            }

            3 -> {
                openCommonAddressPage(context, params)
                // The common-address page takes no keys, so the entries just registered are
                // removed here; otherwise they would remain in the shared maps.
                releaseKeys(dataSourceKey, callbackKey)
            }

            else -> releaseKeys(dataSourceKey, callbackKey)
        }
    }

    /**
     * A callback key is removed from both maps because it may sit in either: callbackMap from
     * openPoi or callbackMap2 from openPoiSelect. Removing an absent key changes nothing.
     */
    private fun releaseKeys(dataSourceKey: String?, callbackKey: String?) {
        dataSourceKey?.let { HLPHPOIServiceSingleInstance.dataSourceMap.remove(it) }
        callbackKey?.let {
            HLPHPOIServiceSingleInstance.callbackMap.remove(it)
            HLPHPOIServiceSingleInstance.callbackMap2.remove(it)
        }
    }

    private fun openSearchPage(
        context: Context,
        params: HLPHPOIParams,
        dataSourceKey: String?,
        callbackKey: String?) {
        val arg =
            HLPHPOISearchArg(
                params.businessType,
                params.searchAddressType
            ).also {
                // Example: pageType 0 gives selectCity true and pageType 1 gives false. This flag
                // is the only difference between the two routes.
                it.selectCity = params.pageType == 0
                it.poiAddress = params.poiAddress
                it.startPoiAddress = params.startPoiAddress
                it.customMapSelectActivity = params.customMapSelectActivity
                it.ubtParams = params.ubtParams
                it.dataSourceKey = dataSourceKey
                it.callbackKey = callbackKey
                it.showMapSelect = params.showMapSelect
                it.showCommonAddress = params.showCommonAddress
            }
        HLPHPOISearchMainActivity.start(context, arg)
    }

    private fun openMapSelectPage(
        context: Context,
        params: HLPHPOIParams,
        dataSourceKey: String?,
        callbackKey: String?) {
        // Unlike the search arg, this arg gets sceneType but not selectCity, showMapSelect or
        // showCommonAddress.
        val arg =
            HLPHPOIMapSelectArg(
                params.businessType,
                params.searchAddressType
            ).also {
                it.poiAddress = params.poiAddress
                it.startPoiAddress = params.startPoiAddress
                it.customMapSelectActivity = params.customMapSelectActivity
                it.ubtParams = params.ubtParams
                it.sceneType = params.sceneType
                it.dataSourceKey = dataSourceKey
                it.callbackKey = callbackKey
            }
        HLPHPOIMapSelectActivity.startActivity(context, arg)
    }

    // 用于管理常用地址页面
    private fun openCommonAddressPage(
        context: Context,
        params: HLPHPOIParams) {
        // Only businessType and ubtParams are forwarded; the other params fields do not reach this
        // page.
        val arg =
            HLPHPOICommonAddressActivity.CommonAddressActivityArgs(params.businessType
            ).also {
                it.ubtParams = params.ubtParams
            }
        HLPHPOICommonAddressActivity.start(context, arg)
    }

}
