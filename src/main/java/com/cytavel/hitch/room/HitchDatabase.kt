/*
 * Keeps one process-wide Room database, HitchRoom.db, and hands out DAOs for audio records,
 * business config rows and AB test flags. initAppContext must run first. After that, getDatabase
 * and getOrCreateDatabase build the instance lazily, once, under a lock. Files at older versions
 * reach version 3 through the two migrations in turn, which add the config table and then the AB
 * test table.
 */
package com.cytavel.hitch.room

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.cytavel.hitch.room.ab.ABTest
import com.cytavel.hitch.room.ab.ABTestDao
import com.cytavel.hitch.room.dao.AudioRecordDao
import com.cytavel.hitch.room.dao.HitchBizConfigDao
import com.cytavel.hitch.room.entity.AudioRecordEntity
import com.cytavel.hitch.room.entity.HitchBizConfigEntity

@Database(entities = [AudioRecordEntity::class, HitchBizConfigEntity::class, ABTest::class], version = 3)
internal abstract class HitchDatabase : RoomDatabase() {

    abstract fun getAudioRecordDao(): AudioRecordDao

    abstract fun getHitchBizConfigDao(): HitchBizConfigDao

    abstract fun getABTestDao(): ABTestDao

    companion object {
        /**
         * Volatile so a thread reading outside the lock sees an instance that another thread has
         * fully published.
         */
        @Volatile
        private var INSTANCE: HitchDatabase? = null

        /**
         * Holds the application context; reading it before initAppContext has run throws.
         */
        private lateinit var ctx: Context

        internal fun getDatabase(): HitchDatabase {
            return getOrCreateDatabase(ctx)
        }

        internal fun getOrCreateDatabase(context: Context): HitchDatabase {
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building a database.
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        class Migration1To2 : androidx.room.migration.Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `hitch_biz_config` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bizName` TEXT NOT NULL, `bizKey` TEXT NOT NULL, `data` TEXT NOT NULL)")
                // The index name and columns must match the unique index on HitchBizConfigEntity,
                // or Room's schema check after migration fails.
                database.execSQL("CREATE UNIQUE INDEX `index_biz_key` ON `hitch_biz_config` (`bizName`, `bizKey`)")
            }
        }

        class Migration2To3 : androidx.room.migration.Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `ab_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `value` INTEGER NOT NULL)")
                database.execSQL("CREATE  INDEX `index_ab_test_key` ON `ab_test` (`key`)")
            }
        }

        internal fun initAppContext(context: Context) {
            ctx = context.applicationContext
        }

        private fun buildDatabase(context: Context): HitchDatabase {
            return Room.databaseBuilder(context.applicationContext, HitchDatabase::class.java, "HitchRoom.db")
                    .allowMainThreadQueries()
                    .addMigrations(Migration1To2(), Migration2To3())
                    .build()
        }
    }
}
