package com.cytavel.middle.securitycenter.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cytavel.startup.TaskDispatcher

/**
 * The security centre's store of recorded segments, one row a file path.
 */
object AudioRecordDBHelper {

    private const val TABLE = "sc_audio_record"

    private val helper by lazy {
        object : SQLiteOpenHelper(TaskDispatcher.getApplication() as Context, "sc_audio_record.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (path TEXT PRIMARY KEY, order_id TEXT, user_id TEXT, role_type INTEGER, " +
                        "fragment_index INTEGER, record_start_time INTEGER, duration INTEGER, oss_result TEXT, upload_status INTEGER)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun update(entity: AudioRecordEntity) {
        val values = ContentValues().apply {
            put("path", entity.path)
            put("order_id", entity.orderId)
            put("user_id", entity.userId)
            put("role_type", entity.roleType)
            put("fragment_index", entity.fragmentIndex)
            put("record_start_time", entity.recordStartTime)
            put("duration", entity.duration)
            put("oss_result", entity.ossResult)
            put("upload_status", entity.uploadStatus)
        }
        helper.writableDatabase.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteByPath(path: String) {
        helper.writableDatabase.delete(TABLE, "path = ?", arrayOf(path))
    }
}
