/*
 * Room database for the sync record entity, opened once per process and shared by every caller
 * that needs the DAO.
 */
package com.cytavel.vehicle.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cytavel.vehicle.db.model.SyncRecordEntity

/**
 * 同步任务数据库
 */
@Database(entities = arrayOf(SyncRecordEntity::class), version = 1)
abstract class SyncRecordDatabase : RoomDatabase() {

    abstract fun syncChannelDao(): SyncRecordDao

    companion object {
        @Volatile
        private var INSTANCE: SyncRecordDatabase? = null

        fun instance(context: Context): SyncRecordDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building a database.
                INSTANCE ?: buildDatabase(
                    context.applicationContext
                ).also { INSTANCE = it }
            }
        }

        private fun buildDatabase(context: Context): SyncRecordDatabase {
            // Built on the application context, so the singleton does not hold an Activity;
            // allowMainThreadQueries lets DAO methods run on the main thread without Room
            // rejecting them.
            return Room.databaseBuilder(
                context, SyncRecordDatabase::class.java, "sync_record.db"
            )
                .allowMainThreadQueries()
                .build()
        }
    }


}
