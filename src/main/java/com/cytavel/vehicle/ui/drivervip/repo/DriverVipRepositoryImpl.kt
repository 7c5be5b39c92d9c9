/*
 * Serves the driver VIP screens: it forwards pay, pay-success and tie-sale requests to a remote
 * service and awaits each call, and it decides whether a VIP-expiry dialog may be shown. Call
 * loadVipExpireDataWithStatus first. It stores the server's expiry settings and reads this user's
 * show history for that popType from shared preferences. shouldShowVipExpireDialog then checks
 * that history against the server limits. recordVipExpireDialogShown writes an updated record to
 * preferences, but historyData stays as loaded until the next load.
 */
package com.cytavel.vehicle.ui.drivervip.repo

import android.content.Context

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ui.drivervip.data.DriverVipDialogShowHistory
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipExpireResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipOpenResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPayParamsRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipPaySuccessResult
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.drivervip.data.model.DriverVipTieSaleDetailResult
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipPaySuccessRequest
import com.cytavel.vehicle.ui.drivervip.data.model.TaxiDriverVipTieSaleDetailRequest
import com.cytavel.vehicle.ui.utils.DateUtils

class DriverVipRepositoryImpl(private val context: Context) : DriverVipRepository {
    /**
     * Null until loaded, and after a load when nothing is stored for this user and popType; only
     * loadVipExpireDataWithStatus assigns it.
     */
    private var historyData: DriverVipDialogShowHistory? = null
    /**
     * Replaced by each load; it becomes null when the response carries no data, which closes the
     * dialog checks.
     */
    override var driverVipExpireResult: DriverVipExpireResult? = null
        private set

    // Builds the next show history: counters restart when there is no history or the expire time changed.
    private fun createHLPHDriverVipDialogShowHistory(): DriverVipDialogShowHistory {
        val vipExpireTime = driverVipExpireResult?.vipExpireTime ?: 0L
        if (historyData == null) {
            return DriverVipDialogShowHistory(vipExpireTime, System.currentTimeMillis())
        } else if (isVipExpireTimeChanged()) {
            return DriverVipDialogShowHistory(vipExpireTime, System.currentTimeMillis())
        } else {
            // Worked example: the last popup was yesterday with a today count of 3, so the new
            // today count is 1; the last popup was today with a count of 2, so it becomes 3. The
            // total count always goes up by 1.
            val isSameDay = DateUtils.isSameDay(historyData?.lastPopupTimeStamp ?: 0L, System.currentTimeMillis())
            return DriverVipDialogShowHistory(
                lastPopupTimeStamp = System.currentTimeMillis(),
                popupShownTodayCount = if (isSameDay) (historyData?.popupShownTodayCount ?: 0) + 1 else 1,
                popupShowTotalCount = (historyData?.popupShowTotalCount ?: 0) + 1,
                vipExpireTime = vipExpireTime
            )
        }
    }

    private fun generateKeyWithUserGuid(key: String): String {
        // The key joins the prefix, popType and user GUID, so each user and pop type keeps its own
        // history; a null popType becomes the text "null".
        return "${HLPH_DRIVER_MEMBER_EXPIRE_DIALOG_KEY_PREFIX}_${key}_${DBAccessor.getInstance().getUserInfo().getUserGuid()}"
    }

    /**
     * A getter, so every access builds a new service from the HITCH biz type.
     */
    private val hitchVipService: DriverVipService
        get() = FetchManager.getInstance().loadBizType(BizTypeEnum.HITCH.bizType).create(DriverVipService::class.java)

    /**
     * Same pattern, built from the ECOTAXI biz type.
     */
    private val vipService: DriverVipService
        get() = FetchManager.getInstance().loadBizType(BizTypeEnum.ECOTAXI.bizType).create(DriverVipService::class.java)

    // intervalTime is given in seconds
    private fun isDialogShownFrequencyValid(): Boolean {
        // Example: intervalTime 3600 needs more than 3,600,000 ms since the last popup. With no
        // history the timestamp is 0, so the check passes.
        return (System.currentTimeMillis() - (historyData?.lastPopupTimeStamp ?: 0L)) > (driverVipExpireResult?.intervalTime ?: 0) * 1000
    }

    private fun isDialogShownTodayWithinLimit(): Boolean {
        val isSameDay = DateUtils.isSameDay(historyData?.lastPopupTimeStamp ?: 0L, System.currentTimeMillis())
        val maxShowsPerDay = driverVipExpireResult?.popTimesOneDay ?: 0
        // Example with popTimesOneDay 2: on the same day a count of 1 passes and a count of 2
        // fails. On a new day it passes whenever the limit is above 0.
        return (isSameDay && (historyData?.popupShownTodayCount
            ?: 0) < maxShowsPerDay) || (!isSameDay && maxShowsPerDay > 0)
    }

