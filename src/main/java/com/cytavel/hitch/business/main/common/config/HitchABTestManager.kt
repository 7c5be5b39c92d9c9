/*
 * Keeps an in-memory map of A/B experiment results keyed by experiment key. The map is filled
 * either from a JSON copy saved in preferences or from a network request that asks for every key
 * in AB_TEST_PARAMS. The synchronous checks only read that map, so they return false until
 * something has loaded it. The suspend checks load the map first, trying memory, then disk, then
 * network. A read-write lock guards the map, and the network path replaces the whole map and then
 * saves the response so later disk loads can use it.
 */
package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineConfigRepo
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyEntity
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyResult
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * des: ab实验管理类
 *
 */
object HitchABTestManager {

    /**
     * Null means nothing has been loaded yet. Each load builds a new map and swaps it in, so
     * readers never see a map that is half filled.
     */
    private var greyCache: HashMap<String, HitchGreyEntity>? = null
    /**
     * The lazy delegate creates this single lock on first use, and every read or write of
     * greyCache goes through it.
     */
    private val mRwCacheLock: ReentrantReadWriteLock by lazy { ReentrantReadWriteLock() }

    //司机提醒乘客在路上
    const val driverRemindPassengerKey = "driver.remind.passenger.on.the.way"

    //语音通话入口
    const val voiceCallEntranceKey = "voice.call.entrance"

    //IM语音通话校验
    const val imVoiceCallCheckKey = "hitch.im.check.voiceCall"

    //司机出发
    const val driverDepartKey = "hitch.driver.depart"

    //H5预加载地址
    const val h5PreRenderUrlKey = "android.hitch.H5.preRender.URL"

    //邀请司机列表
    const val inviteDriverListKey = "hitch.invite.driver.list"

    //相关好友功能复选框
    const val relativeFriendCheckboxKey = "hitch.driver.relativefriend.checkbox"

    //司机跨城新版
    const val acrossCityNewKey = "hitch.driver.across.city.new"

    //帮我叫单文案
    const val helpTakeTaxiContentKey = "help.take.taxi.content.key"

    //行程线路页
    const val journeyLinePageKey = "journey.line.page"

    //接收车主推送开关
    const val receiveDriverPushGreyKey = "extra.receive.driver.push.grey.key"

    //行程列表
    const val journeyListKey = "hitch.journey.list"

    //乘客时间和人数后置
    const val paxTimeAndNumBehindKey = "hitch.pax.timeandnum.behind"

    //司机首页搜索引导
    const val driverHomeSearchGuidanceKey = "hitch.driverhome.search.guidance"

    //本地搜索路线开关
    const val localRouteFindingKey = "hitch.driver.local.route.finding"

    //临时行程搜索开关
    const val temporaryTripFindingKey = "hitch.driver.temporary.trip.finding"

    /** 司机首页发单模块实验（版本：0 对照组，2 不展示一键发单） */
    const val driverPublishSnapshotKey = "hitch.driver.publish.snapshot"

    /** 一键发单免出发时间校验实验（版本非 0 时生效） */
    const val driverAllCarThrowFreeKey = "hitch.driver.allcar.throwfree"

    /** 司机行程类型实验（版本号） */
    const val driverJourneyTypeKey = "hitch.driver.journey.type"

    /** 命中时不记忆常用路线 Tab */
    const val routeTabMemoryDisabledKey = "hitch.driver.route.tab.memory.disabled"

    /**
     * The network request asks only for the keys joined here, for example "a,b,c". A new
     * experiment key must also be added to this list, or the server is never asked for its result.
     */
    val AB_TEST_PARAMS: String by lazy {
        listOf(
            driverRemindPassengerKey,
            voiceCallEntranceKey,
            imVoiceCallCheckKey,
            driverDepartKey,
            h5PreRenderUrlKey,
            inviteDriverListKey,
            relativeFriendCheckboxKey,
            acrossCityNewKey,
            helpTakeTaxiContentKey,
            journeyLinePageKey,
            receiveDriverPushGreyKey,
            journeyListKey,
            paxTimeAndNumBehindKey,
            driverHomeSearchGuidanceKey,
            localRouteFindingKey,
            temporaryTripFindingKey,
            driverPublishSnapshotKey,
            driverAllCarThrowFreeKey,
            driverJourneyTypeKey,
            routeTabMemoryDisabledKey
        ).joinToString(",")
    }

