/*
 * Runs mock-location detection on a background coroutine through AntiCheckMockManager and turns
 * its "MockInfo" code into string flags. checkIsMock sends those flags, with the order status and
 * journey id, to CheckMockHelper.checkMockLocation. detectLocation passes them to the caller's
 * callback as a DetectResult instead, and reportResult forwards caller-supplied flags without
 * detecting. All three share one lazily created CoroutineSupport, and checkIsMock keeps its order
 * status and journey id in object-level fields that its listener reads.
 */
package com.cytavel.devicefingerprint.HitchMockCheck

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.devicefingerprint.HitchMockCheck.model.entity.DetectResult
import com.cytavel.devicefingerprint.HitchMockCheck.net.CheckMockHelper
import com.cytavel.devicefingerprint.fingerprint.anti.AntiCheckMockManager
import com.cytavel.devicefingerprint.fingerprint.anti.listen.Listener
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CheckMockLocation {

    /**
     * Created on first use; the same instance launches detection and is handed to CheckMockHelper
     * for each report.
     */
    private val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    /**
     * Replaced by obtainInstance on every detection call.
     */
    private var antiCheckMockManager: AntiCheckMockManager? = null
    /**
     * The listener reads these fields when it fires, not when it is launched, so it sends whatever
     * the latest checkIsMock call stored.
     */
    private lateinit var curOrderStatus: String
    private lateinit var curPaxJourneyGuid: String

    /**
     * 获取检测结果
     * locationInfo["MockInfo"]：20020(虚拟定位), 20210(模拟定位权限)
     */
    fun checkIsMock(context: Context, orderStatus: String, paxJourneyGuid: String) {
        curOrderStatus = orderStatus
        curPaxJourneyGuid = paxJourneyGuid
        coroutine.launch(Dispatchers.Default) {
            try {
                // Stays "0" unless the code is 20020, which sets it to "5".
                var suspeciousType = "0"

                antiCheckMockManager = AntiCheckMockManager.obtainInstance(context)
                antiCheckMockManager?.collectMockInfo(context, object : Listener {
                    override fun onSuccess(locationInfo: HashMap<String, String>) {
                        val mockInfo = locationInfo["MockInfo"]
                        if (mockInfo == "20020"){
                            suspeciousType = "5"
                        }
                        // Either code marks the location as mock ("1"). Any other value, including
                        // a missing key (null), gives "2". For example, 20210 gives locationIsMock
                        // "1" with suspeciousType "0".
                        val locationIsMock = if (mockInfo == "20020" || mockInfo == "20210")  "1" else "2"
                        CheckMockHelper.checkMockLocation(coroutine, locationIsMock, curOrderStatus, suspeciousType, curPaxJourneyGuid)
                    }

                    override fun onFailure(locationInfo: HashMap<String, String>) {
                        // "-1" marks a failed collection, and suspeciousType is still "0" here.
                        CheckMockHelper.checkMockLocation(coroutine, "-1", curOrderStatus, suspeciousType, curPaxJourneyGuid)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 检测定位是否是虚假定位
     * 检测结果通过 callback 返回
     */
    fun detectLocation(context: Context?, callback: (DetectResult) -> Unit) {
        coroutine.launch(Dispatchers.Default) {
            try {
                var suspeciousType = "0"
                var locationIsMock = "2" // 1:虚假定位 2：真实定位

                antiCheckMockManager = AntiCheckMockManager.obtainInstance(context)
                antiCheckMockManager?.collectMockInfo(context, object : Listener {
                    override fun onSuccess(locationInfo: HashMap<String, String>) {
                        val mockInfo = locationInfo["MockInfo"]
                        if (mockInfo == "20020"){
                            suspeciousType = "5"
                            locationIsMock = "1"
                        } else if (mockInfo == "20210") {
                            locationIsMock = "1"
                        }

                        callback.invoke(DetectResult(locationIsMock, suspeciousType))
                    }

                    override fun onFailure(locationInfo: HashMap<String, String>) {
                        callback.invoke(DetectResult("-1", suspeciousType))
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
                // The caller still gets a result, "-1" and "0", when obtainInstance or
                // collectMockInfo throws.
                callback.invoke(DetectResult("-1", "0"))
            }
        }
    }

    /**
     * 上报检测结果
     */
    fun reportResult(mLocationIsMock: String, mOrderStatus: String, mSuspeciousType: String, mPaxJourneyGuid: String) {
        // The given flags go straight to CheckMockHelper on the shared coroutine.
        CheckMockHelper.checkMockLocation(coroutine, mLocationIsMock, mOrderStatus, mSuspeciousType, mPaxJourneyGuid)
    }
}
