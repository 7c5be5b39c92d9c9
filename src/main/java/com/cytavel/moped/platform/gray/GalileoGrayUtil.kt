/*
 * Caches one gray decision for the riding unlock flow. confirmUnlockGray answers from the cached
 * flag when it is set. Otherwise it fetches an A/B result through requestAbTest, which adds the
 * current city and area codes, and stores the outcome with setGrayFlag before calling back.
 */
package com.cytavel.moped.platform.gray

import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.mapbundle.LocationManager

object GalileoGrayUtil {

    /**
     * -1 marks "no cached result" and 1 means a gray hit. Any other value, null included, is
     * cached and answered as a miss.
     */
    private var grayFlag: Int? = null

    init {
        grayFlag = -1
    }

    fun confirmUnlockGray(callback: IGrayCallBack) {
        val ridingGrayFlag = grayFlag
        //已有缓存的灰度结果时直接返回，否则发起灰度请求
        if (-1 != ridingGrayFlag) {
            callback.onResult(1 == ridingGrayFlag)
            return
        }
        requestAbTest("202109241421478900", "202109241421494468") { result ->
            if ("202109241427320123" == result.versionID) {
                //命中灰度，读取 is_grey 的值
                val flag = result.versionArgs?.get("is_grey")?.toInt()
                setGrayFlag(flag)
                callback.onResult(1 == flag)
            } else {
                setGrayFlag(0)
                callback.onResult(false)
            }
        }
    }

    fun requestAbTest(
        eid: String,
        defaultVersion: String,
        callback: (AbTestResult) -> Unit
    ) {
        CytaVelAbTest.getInstance()
            .fetchTestResult(
                eid, defaultVersion,
                map = hashMapOf<String, Any?>().apply {
                    this["cityCode"] = LocationManager.getInstance().curCityCode
                    this["adCode"] = LocationManager.getInstance().curAdCode
                }) { result ->
                callback(result)
            }

    }

    fun setGrayFlag(grayFlag: Int?) {
        GalileoGrayUtil.grayFlag = grayFlag
    }

}
