package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.location.Location
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.MatchBannerEntity
import com.cytavel.hitch.business.model.model.entity.HitchDriverTabConfigInfo
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.utils.getCurrentAdCode
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.hitch.utils.showAuditPendingDialog
import com.cytavel.hitch.utils.showAuditRejectDialog
import com.cytavel.hitch.utils.showAuditTipDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ext.toLongOrDefault
import com.cytavel.vehicle.wrapper.JsonWrapper
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

@FlowPreview
class HitchDriverSuccessPresenterImplV2 : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNewV2 {

    lateinit var view: HitchDriverSuccessPresenterNewV2.View
    lateinit var orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM

    private lateinit var currentCityCode: String
    private lateinit var currentAdCode: String
    private var cityMode = 0
    var lastLength = 0
    private var locationFailed = false
    private var startAddress2: HitchRouteAddress? = null
    lateinit var addressMatchType: String
    private var endAddress: HitchRouteAddress? = null
    private var startAddress: HitchRouteAddress? = null
    private var addressRestored = false
    private var skipNextRestore = false
    /**
     * -1 makes handlePublishAuditIfNeeded return false.
     */
    private var auditStatus = -1
    lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>
    private var driverTabConfigInfo: HitchDriverTabConfigInfo? = null
    private var clickJob: Job? = null
    private var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null

    companion object

    class LastAddressCache : Serializable {
        var address: HitchRouteAddress? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    class LastStartTimeCache : Serializable {
        var startTime: String? = null
        var timestamp: String? = System.currentTimeMillis().toString()
    }

    fun checkAndApplyNavigateEndAddressCache() {
        if (HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address").isNullOrEmpty()) {
            return
        }
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address") ?: "",
            LastAddressCache::class.java
        )?.address?.let {
            setEndAddress(it)
            // "3" means both addresses share a cityCode, "4" that they differ, and "5" that there
            // is no start address. Two null cityCodes compare equal and give "3".
            addressMatchType = if (this.startAddress2 != null) {
                val startAddress = this.startAddress2
                if (startAddress?.cityCode == endAddress?.cityCode) "3" else "4"
            } else "5"
            addressRestored = true
            // The next initEndAddress call returns at once. Otherwise, once the async clear has
            // run, it could fall through to the last-end-address cache or the "6" branch and
            // replace the address just applied.
            skipNextRestore = true
            // When coroutine is null the key is not cleared, and the same address is applied again
            // on the next call.
            coroutine?.launch {
                clearCache("key_driver_navigate_end_address")
            }
        }
    }

    fun handleLocationUpdate(location: Location?) {
        // A reset happens only when a city code was already known and the current one differs.
        // currentCityCode must be assigned before this runs.
        if (currentCityCode.isNotEmpty() && getCurrentCityCode() != currentCityCode) {
            Logger.info("zlp", "重置Filter")
            resetFilterAndLocation()
            refreshOrderList()
        }
        // The map re-centres only after an earlier location failure. A 0.0 latitude or longitude
        // is treated as no fix.
        if (location != null && locationFailed && location.latitude != 0.0 && location.longitude != 0.0) {
            moveToLocation(LatLng(location.latitude, location.longitude))
        }
    }

    fun insertMatchBanner(orderList: List<HitchMatchDriverEntity>, listSize: Int) {
        // Type 12 marks a banner entry, so at most one banner is added.
        val hasBanner = orderList.any { it.type == 12 }
        if (!hasBanner) {
            // The banner goes at index 6, or at the end of a shorter list. With listSize 4, the
            // index is 4.
            val insertIndex = 6.coerceAtMost(listSize)
            val bannerItem = HitchMatchDriverEntity(
                type = 12,
                matchBannerEntity = MatchBannerEntity().apply {
                    index = insertIndex
                }
            )
            view.showBannerList(arrayListOf(bannerItem))
        }
    }

    fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            context?.let { ctx ->
                if (urlType == 0) {
                    HitchDriverRegisterPageStarter.create(ctx).apply {
                        setFrom("")
                        setMode("0")
                    }.start()
                } else {
                    HitchAddDriverInfoPageStarter.create(ctx).apply {
                        setFrom("")
                        setMode("0")
                    }.start()
                }
            }
        }
    }

    fun handlePublishAuditIfNeeded(ctx: Context): Boolean {
        // Only -1 returns false. Any other status returns true, even one with no dialog here.
        when (auditStatus) {
            -1 -> return false

            0 -> showAuditTipDialog(ctx)

            2 -> showAuditPendingDialog(ctx) { onAuditDialogConfirm() }

            4 -> showAuditRejectDialog(ctx) { checkAndJumpToEditAudit(1) }
        }
        return true
    }

    fun showMarketAnnounces(announces: ArrayList<MainMarketAnnounceItem>) {
        context?.let {
            view.showMarketAnnounce(
                if (cityMode == 1 ||
                    HitchSPConfig.getSpHandle(it)
                        .getInt(HitchSPConfig.getAnnounceSwitchKey(), -1) == 1
                ) announces
                else ArrayList()
            )
        }
    }

    fun isStartTimeValid(cache: LastStartTimeCache): Boolean {
        val timestamp = cache.timestamp
        val startTime = cache.startTime
        // A missing or unparseable timestamp counts as 0, so elapsed is huge and the cache is
        // rejected. A negative elapsed, from a clock set back, is rejected too.
        val elapsed = System.currentTimeMillis() - timestamp.toLongOrDefault(0L)
        // A cached start time is only used within 30 minutes of being saved.
        return startTime.toLongOrDefault(0L) != 0L && elapsed in 0L..1800000L
    }

    fun ensureCityCodes() {
        if (currentCityCode.isEmpty()) {
            currentCityCode = getCurrentCityCode()
        }
        if (currentAdCode.isEmpty()) {
            currentAdCode = getCurrentAdCode()
        }
    }

    fun showDynamicDestinationPlaceholder() {
        // A pending job from an earlier call is cancelled so that it cannot overwrite the hint
        // chosen now.
        clickJob?.cancel()
        clickJob = null

        if (!view.getDriverExpressionOptimizeGrey()) {
            view.showDestinationHint(1, "输入你的目的地")
            return
        }

        updateExpressionOptimizeConfig()
        val config = expressionOptimizeConfig
        if (config == null) {
            view.showDestinationHint(1, "请输入 市/区县/目的地")
            return
        }

        val guideText = config.guideDestinationText
        val destinationText = config.destinationText
        val spHandle = HitchSPConfig.getSpHandle(context)
        val hasShown = spHandle.getBoolean("key_driver_expression_opt_dest_guide_shown_device", false)

        if (!hasShown && !guideText.isNullOrEmpty()) {
            view.showDestinationHint(1, guideText)
            // If context is not an AppCompatActivity, no job runs and the flag is not saved, so
            // the guide text shows again on the next call.
            clickJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
                // Remember that the guide was shown on this device, then fall back to the regular hint.
                spHandle.putBoolean("key_driver_expression_opt_dest_guide_shown_device", true)
                view.showDestinationHint(1, destinationText?.takeIf { it.isNotEmpty() } ?: "请输入 市/区县/目的地")
            }
        } else {
            view.showDestinationHint(1, destinationText?.takeIf { it.isNotEmpty() } ?: "请输入 市/区县/目的地")
        }
    }

    suspend fun clearCache(key: String) {
        // Preference storage is removed off the main thread.
        withContext(Dispatchers.IO) {
            HitchSPConfig.hitchSp().remove(key)
        }
    }

    fun initEndAddress() {
        if (skipNextRestore) {
            skipNextRestore = false
            return
        }
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString("key_driver_navigate_end_address") ?: "",
            LastAddressCache::class.java
        )?.takeIf { it.address != null }?.let {
            setEndAddress(it.address)
            addressMatchType = if (this.startAddress2 != null) {
                val startAddress = this.startAddress2
                if (startAddress?.cityCode == endAddress?.cityCode) "3" else "4"

            } else "5"
            addressRestored = true
            coroutine?.launch {
                clearCache("key_driver_navigate_end_address")
            }
            return
        }

        // The last end address stays valid until the start of the day two days after it was saved.
        JsonWrapper.fromJsonOrNull(
            HitchSPConfig.hitchSp().getString(HitchSPConfig.getLastEndAddressKey()) ?: "",
            LastAddressCache::class.java
        )?.takeIf {
            val timestamp = it.timestamp?.toLongOrNull()
            val isValid = if (timestamp != null) {
                // Expiry is midnight, in the default time zone, at the start of the second day
                // after saving. Saved at 15:00 on day D, the address stays valid until 00:00 on
                // D+2, so for the rest of D and all of D+1. A timestamp later than now is
                // rejected.
                val expireTime = DateTime(timestamp + 172800000L).withMillisOfDay(0).millis
                val currentTime = System.currentTimeMillis()
                timestamp <= currentTime && currentTime < expireTime
            } else false
            it.address != null && isValid
        }?.let {
            setEndAddress(it.address)
            addressMatchType = when {
                this.startAddress2 == null -> "5"
                this.startAddress2?.cityCode == endAddress?.cityCode -> "3"
                else -> "4"
            }
            addressRestored = true
            return
        }

        // When no cache applies, the end address is cleared and type "6" is recorded.
        setEndAddress(null)
        addressMatchType = "6"
    }
}