    /**
     * Starts the load and returns at once without waiting. If no coroutine support is found for
     * this context, a new MainScope is used, and nothing here ever cancels it.
     */
    fun getABTestConfig(context: Context) {
        (HitchCoroutineSupportManager.getCoroutineSupport(context) ?: MainScope()).launch {
            loadAbTestNetwork()
        }
    }

    /**
     * @param abKey ab实验key
     * 只读取内存中已加载的灰度结果
     */
    fun isGrey(abKey: String = ""): Boolean {
        return checkGreyResult(abKey)
    }

    /**
     * @param abKey ab实验key
     * 只读取内存中已加载的灰度结果，未命中时返回false
     */
    fun checkGreyResult(abKey: String = ""): Boolean {
        mRwCacheLock.read {
            // Returns false when nothing is loaded, when the key is absent (including the default
            // empty key) or when the entry's greyResult is false.
            return greyCache?.get(abKey)?.greyResult ?: false
        }
    }

    /**
     * 先加载ab灰度数据，再检测灰度结果
     */
    suspend fun checkAbTestResult(abKey: String = ""): Boolean {
        loadAbTest()
        return checkGreyResult(abKey)
    }

    /**
     * 检测ab灰度的多样性版本
     * 返回值表示版本,未命中时返回空字符串
     */
    suspend fun checkMultiGrayResult(abKey: String = ""): String {
        loadAbTest()
        mRwCacheLock.read {
            // Returns an empty string when nothing is loaded, the key is missing, or versionArgs
            // or version is null.
            return greyCache?.get(abKey)?.versionArgs?.version ?: ""//返回值表示版本
        }
    }

    /**
     * 加载ab灰度数据
     */
    private suspend fun loadAbTest() {
        // The network is used only when both memory and disk are empty. Once data is loaded, these
        // suspend checks never fetch it again.
        if (loadAbTestDiskCache() == null) {
            loadAbTestNetwork()
        }
    }

    private suspend fun loadAbTestDiskCache(): Map<String, HitchGreyEntity>? {
        // Fast path: if a map is already loaded, return it under the read lock without touching
        // disk.
        mRwCacheLock.read { greyCache }?.let {
            return it
        }

        // Parses the saved JSON on the IO dispatcher. If parsing yields null, this returns null,
        // and loadAbTest then falls back to the network.
        val result = withContext(Dispatchers.IO) {
            JsonWrapper.fromJson(
                HitchSp.hitchData.getHitchAbTestConfig(),
                HitchGreyResult::class.java
            )
        } ?: return null

        return mRwCacheLock.write {
            // Checks again after the parse, because another coroutine may have filled the map
            // meanwhile, perhaps with newer network data. Keeping that map stops the older disk
            // copy from overwriting it.
            greyCache?.let { return@write it }
            // Sized so the default 0.75 load factor avoids a rehash: 20 entries gives a capacity
            // of 20*4/3+1 = 27, and 27*0.75 is about 20.25, which is at least 20.
            val map = HashMap<String, HitchGreyEntity>(result.size * 4 / 3 + 1)
            result.forEach {
                // If two entries share a greyKey, the later one wins.
                map[it.greyKey] = it
            }
            greyCache = map
            map
        }
    }

    /**
     * 从网络拉取ab实验
     */
    suspend fun loadAbTestNetwork() {
        // If the request fails or has no data, the block is skipped, and the existing map and
        // saved copy stay unchanged.
        HomepageCombineConfigRepo.getAbGreyResult2(AB_TEST_PARAMS)
            .takeIf { it.isSuccess }
            ?.data?.run {
                //缓存到内存
                mRwCacheLock.write {
                    // This replaces the map rather than merging into it, so any key missing from
                    // the response is dropped from memory.
                    val map = HashMap<String, HitchGreyEntity>(size * 4 / 3 + 1)
                    forEach {
                        map[it.greyKey] = it
                    }
                    greyCache = map
                }

                //持久化到本地
                HitchSp.hitchData.setHitchAbTestConfig(
                    withContext(Dispatchers.IO) { JsonWrapper.toJson(this@run) ?: "" })
            }

        // After a successful fetch, this returns the map just built. After a failed one, it fills
        // memory from the saved copy if memory is still empty.
        loadAbTestDiskCache()
    }
}