    private fun isDialogShownTotalCountWithinLimit(): Boolean {
        val totalDialogShowLimit = driverVipExpireResult?.totalPopTimes ?: 0
        // Example: with totalPopTimes 5, counts 0 through 4 pass.
        return (historyData?.popupShowTotalCount ?: 0) < totalDialogShowLimit
    }

    private fun isVipExpireTimeChanged(): Boolean {
        // Also true when only one of the two values is null.
        return historyData?.vipExpireTime != driverVipExpireResult?.vipExpireTime
    }

    private fun loadDialogShowHistoryData(): DriverVipDialogShowHistory? {
        return JsonUtils.fromJson(
            SPHandle.getInstance(context, HLPH_DRIVER_MEMBER_FILE_NAME)
                .getString(generateKeyWithUserGuid(driverVipExpireResult?.popType.toString()), ""),
            DriverVipDialogShowHistory::class.java
        )
    }

    private fun updateDialogShowHistoryData() {
        // Writes only to preferences; historyData is not updated here.
        SPHandle.getInstance(context, HLPH_DRIVER_MEMBER_FILE_NAME)
            .putString(
                generateKeyWithUserGuid(driverVipExpireResult?.popType.toString()),
                JsonUtils.toJson(createHLPHDriverVipDialogShowHistory())
            )
    }

    override suspend fun getDriverVipPayParamsResult(request: DriverVipPayParamsRequest): HiResponse<DriverVipOpenResult> {
        // The pay-params call uses the ECOTAXI service's open endpoint.
        return KotlinExtensions.await(vipService.getDriverVipOpenResult(request))
    }

    override suspend fun getDriverVipPaySuccessResult(request: DriverVipPaySuccessRequest): HiResponse<DriverVipPaySuccessResult> {
        // Non-taxi pay success and tie-sale go through the HITCH service; the taxi variants below
        // use ECOTAXI.
        return KotlinExtensions.await(hitchVipService.getDriverVipPaySuccessResult(request))
    }

    override suspend fun getDriverVipTieSaleResult(request: DriverVipTieSaleDetailRequest): HiResponse<DriverVipTieSaleDetailResult> {
        return KotlinExtensions.await(hitchVipService.getDriverVipTieSaleResult(request))
    }

    override suspend fun getTaxiDriverVipPaySuccessResult(request: TaxiDriverVipPaySuccessRequest): HiResponse<DriverVipPaySuccessResult> {
        return KotlinExtensions.await(vipService.getDriverVipPaySuccessResult(request))
    }

    override suspend fun getTaxiDriverVipTieSaleResult(request: TaxiDriverVipTieSaleDetailRequest): HiResponse<DriverVipTieSaleDetailResult> {
        return KotlinExtensions.await(vipService.getDriverVipTieSaleResult(request))
    }

    override suspend fun loadVipExpireDataWithStatus(bizType: HLPHDriverVipBizType): Boolean {
        // Always queries the ECOTAXI service; bizType only chooses the type sent in the request.
        val repoResult = KotlinExtensions.await(
            vipService.getDriverVipExpireResult(DriverVipExpireRequest(bizType.type))
        )
        driverVipExpireResult = repoResult.data
        // Must follow the assignment above, because the preference key uses the new result's
        // popType.
        historyData = loadDialogShowHistoryData()
        return driverVipExpireResult != null
    }

    override fun recordVipExpireDialogShown() {
        updateDialogShowHistoryData()
    }

    override fun shouldShowVipExpireDialog(): Boolean {
        // Order matters: the server's hard stops come first. A missing expire time, a total limit
        // of 0 or less, or ifPopWindow false blocks the dialog, while a null ifPopWindow does not.
        if (driverVipExpireResult?.vipExpireTime == null) return false
        if ((driverVipExpireResult?.totalPopTimes ?: 0) <= 0) return false
        if (driverVipExpireResult?.ifPopWindow == false) return false
        // With no history, or a new expire time, the dialog shows without the frequency and count
        // checks.
        if (historyData == null) return true
        if (isVipExpireTimeChanged()) return true
        val isShowValid = isDialogShownFrequencyValid() && isDialogShownTodayWithinLimit() && isDialogShownTotalCountWithinLimit()
        return isShowValid
    }

    companion object {
        private const val HLPH_DRIVER_MEMBER_EXPIRE_DIALOG_KEY_PREFIX = "hlph_driver_member_expire_dialog_key_prefix"
        private const val HLPH_DRIVER_MEMBER_FILE_NAME = "hlph_driver_member_file_name"
    }
}
