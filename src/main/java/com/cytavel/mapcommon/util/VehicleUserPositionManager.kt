/*
 * Polls a remote service for a journey's user position while the lifecycle owner is resumed, and
 * publishes the newest fix and a lost-position flag through two LiveData streams. start() records
 * the journey and posts a runnable on the main looper. That runnable runs one poll per round and
 * then reposts itself after interval ms. The lifecycle observer stops polling on pause, restarts
 * it on resume and tears down on destroy. lastFixTime and pauseOffset carry the time since the
 * last fix across a pause, so time spent paused is not counted toward position loss.
 */
package com.cytavel.mapcommon.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.sctx.utils.HLSCTXDriPosUbt
import com.cytavel.mapcommon.net.VehicleMapRepo
import com.cytavel.mapcommon.net.model.VehicleUserPositionReq
import com.cytavel.mapcommon.net.model.VehicleUserPositionRes
import com.cytavel.networking.http.core.await
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

open class VehicleUserPositionManager(
        val lifecycleOwner: LifecycleOwner,
        open val interval: Long // 轮询间隔 /ms
) {

    open var journeyMd5: String? = null
    protected var journeyGuid: String? = null
    protected var vehicleId: String? = null
    protected var trackingMode = 2

    /**
     * 下面2个参数用于判断是否丢失定位信息的逻辑
     * */
    private var lastFixTime = SystemClock.elapsedRealtime()
    /**
     * Saved on pause as the time since the last fix: if paused 10 s after a fix, resume sets
     * lastFixTime so that the gap reads 10 s again.
     */
    private var pauseOffset = 0L

    private var loopJob: Job? = null

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val loopRunnable: Runnable by lazy {
        Runnable {
            // Drops any pending round and cancels the running job, so only one polling chain
            // exists at a time.
            handler.removeCallbacks(loopRunnable)
            loopJob?.cancel()
            loopJob = lifecycleOwner.lifecycleScope.launchWhenResumed {
                loopLocation()
                // The next round is posted only after the poll returns, so the interval counts
                // from the end of each poll; launchWhenResumed holds the work while the owner is
                // not resumed.
                handler.postDelayed(loopRunnable, interval)
            }
        }
    }

    private val positionLiveData: MutableLiveData<VehicleUserPositionRes> by lazy {
        MutableLiveData<VehicleUserPositionRes>()
    }

    private val positionLostLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    private val lifecycleObserver by lazy {
        LifecycleEventObserver { source, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> {
                    lastFixTime = SystemClock.elapsedRealtime() - pauseOffset
                    journeyGuid?.also {
                        start(it, trackingMode)
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    pauseOffset = SystemClock.elapsedRealtime() - lastFixTime
                    stopLoop()
                }
                Lifecycle.Event.ON_DESTROY -> {
                    destroy()
                }
                else -> {
                }
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    open suspend fun getLocation(): VehicleUserPositionRes? {
        return withContext(Dispatchers.IO) {
            var result: VehicleUserPositionRes? = null
            // Without a journey, returns null and makes no request.
            val oldGUID = journeyGuid ?: return@withContext result
            val start = System.currentTimeMillis()

            val response = VehicleMapRepo
                    .vehicleMapService
                    .queryUserPosition(VehicleUserPositionReq(oldGUID, trackingMode))
                    .await()

            if (response.isSuccess) {
                val newTime = System.currentTimeMillis()
                // result is still null here, so the timestamp filter compares against
                // Long.MIN_VALUE; entries with a zero latitude or longitude are dropped and the
                // latest remaining one wins, e.g. timestamps 100 at (0,0) and 90 valid give 90.
                result = response.data?.asSequence()
                        ?.filter { it.timestamp > (result?.timestamp ?: Long.MIN_VALUE) && it.lat != 0.0 && it.lon != 0.0 }
                        ?.maxByOrNull { it.timestamp }
                // Reporting errors are caught, so they never discard the position already chosen.
                try {
                    HLSCTXDriPosUbt.reportDriverGetPaxLoc(
                            vehicleId ?: "",
                            start,
                            newTime,
                            result?.lat ?: 0.0,
                            result?.lon ?: 0.0,
                            MD5Utils.md5(journeyGuid)!!
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result
        }
    }

    private suspend fun loopLocation() {
        val nowTime = SystemClock.elapsedRealtime()
        val latest = getLocation()

        // Only fixes within 30 s of the wall clock either way, in milliseconds, are accepted; one
        // 31 s old is ignored.
        if (latest != null && abs(System.currentTimeMillis() - latest.timestamp) < POSITION_TIMEOUT_MS) {
            // A repeated timestamp is not a new fix and leaves lastFixTime unchanged, so a stale
            // server answer still ages toward loss.
            if (positionLiveData.value == null || latest.timestamp != positionLiveData.value?.timestamp) {
                lastFixTime = nowTime
                positionLiveData.value = latest
                if (positionLostLiveData.value == true || positionLostLiveData.value == null) {
                    positionLostLiveData.value = false
                }
            }
        }

        // Loss is flagged after more than 30 s of elapsed time without a new fix; once a position
        // exists, true is set only on the change from false.
        if ((positionLiveData.value == null || positionLostLiveData.value == false) &&
                (nowTime - lastFixTime > POSITION_TIMEOUT_MS)) {
            positionLostLiveData.value = true
        }
    }

    fun observePosition(lifecycleOwner: LifecycleOwner, observer: Observer<VehicleUserPositionRes>) {
        // The LiveData observer is registered only once the given owner first reaches resumed.
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            positionLiveData.observe(lifecycleOwner, observer)
        }
    }

    fun observePositionLost(lifecycleOwner: LifecycleOwner, observer: Observer<Boolean>) {
        lifecycleOwner.lifecycleScope.launchWhenResumed {
            positionLostLiveData.observe(lifecycleOwner, observer)
        }
    }

    fun updateVehicleId(vehicleId: String?) {
        this.vehicleId = vehicleId
    }

    /**
     * Restarting with the same journey keeps lastFixTime, so a resume does not reset the loss
     * clock; a different journey starts it fresh.
     */
    fun start(journeyGuid: String, trackingType: Int = 2) {
        if (!TextUtils.equals(this.journeyGuid, journeyGuid)) {
            lastFixTime = SystemClock.elapsedRealtime()
        }
        this.journeyGuid = journeyGuid
        // An empty id is stored as is instead of being hashed.
        this.journeyMd5 = if (TextUtils.isEmpty(journeyGuid)) journeyGuid else MD5Utils.md5(journeyGuid)
        this.trackingMode = trackingType
        stopLoop()
        handler.post(loopRunnable)
    }

    /**
     * Removing the observer first keeps a later resume from restarting the loop.
     */
    fun destroy() {
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
        stopLoop()
    }

    fun stopLoop() {
        handler.removeCallbacks(loopRunnable)
        loopJob?.cancel()
        loopJob = null
    }

    /**
     * The 30,000 ms timeout serves both as the freshness limit for fixes and as the delay before
     * loss is flagged.
     */
    companion object {
        /**
         * 超时时间默认30s，超过此时间定位还未更新，认为定位丢失
         * */
        const val POSITION_TIMEOUT_MS = 30 * 1000
    }
}
