/*
 * Starts location information collection at most once, and only when both
 * PrivacyMeta.isPrivacyAgreed and an A/B test check pass; the given parameters go unchanged to
 * HLCollectionManager.
 */
package com.cytavel.map.splash

import android.content.Context
import android.util.Log
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.deviceinfo.PrivacyMeta
import com.cytavel.map.collection.HLCollectionManager

object HLMapSplash {
    private var has_started = false;

    /**
     * 位置信息采集灰度
     ***/
    fun startCollection(
        context:Context?,
        duration: Long = 300000,
        minDistance: Float = 30f,
        wifiScanNum: Int = 30)
    {
        if (has_started || context == null) return
        if (!PrivacyMeta.isPrivacyAgreed(context) || !isCollectionEnabled(context)){
            Log.d("HLMapSplash", "信息采集灰度未开启");
            return
        } else {
            Log.d("HLMapSplash", "信息采集灰度开启");
        }

        // Set only after both checks pass, so a call refused by consent or by the experiment can
        // succeed on a later call.
        has_started = true
        HLCollectionManager.start(
            context,
            duration,
            minDistance,
            wifiScanNum
        )
    }

    fun isCollectionEnabled(context:Context) : Boolean{
        val ABResult= CytaVelAbTest.getInstance().
        getAbTestResult(
            context, "202207091621501961",
            "202207091639298152"
        )
        // Elvis binds tighter than ==, so a missing version ID fails the match, and an isOpen
        // value that is absent or not an integer counts as 0. The check needs both the version
        // match and isOpen equal to 1.
        return ((ABResult.versionID ?:"" == "202207091639298152")
                 && (ABResult.versionArgs?.get("isOpen")?.toIntOrNull() ?:0 == 1))
    }
}
