/*
 * Provides one Room database per process for the Cache table, created on the first getDatabase
 * call and reused afterwards. The instance field is volatile and checked again inside a lock on
 * the companion, so threads racing on first use still build only one database.
 */
package com.cytavel.component.cache.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cytavel.component.cache.db.converter.ContentConverter
import com.cytavel.component.cache.db.converter.StrategyConverter
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity

@Database(entities = [CacheEntity::class], version = 1,exportSchema = true)
@TypeConverters(ContentConverter::class, StrategyConverter::class)
abstract class CacheDatabase : RoomDatabase() {

    abstract fun getCacheDao(): CacheDao

    companion object {
        @Volatile
        private var instance: CacheDatabase? = null

        private fun buildDatabase(context: Context): CacheDatabase {

            // The application context keeps the singleton from holding a shorter-lived context,
            // and allowMainThreadQueries stops Room from rejecting DAO calls made on the UI
            // thread.
            return Room.databaseBuilder(context.applicationContext, CacheDatabase::class.java, "CacheRoom.db")
                .allowMainThreadQueries()
                .build()
        }


        fun getDatabase(context: Context): CacheDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }


        }




    }
}
