/*
 * Keeps me-page entities as JSON strings in one SPHandle store named by CACHE_NAME, with one key
 * per entity. Each save method goes through writeCache, which serializes with Gson and skips null
 * objects. Each getter goes through readCache or readCacheByType, which deserialize and turn a
 * missing, empty or unparsable value into null. Clearing writes an empty string instead of
 * removing the key, so a cleared key reads the same as one never written. A key must be read with
 * the same type it was saved with for the JSON to round-trip.
 */
package com.cytavel.userbundle.business.me.helper

import android.content.Context
import com.google.gson.Gson
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.me.model.entity.GameInfo
import com.cytavel.userbundle.business.me.model.entity.MeHeaderInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MePageInfo
import com.cytavel.userbundle.business.me.model.entity.RecentGameResp
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import java.lang.reflect.Type

/**
 * The context is used here only to open the SPHandle store in spHandle.
 */
class MePageCacheHelper(val context: Context) {

    companion object {
        private const val CACHE_NAME                  = "sp_me_page_network_cache"

        private const val KEY_TRAVEL_DATA_INFO      = "key_me_page_travel_info_cache"
        private const val KEY_ME_PAGE_MAYI_ENERGY   = "key_me_page_travel_energy_cache"
        private const val KEY_ME_PAGE_MENU_ITEM       = "key_me_page_item_cache"
        private const val KEY_ME_PAGE_HEADER           = "key_me_page_header_cache"
        private const val KEY_ME_PAGE_MINE_GAME        = "key_me_page_game_cache"
        private const val KEY_ME_RECENT_PAGE_GAME   = "key_me_page_recent_game_cache"
        private const val KEY_ME_PAGE_MINE_INFO         = "key_me_page_mine_info_cache"
        private const val KEY_ME_WALLET_FINANCE       = "key_wallet_finance_info_cache"
        private const val KEY_ME_WALLET_ACCOUNT       = "key_wallet_account_cache"
        private const val KEY_ME_VIP_REMIND_INFO      = "key_me_vip_remind_info"
    }


    private val spHandle: SPHandle = SPHandle.newInstance(context,CACHE_NAME)


    fun clearCacheKey(key:String){
        spHandle.putString(key,"")
    }

    /**
     * Blanks all ten keys declared in the companion, including the travel, wallet and VIP-reminder
     * keys that have no getter or save method in this class.
     */
    fun clearAllCache(){
        clearCacheKey(KEY_ME_PAGE_MINE_INFO)
        clearCacheKey(KEY_ME_PAGE_MENU_ITEM)
        clearCacheKey(KEY_ME_PAGE_HEADER)
        clearCacheKey(KEY_ME_PAGE_MINE_GAME)
        clearCacheKey(KEY_ME_RECENT_PAGE_GAME)
        clearCacheKey(KEY_TRAVEL_DATA_INFO)
        clearCacheKey(KEY_ME_PAGE_MAYI_ENERGY)
        clearCacheKey(KEY_ME_WALLET_FINANCE)
        clearCacheKey(KEY_ME_WALLET_ACCOUNT)
        clearCacheKey(KEY_ME_VIP_REMIND_INFO)
    }

    fun getGameInfo(): GameInfo? {
        return readCache(KEY_ME_PAGE_MINE_GAME, GameInfo::class.java)
    }

    /**
     * Builds a fresh Gson on each call. It returns null when the key holds null or an empty
     * string, and it logs and returns null when Gson throws, for example on malformed JSON or JSON
     * of a different shape than clazz.
     */
    fun <T> readCache(key: String, clazz: Class<T>): T? {
        val gson = Gson()
        val value = spHandle.getString(key)

        if (value.isNullOrEmpty()) {
            return null
        }

        return try {
            gson.fromJson(value, clazz)
        } catch (e: Exception) {
            HiLogger.e(e.message)
            null
        }
    }

    /**
     * 获取头部数据
     */
    fun getHeaderInfo(): MeHeaderInfo? {
        return readCache(KEY_ME_PAGE_HEADER, MeHeaderInfo::class.java)
    }


    /**
     * Works like readCache but takes a reflect Type, so a generic type can be passed; T is taken
     * from the call site and is not checked against clazz.
     */
    fun <T> readCacheByType(key: String, clazz: Type): T? {
        val gson = Gson()
        val value = spHandle.getString(key)
        if (value.isNullOrEmpty()) return null
        return try {
            gson.fromJson(value, clazz)
        } catch (e: Exception) {
            HiLogger.e(e.message)
            null
        }
    }



    /**
     * 获取个人信息
     */
    fun getMineInfo(): MineInfo? {
        return readCache(KEY_ME_PAGE_MINE_INFO, MineInfo::class.java)
    }

    fun getPageInfo(): MePageInfo? {
        return readCache(KEY_ME_PAGE_MENU_ITEM, MePageInfo::class.java)
    }

    fun getRecentGameInfo(): RecentGameResp? {
        // A Class is also a Type, so this call behaves the same as readCache with RecentGameResp.
        return readCacheByType(KEY_ME_RECENT_PAGE_GAME, RecentGameResp::class.java)
    }

    /**
     * A null obj writes nothing, so the value cached earlier under key stays in place; when Gson
     * throws, the exception is caught and the stored value is also left unchanged.
     */
    fun writeCache(key: String,obj:Any?){
        if (obj != null) {
            try {
                val gson = Gson()
                spHandle.putString(key,gson.toJson(obj))
            }catch (e:Exception){
            }
        }
    }

    fun saveGameInfo(gameInfo: GameInfo?){
        writeCache(KEY_ME_PAGE_MINE_GAME,gameInfo)
    }

    fun saveHeaderInfo(headerInfo: MeHeaderInfo?){
        writeCache(KEY_ME_PAGE_HEADER,headerInfo)
    }

    fun saveMineInfo(mineInfo: MineInfo?){
        writeCache(KEY_ME_PAGE_MINE_INFO,mineInfo)
    }
    fun savePageInfo(mePageInfo: MePageInfo?){
        writeCache(KEY_ME_PAGE_MENU_ITEM,mePageInfo)
    }

    fun saveRecentGameInfo(recentGameResp:RecentGameResp?){
        writeCache(KEY_ME_RECENT_PAGE_GAME,recentGameResp)
    }

    fun saveMayiEnergy(mayiEnergy: MeMayiEnegyInfo?){
        writeCache(KEY_ME_PAGE_MAYI_ENERGY,mayiEnergy)
    }



}
