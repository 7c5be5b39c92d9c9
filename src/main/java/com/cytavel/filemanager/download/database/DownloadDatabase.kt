/*
 * Provides one Room database per process, stored in DownloadRoom.db with only the DownloadInfo
 * table, and callers reach the table through its DAO. The database is built lazily on the first
 * getDatabase call. allowMainThreadQueries lets the DAO's blocking calls run on the UI thread.
 */
package com.cytavel.filemanager.download.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.cytavel.filemanager.download.entity.DownloadInfo

@Database(
    entities = [DownloadInfo::class],
    version = 1,
    exportSchema = false
)
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun getDownloadDao(): DownloadDao

    companion object {
        const val TABLE_NAME = "downloadInfo"

        /**
         * Volatile makes a write by one thread visible to the unlocked read in another.
         */
        @Volatile
        private var INSTANCE: DownloadDatabase? = null

        private fun buildDatabase(context: Context): DownloadDatabase {
            return Room.databaseBuilder(
                context.applicationContext,
                DownloadDatabase::class.java, "DownloadRoom.db"
            )
                .allowMainThreadQueries()
                .build()
        }

        /**
         * The outer null check skips the lock once the database is built. The inner check stops
         * two threads that both saw null from building two instances.
         */
        fun getDatabase(context: Context): DownloadDatabase =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also {
                    INSTANCE = it
                }
            }
    }
}
