package com.cytavel.hitch.utils

import com.cytavel.hitch.business.config.HitchSp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The experiment values of the driver home, taken once at app start (loadSnapshot) so that they
 * stay the same for the whole run even when the stored values change meanwhile. Before the load
 * every value is its control-group default.
 */
object ABSnapshotHolder {

    @Volatile
    private var snapshotType = 0

    @Volatile
    private var snapshotValue = ""

    @Volatile
    private var journeyType = 0

    /** 非 0 时一键发单跳过出发时间校验 */
    @Volatile
    var isAllCarThrowFree = 0
        private set

    suspend fun loadSnapshot() = withContext(Dispatchers.IO) {
        val sp = HitchSp.hitchABConfigSp
        snapshotType = sp.snapshotType
        snapshotValue = sp.snapshotSeq
        journeyType = sp.journeyType
        isAllCarThrowFree = sp.allCarThrowFree
    }

    fun getSnapshotType(): Int = snapshotType

    fun getSnapshotValue(): String = snapshotValue

    fun getJourneyType(): Int = journeyType
}
