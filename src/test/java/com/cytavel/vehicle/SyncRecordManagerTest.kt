package com.cytavel.vehicle

import com.cytavel.vehicle.db.SyncRecordDatabase
import com.cytavel.vehicle.db.model.SyncRecordEntity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The sync channel's duplicate check and its cleanup, on the Room database of sync records. */
@RunWith(RobolectricTestRunner::class)
class SyncRecordManagerTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun firstSightingIsNewAndTheSecondIsARepeat() {
        assertFalse(SyncRecordManager.checkRepeat(app, 9001L))
        assertTrue(SyncRecordManager.checkRepeat(app, 9001L))
        assertFalse(SyncRecordManager.checkRepeat(app, null))
    }

    @Test
    fun cleanupDropsOnlyRecordsOlderThanTheCutoff() {
        val dao = SyncRecordDatabase.instance(app).syncChannelDao()
        val day = 24 * 60 * 60 * 1000L
        dao.insertAll(
            SyncRecordEntity().apply { syncId = 1; arriveTime = System.currentTimeMillis() - 8 * day },
            SyncRecordEntity().apply { syncId = 2; arriveTime = System.currentTimeMillis() - 6 * day }
        )

        SyncRecordManager.clearExpiredData(app)

        assertNull(dao.findBySyncId(1))
        assertNotNull(dao.findBySyncId(2))
    }
}
