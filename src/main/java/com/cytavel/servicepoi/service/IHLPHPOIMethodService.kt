/*
 * Contract for opening place pickers and for reading, saving, checking and submitting common
 * addresses. The three deprecated openers take their options as loose arguments and point callers
 * to openPoi with an HLPHPOIParams bundle. The common-address operations are suspending, except
 * saveCommonAddresses, which is a plain call with no return value.
 */
package com.cytavel.servicepoi.service

import android.app.Activity
import android.content.Context
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.model.HLPHPOIParams
import com.cytavel.servicepoi.model.IHLPHPOIDataSource
import com.cytavel.servicepoi.model.POISelectResult

interface IHLPHPOIMethodService {

    @Deprecated(
        "该方法已废弃，请使用openPoi(context: Context, params: HLPHPOIParams, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null)"
    )
    /**
     * Defaults to type 9 and dataType 2. The callback receives a nullable address.
     */
    fun openPoi(
        context: Context, type: Int = 9, dataType: Int = 2, address: HLPHPOIAddress? = null,
        showCommonAddress: Boolean = false, source: IHLPHPOIDataSource? = null, customPage: Class<out Activity>? = null,
        extraParams: Map<String, String>? = null, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null
    )

    @Deprecated(
        "该方法已废弃，请使用openPoi(context: Context, params: HLPHPOIParams, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null)"
    )
    /**
     * Same defaults as the older openPoi, but it takes no starting address and no common-address
     * flag.
     */
    fun openMapSelectPoi(
        context: Context, type: Int = 9, dataType: Int = 2,
        source: IHLPHPOIDataSource? = null, customPage: Class<out Activity>? = null,
        extraParams: Map<String, String>? = null, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null
    )

    @Deprecated(
        "该方法已废弃，请使用openPoi(context: Context, params: HLPHPOIParams, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null)"
    )
    /**
     * Unlike the other deprecated openers, its type defaults to 5, extraParams has no default and
     * must be passed, and there is no callback.
     */
    fun openCommonAddress(
        context: Context, type: Int = 5,
        extraParams: Map<String, String>
    )

    /**
     * Always yields a non-null HLPHPOICommonAddressResult paired with a Boolean.
     */
    suspend fun fetchCommonAddressResult(context: Context): Pair<Boolean, HLPHPOICommonAddressResult>

    suspend fun saveCommonAddressResult(
        context: Context, result: HLPHPOICommonAddressResult?, positions: List<Int>
    ): Boolean

    suspend fun queryCommonAddressEnabled(context: Context, needRequest: Boolean): Pair<Boolean, Boolean>

    suspend fun submitCommonAddress(
        context: Context, needSubmit: Boolean, position: Int, address: HLPHPOICommonAddress
    ): Pair<Boolean, String>

    /**
     * Takes the same arguments as saveCommonAddressResult, but it neither suspends nor returns
     * anything, so callers get no outcome.
     */
    fun saveCommonAddresses(
        context: Context, result: HLPHPOICommonAddressResult?, positions: List<Int>
    )

    /**
     * Replacement named by every deprecation message, with all options carried in HLPHPOIParams.
     */
    fun openPoi(
        context: Context, params: HLPHPOIParams, callback: ((poiAddress: HLPHPOIAddress?) -> Unit)? = null
    )

    /**
     * Like openPoi(context, params, callback), but the page hands back its whole result
     * (POISelectResult: the address and, where the page offers them, the waypoints).
     */
    fun openPoiSelect(
        context: Context, params: HLPHPOIParams, callback: ((result: POISelectResult) -> Unit)? = null
    )
}
