package com.cytavel.hitch.utils

import com.cytavel.hitch.business.main.common.config.HitchABTestManager

/**
 * The driver home's experiment versions (HitchABTestManager), taken once at app start
 * (loadSnapshot) so that they stay the same for the whole run even when the AB config reloads
 * meanwhile. Before the load, and for an experiment not hit, every value is its control group's.
 */
object ABSnapshotHolder {

    @Volatile
    private var snapshotValue = ""

    @Volatile
    private var snapshotType = 0

    @Volatile
    private var journeyType = 0

    /** 非 0 时一键发单跳过出发时间校验 */
    @Volatile
    var isAllCarThrowFree = 0
        private set

    suspend fun loadSnapshot() {
        snapshotValue = HitchABTestManager.checkMultiGrayResult(HitchABTestManager.driverPublishSnapshotKey)
        snapshotType = snapshotValue.toIntOrNull() ?: 0
        isAllCarThrowFree = HitchABTestManager.checkMultiGrayResult(HitchABTestManager.driverAllCarThrowFreeKey)
            .toIntOrNull() ?: 0
        journeyType = HitchABTestManager.checkMultiGrayResult(HitchABTestManager.driverJourneyTypeKey)
            .toIntOrNull() ?: 0
    }

    /** 发单模块实验组：0 对照组（展示出发时间），2 不展示一键发单 */
    fun getSnapshotType(): Int = snapshotType

    /** 发单模块实验的版本，随发布行程上报 */
    fun getSnapshotValue(): String = snapshotValue

    fun getJourneyType(): Int = journeyType
}
