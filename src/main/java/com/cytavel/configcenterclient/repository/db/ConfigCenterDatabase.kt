package com.cytavel.configcenterclient.repository.db

import androidx.room.Database
import androidx.room.RoomDatabase

import com.cytavel.configcenterclient.abtest.db.TweakCache
import com.cytavel.configcenterclient.abtest.db.TweakCacheDao
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem

/**
 * configCenter.db: the modules' config items, the modules' versions and the cached A/B results.
 */
@Database(entities = [ConfigItem::class, ModuleItem::class, TweakCache::class], version = 1, exportSchema = false)
internal abstract class ConfigCenterDatabase : RoomDatabase() {

    abstract fun configItemDao(): ConfigItemDao

    abstract fun moduleItemDao(): ModuleItemDao

    abstract fun tweakCacheDao(): TweakCacheDao
}
