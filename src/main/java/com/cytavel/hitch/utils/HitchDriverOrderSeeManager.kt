/*
 * Remembers which hitch orders a driver has already opened. It keeps two small in-memory LRU
 * caches, one for requestType 2 and one for every other type, and mirrors each as a JSON list in
 * shared preferences. init loads both caches and hooks the login and logout broadcasts.
 * saveOrderSeeState records an order and rewrites that cache's JSON, and hasSeenOrder answers from
 * memory only. Entries are keyed by the string of journeyId.hashCode(), with the guid's hash
 * string as the value.
 */
package com.cytavel.hitch.utils

import android.app.Application
import android.content.IntentFilter
import android.text.TextUtils
import android.util.LruCache
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * des:司机是否点击过顺风单
 */
object HitchDriverOrderSeeManager {

    /**
     * Each cache keeps at most 10 orders. Recording an 11th distinct journey evicts the least
     * recently used one, which then reads as unseen.
     */
    private const val maxCacheSize = 10

    private val mMainScope: CoroutineScope by lazy {
        MainScope()
    }

    private val mHasSeeDataForInCityLruCache: LruCache<String, String> by lazy {
        LruCache(maxCacheSize)
    }

    private val mHasSeeDataForCrossCityLruCache: LruCache<String, String> by lazy {
        LruCache(maxCacheSize)
    }

    private fun loadDataFromDisk() {
        // Runs asynchronously, so lookups made before the coroutine finishes see the earlier or an
        // empty cache contents. Each cache is cleared before refilling, and entries with an empty
        // journeyId or guid are skipped.
        mMainScope.launch {
            withContext(Dispatchers.IO) {
                mHasSeeDataForInCityLruCache.evictAll()
                JsonWrapper.fromJsonListOrNull<DriverOrderSee>(HitchSp.getDataSp().getDriverHasSeeOrderInCity(), DriverOrderSee::class.java)
                    ?.toList()
                    ?.filter { !TextUtils.isEmpty(it.journeyId) && !TextUtils.isEmpty(it.guid) }
                    ?.forEach { mHasSeeDataForInCityLruCache.put(it.journeyId, it.guid) }
                mHasSeeDataForCrossCityLruCache.evictAll()
                JsonWrapper.fromJsonListOrNull<DriverOrderSee>(HitchSp.getDataSp().getDriverHasSeeOrderCrossCity(), DriverOrderSee::class.java)
                    ?.toList()
                    ?.filter { !TextUtils.isEmpty(it.journeyId) && !TextUtils.isEmpty(it.guid) }
                    ?.forEach { mHasSeeDataForCrossCityLruCache.put(it.journeyId, it.guid) }
            }
        }
    }

    suspend fun saveOrderSeeState(orderInfo: DriverMatchOrderInfo) {
        if (orderInfo.requestType != 2) {
            // The get also counts as an access, so an order seen again moves to the most recently
            // used end and keeps its stored value.
            if (mHasSeeDataForCrossCityLruCache[orderInfo.journeyId.hashCode().toString()] == null) {
                mHasSeeDataForCrossCityLruCache.put(orderInfo.journeyId.hashCode().toString(),
                        orderInfo.guid.hashCode().toString())
            }
            // snapshot lists entries from least to most recently used, so the saved JSON keeps
            // that order for the next load.
            val glist = ArrayList<DriverOrderSee>(mHasSeeDataForCrossCityLruCache.size())
            mHasSeeDataForCrossCityLruCache.snapshot().forEach {
                glist.add(DriverOrderSee(it.value, it.key))
            }
            // Only serialization runs on the IO dispatcher, and the preference write happens back
            // on the caller's context. A null JSON result is stored as an empty string.
            HitchSp.getDataSp().setDriverHasSeeOrderCrossCity(withContext(Dispatchers.IO) {
                JsonWrapper.toJson(glist) ?: ""
            })
        } else {
            if (mHasSeeDataForInCityLruCache[orderInfo.journeyId.hashCode().toString()] == null) {
                mHasSeeDataForInCityLruCache.put(orderInfo.journeyId.hashCode().toString(),
                        orderInfo.guid.hashCode().toString())
            }
            val list = ArrayList<DriverOrderSee>(mHasSeeDataForInCityLruCache.size())
            mHasSeeDataForInCityLruCache.snapshot().forEach {
                list.add(DriverOrderSee(it.value, it.key))
            }
            HitchSp.getDataSp().setDriverHasSeeOrderInCity(withContext(Dispatchers.IO) {
                JsonWrapper.toJson(list) ?: ""
            })
        }
    }

    fun init(context: Application) {
        loadDataFromDisk()
        // The receiver is registered for both the login and logout actions. Login reloads the
        // caches from preferences.
        LocalBroadcastManager.getInstance(context).registerReceiver(LoginOrOutReceiver().apply {
            setOnLoginOrOutListener(object : LoginOrOutReceiver.OnLoginOrOutListener {
                override fun onLoginSuccess() {
                    loadDataFromDisk()
                }

                override fun onLogoutSuccess() {
                    // Logout blanks both stored lists as well as both caches, so nothing reappears
                    // on the next load.
                    HitchSp.getDataSp().setDriverHasSeeOrderInCity("")
                    HitchSp.getDataSp().setDriverHasSeeOrderCrossCity("")
                    mHasSeeDataForCrossCityLruCache.evictAll()
                    mHasSeeDataForInCityLruCache.evictAll()
                }
            })
        }, IntentFilter("com.cytavel.login.action").apply {
            addAction("com.cytavel.logout.action")
        })
    }

    fun hasSeenOrder(orderInfo: DriverMatchOrderInfo): Boolean {
        // snapshot works on a copy, so this check leaves the recency order unchanged. Only a save
        // refreshes an entry.
        val map = if (orderInfo.requestType == 2) mHasSeeDataForInCityLruCache.snapshot() else mHasSeeDataForCrossCityLruCache.snapshot()
        return map.containsKey(orderInfo.journeyId.hashCode().toString())
    }

}
