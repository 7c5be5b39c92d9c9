package com.cytavel.hitch.room

import android.database.sqlite.SQLiteDatabase
import com.cytavel.hitch.room.ab.ABTest
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.hitch.room.entity.HitchBizConfigEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * "HitchRoom.db" from the first app version (audio_record only) opens through the migrations to
 * version 3, passes Room's schema check, and keeps its rows; the DAOs then work on it. HitchDatabase keeps the
 * database it opened first for the process, so this runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.room"])
class HitchDatabaseTest {

    @Test
    fun aVersionOneFileMigratesToThreeAndTheDaosWorkOnIt() {
        val app = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("HitchRoom.db").apply { parentFile?.mkdirs() }, null).use { old ->
            old.execSQL("CREATE TABLE IF NOT EXISTS `audio_record` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `role_type` INTEGER NOT NULL, `order_status` INTEGER NOT NULL, `driver_order_id` TEXT, `fragment_index` INTEGER NOT NULL, `path` TEXT NOT NULL, `record_start_time` INTEGER NOT NULL, `split_start_time` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `oss_result` TEXT NOT NULL, `upload_status` INTEGER NOT NULL)")
            old.execSQL("INSERT INTO audio_record (order_id, user_id, role_type, order_status, fragment_index, path, record_start_time, split_start_time, duration, oss_result, upload_status) VALUES ('o1', 'u1', 2, 1, 1, 'a.m4a', 0, 0, 5, '', 0)")
            old.version = 1
        }

        HitchDatabase.initAppContext(app)
        val db = HitchDatabase.getDatabase()
        val records = db.getAudioRecordDao()
        assertEquals(1, records.countByOrderIdAndUploadStatus("o1", AudioRecordEntity.STATUS_UN_UNLOAD))
        val second = AudioRecordEntity(orderId = "o1", userId = "u1", orderStatus = 1, driverOrderId = null, fragmentIndex = 2)
        second.id = records.insert(second)
        second.uploadStatus = AudioRecordEntity.STATUS_UPLOADED
        records.update(second)
        assertEquals(listOf(1, 2), records.getByOrderId("o1").map { it.fragmentIndex })
        assertEquals(listOf(2), records.getByOrderIdAndUploadStatus("o1", AudioRecordEntity.STATUS_UPLOADED).map { it.fragmentIndex })
        records.deleteById(second.id.toInt())
        assertEquals(1, records.getByOrderId("o1").size)

        // The unique (bizName, bizKey) index makes a second insert replace the first.
        val configs = db.getHitchBizConfigDao()
        configs.insert(HitchBizConfigEntity(bizName = "audio", bizKey = "k", data = "1"))
        configs.insert(HitchBizConfigEntity(bizName = "audio", bizKey = "k", data = "2"))
        configs.insert(HitchBizConfigEntity(bizName = "audio", bizKey = "j"))
        assertEquals(2, configs.countByBizName("audio"))
        assertEquals(1, configs.countByBizNameAndKey("audio", "k"))

        val tests = db.getABTestDao()
        tests.insertAll(listOf(ABTest(key = "on", value = true), ABTest(key = "off", value = false)))
        assertTrue(tests.findByKey("on")!!.value)
        assertFalse(tests.findByKey("off")!!.value)
        assertNull(tests.findByKey("none"))
    }
}
