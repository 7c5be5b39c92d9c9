/*
 * Holds grey feature switches, keyed by grey key, in one process-wide map. The map is guarded by a
 * read-write lock and mirrored as JSON in the default shared preferences. A network load replaces
 * the whole map and then saves it. A cache load rebuilds the map from preferences only when memory
 * holds none. Lookups only read the map, so a switch stays false until one of those loads has
 * filled it; the city-code check queries the server directly and leaves the map alone.
 */
package com.cytavel.hitch.business.main.common.config

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.home.mergeinterface.HomepageCombineConfigRepo
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyEntity
import com.cytavel.hitch.business.main.common.model.entity.HitchGreyResult
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Deprecated("老灰度，新的都用 HitchABTestManager ")
object HitchGreyConfigManager {

    private val mRwCacheLock by lazy { ReentrantReadWriteLock() }

    /**
     * Returns the in-memory map if one exists. Otherwise it parses the stored JSON on the Default
     * dispatcher, builds a map in which a later entity with the same greyKey overwrites an earlier
     * one, and publishes it. If parsing yields null, it returns null and the map stays unset.
     */
    private suspend fun loadGreyConfigByCache(): Map<String, HitchGreyEntity>? {
        mRwCacheLock.read { greyEntities }?.let { return it }
        return withContext(Dispatchers.Default) {
            JsonWrapper.fromJson(HitchSPConfig.getDefaultSpHandle().getString(HitchGreyConfigManager.greyConfigKey), HitchGreyResult::class.java)?.let {
                val greyEntitiesParam = HashMap<String, HitchGreyEntity>()
                it.forEach { entity -> greyEntitiesParam[entity.greyKey] = entity }
                mRwCacheLock.write { greyEntities = greyEntitiesParam }
                greyEntitiesParam
            }
        }
    }


    /**
     * A failed response or null data leaves the map untouched. In that case the final line falls
     * back to the preference cache whenever memory is still empty.
     */
    suspend fun loadGreyConfigByNetwork() {
        val response = HomepageCombineConfigRepo.getGreyResult2(
            HitchGreyConfigManager.getGreyKeys()
        ).takeIf { it.isSuccess }
        response?.data?.let {
            // The map is rebuilt and swapped in under the write lock, so readers never see a
            // partly filled map.
            mRwCacheLock.write {
                val greyEntitiesParam = HashMap<String, HitchGreyEntity>()
                it.forEach { entity -> greyEntitiesParam[entity.greyKey] = entity }
                greyEntities = greyEntitiesParam
            }
            // Persisting happens after the swap, and an empty string is stored when serialization
            // returns null.
            HitchSPConfig.getDefaultSpHandle().putString(HitchGreyConfigManager.greyConfigKey, withContext(Dispatchers.Default) { JsonWrapper.toJson(it) } ?: "")
        }
        mRwCacheLock.read { greyEntities } ?: loadGreyConfigByCache()
    }

    /**
     * Shared-preferences key under which the last successful network result is stored as JSON.
     */
    private const val greyConfigKey = "key_grey_config"
    const val driverComplainButton = "driver.complain.button"
    const val distanceTimeShow = "distance.time.show"
    const val hitchDriverOrderInvitePaxJourney = "hitch.driver.order.invite.pax.journey"
    const val hitchDriverJourneyInvitePaxJourney = "hitch.driver.journey.invite.pax.journey"
    const val journeyLineAutoReceive = "journey.line.auto.receive"
    const val startTimeConfig = "start.time.config"
    const val poolFixedPriceAb = "pool.fixed.price.ab"
    const val poolFixedPriceBc = "pool.fixed.price.bc"
    const val driverLocationAuthCheck = "driver.location.auth.check"
    const val phoneNumCheckOptimize = "phoneNum.check.optimize"
    const val remindConfirmPhoneNum = "remind.confirm.phoneNum"
    const val aiDestinationRecommendIndexGrey = "ai.destination.recommend.index.grey"
    const val paxDriverHighwayFeeSchemeA = "pax.driver.highway.fee.scheme.a"
    const val paxDriverHighwayFeeSchemeB = "pax.driver.highway.fee.scheme.b"
    const val poolThree = "pool.three"
    /**
     * Stays null until a load succeeds. It is always replaced as a whole and never changed in
     * place.
     */
    private var greyEntities: Map<String, HitchGreyEntity>? = null


    /**
     * Builds the comma-joined key list sent with the network request. All fifteen public key
     * constants are listed here, and a new constant is fetched only once it is added to this list.
     */
    fun getGreyKeys() = listOf(
        driverComplainButton, //投诉按钮
        distanceTimeShow,
        hitchDriverOrderInvitePaxJourney,
        hitchDriverJourneyInvitePaxJourney,
        journeyLineAutoReceive,
        startTimeConfig,
        poolFixedPriceAb,
        poolFixedPriceBc,
        driverLocationAuthCheck,
        paxDriverHighwayFeeSchemeA,
        paxDriverHighwayFeeSchemeB,
        aiDestinationRecommendIndexGrey,
        phoneNumCheckOptimize,
        poolThree,
        remindConfirmPhoneNum
    ).joinToString(",")

    fun getGreyConfig(context: Context) {
        // This does nothing when no coroutine support is returned for the context.
        HitchCoroutineSupportManager.getCoroutineSupport(context)?.launch {
            loadGreyConfigByNetwork()
        }
    }

    /**
     * Returns false when the map is not loaded, the key is absent, or its greyResult is null.
     */
    fun isGreyEnabled(context: Context, greyKey: String = "") = mRwCacheLock.read { greyEntities?.get(greyKey)?.greyResult } ?: false

    /**
     * Always requests the network first, so the answer reflects the newest server state when the
     * request succeeds.
     */
    suspend fun checkGreyConfig(context: Context, greyKey: String = ""): Boolean {
        loadGreyConfigByNetwork()
        return isGreyEnabled(context, greyKey)
    }

    /**
     * Runs on the IO dispatcher and returns a fresh key-to-result map on every call. On failure
     * the map is empty, so callers should treat a missing key as false.
     */
    suspend fun checkGreyConfigByCityCode(
        greyKeys: List<String> = listOf(""),
        cityCode: String
    ) = withContext(Dispatchers.IO) {
        val allGreyKey = greyKeys.joinToString(",")
        val response = HomepageCombineConfigRepo.getGreyResultByCityCode(allGreyKey, cityCode = cityCode)
        val greyResultMap = hashMapOf<String, Boolean>()
        if (response.isSuccess) {
            response.data.forEach { entity ->
                greyResultMap[entity.greyKey] = entity.greyResult
            }
        }
        greyResultMap
    }

    /**
     * Reads no network. Preferences are consulted only when no map is held in memory yet.
     */
    suspend fun checkGreyConfigCache(context: Context, greyKey: String = ""): Boolean {
        loadGreyConfigByCache()
        return isGreyEnabled(context, greyKey)
    }

    // Production follows the config center only; other environments also return true when the "key_test_flutter" switch is off.
    fun isFlutterPreferred(context: Context) =
        if (HitchComponent.environmentTag == "pro") {
            HitchConfigCenter.isFlutterPaxMatch()
        } else {
            HitchConfigCenter.isFlutterPaxMatch() || !HitchSPConfig.getSpHandle(context).getBoolean("key_test_flutter", true)
        }
}
