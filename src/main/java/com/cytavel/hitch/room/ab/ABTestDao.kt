/*
 * Inserts AB test rows one at a time or in bulk. findByKey returns the first row with that key, or
 * null if there is none.
 */
package com.cytavel.hitch.room.ab

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
internal interface ABTestDao {

    @Insert
    fun insert(test: ABTest)

    @Insert
    fun insertAll(tests: Iterable<ABTest>)

    @Query("select * from ab_test where `key` = :key")
    fun findByKey(key: String): ABTest?
}
