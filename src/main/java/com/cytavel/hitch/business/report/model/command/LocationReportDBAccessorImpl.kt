/*
 * Implements location report storage with DBFlow queries on one table: saves run through DBFlow's
 * async path, while reads and deletes run synchronously on the caller's thread.
 */
package com.cytavel.hitch.business.report.model.command

import android.database.sqlite.SQLiteCantOpenDatabaseException
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable_Table
import com.cytavel.publicbundle.logger.Logger
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.Select

/**
 * 数据库的读写都在这里进行
 * 核心为DBFlow语法
 */
class LocationReportDBAccessorImpl : LocationReportDBAccessor {

    companion object {
        /**
         * Caps each read, so a caller handles at most ten rows per batch.
         */
        const val LIST_LIMIT = 10 // 每次获取数据库的条数
    }

    /**
     * 插入数据到数据库中
     */
    override fun saveLocationData(data: HitchLocationReportTable) {
        data.async().success{
            Logger.log( "--- save success")
        }.save()
    }

    /**
     * 删除 id 小于等于给定值的数据库数据
     */
    override fun delLocationData(id: Long) {
        // Removes every row whose id is at most the given value, so id 7 clears ids 3, 5 and 7
        // alike.
        Delete().from(HitchLocationReportTable::class.java).where(HitchLocationReportTable_Table.id.lessThanOrEq(id)).execute()
    }

    /**
     * 按 id 升序查询数据库中的数据，每次最多 LIST_LIMIT 条
     */
    override fun getLocationDataList(): MutableList<HitchLocationReportTable> {
        return try {
            Select().from(HitchLocationReportTable::class.java).orderBy(HitchLocationReportTable_Table.id, true).limit(LIST_LIMIT).queryList()
        }catch (e:SQLiteCantOpenDatabaseException){
            // A database that cannot be opened yields an empty list instead of throwing.
            mutableListOf()
        }
    }
}
