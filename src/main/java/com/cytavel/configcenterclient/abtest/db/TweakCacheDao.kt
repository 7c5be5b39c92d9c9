/*
 * Storage contract for TweakCache rows, keyed by moduleCode and keyCode together.
 */
package com.cytavel.configcenterclient.abtest.db

internal interface TweakCacheDao {

    fun insert(TweakCache: TweakCache): Long

    fun find(moduleCode: String, keyCode: String): TweakCache?

    fun update(TweakCache: TweakCache): Int

    fun delete(moduleCode: String, keyCode: String)

}
