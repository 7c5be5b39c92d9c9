/*
 * Fetches the driver home-page experiment flags for the current user and copies them into the
 * driver config held by HitchSp. The user id is read from the database first, and an empty id
 * skips the network request. The float window grey state is refreshed on every path, so it always
 * reads whatever config is stored at that point.
 */
package com.cytavel.hitch

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.floatwindow.HitchDriverFloatWindowManager
import com.cytavel.hitch.business.main.driver.model.api.DriverHomePageExperimentRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载车主首页实验配置（网络请求）
 */
internal suspend fun syncDriverHomePageExperiment() {
    // The database read runs on Dispatchers.IO so the caller's dispatcher is not blocked by the
    // lookup.
    val userNewId = withContext(Dispatchers.IO) {
        DBAccessor.getInstance().getUserDBAccessor().getUserNewId()
    }
    // With no user id there is nothing to request, but the grey state is still refreshed from the
    // previously stored flags.
    if (TextUtils.isEmpty(userNewId)) {
        HitchDriverFloatWindowManager.refreshGreyState()
        return
    }

    val windowRequest = DriverHomePageExperimentRequest().apply {
        this.userNewId = userNewId
    }
    val response = HitchDriverRepo.syncDriverHomePageExperiment(windowRequest)
    // On failure or null data, every stored flag keeps its earlier value and homeExperimentSynced
    // is not set.
    if (response.isSuccess) {
        val data = response.data
        data?.let {
            HitchSp.instance.driverConfig.finishedBeforeNamedDate = it.finishedBeforeNamedDate
            HitchSp.instance.driverConfig.belongLogicNewDriverGroup = it.belongLogicNewDriverGroup
            HitchSp.instance.driverConfig.intoBatchPreDetailNewPage = it.intoBatchPreDetailNewPage
            HitchSp.instance.driverConfig.intoPreOrderDetailExpandStatus = it.intoPreOrderDetailExpandStatus
            HitchSp.instance.driverConfig.intoPackageNewPage = it.intoPackageNewPage
            HitchSp.instance.driverConfig.useInnerNavigationBootstrap = it.useInnerNavigationBootstrap
            HitchSp.instance.driverConfig.driverAllowedOpenLocationPermission = it.driverAllowedOpenLocationPermission
            HitchSp.instance.driverConfig.driverHasRouteOption = it.driverHasRouteOption
            HitchSp.instance.driverConfig.driverGivePassengerSupportSameTime = it.driverGivePassengerSupportSameTime
            HitchSp.instance.driverConfig.prePoolSelectReceive = it.prePoolSelectReceive
            // The response field highWayFeeFilterGrey is stored under the config name
            // matchHighwayFilterGrey, so the names differ on the two sides.
            HitchSp.instance.driverConfig.matchHighwayFilterGrey = it.highWayFeeFilterGrey
            HitchSp.instance.driverConfig.intoDriverGrowthSystem = it.intoDriverGrowthSystem
            // Set only when a successful response with non-null data arrives, in the same block as
            // the flag writes.
            HitchSp.instance.driverConfig.homeExperimentSynced = true
            HitchSp.instance.driverConfig.intoPreOrderDetailTwoStageGrey = it.intoPreOrderDetailTwoStageGrey
            HitchSp.instance.driverConfig.driverAllowedOpenLocationPermissionV2 = it.driverAllowedOpenLocationPermissionV2
            HitchSp.instance.driverConfig.driverFloatWindowGrey = it.driverFloatWindowGrey
            HitchSp.instance.driverConfig.driverHomeMultiTasking = it.driverHomeMultiTasking
            HitchSp.instance.driverConfig.showDriverJourneyLine = it.showDriverJourneyLine
            HitchSp.instance.driverConfig.newFloatingWindowDriverSettingGray = it.newFloatingWindowDriverSettingGray
        }
    }
    // Runs after the writes above, so the grey state sees the newly synced values.
    HitchDriverFloatWindowManager.refreshGreyState()
}
