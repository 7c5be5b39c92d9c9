/*
 * Answers feature-switch questions for the map module by reading CytaVelAbTest results for fixed
 * pairs of ids. It also forwards two recommend-layer switches to the recommend module's own
 * MapABUtil. Most switches are on only when the versionArgs entry "isOpen" parses as the integer
 * 1. The text getter falls back to a built-in default.
 */
package com.cytavel.mapcommon.util

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object MapABUtil {

    fun isAbFeatureEnabled(context: Context): Boolean {
        // The second id is the version requested.
        val result = CytaVelAbTest.getInstance().getAbTestResult(
            context, "202205161215391755", "202205161215396328"
        )
        val currentVersionID = result.versionID ?: ""
        // This check needs the returned versionID to equal the requested version id, so any other
        // group reads as off. A null versionID becomes "" and fails the check.
        if (currentVersionID == "202205161215396328") {
            // The inner return leaves the function directly. A missing "isOpen" falls to false,
            // and so does a non-numeric or non-1 value such as "true" or "2".
            return result.versionArgs?.get("isOpen")?.let {
                return it.toIntOrNull() == 1
            } ?: false
        }
        return false
    }



    /**
     * Whether the vehicle map's recommend layer runs on the own map (HLMap): the switch of the new
     * HL recommend for the eco maps.
     */
    fun isHLMapEnabled(context: Context): Boolean {
        // Delegates unchanged to the recommend module; no local id or fallback applies.
        return com.cytavel.recommend.utils.MapABUtil.isUseNewHLRecInEco(context)
    }

    fun getRecommendConfig(context: Context): Pair<Boolean, Int> {
        // Returns the recommend module's Pair as is; its two fields are defined there.
        return com.cytavel.recommend.utils.MapABUtil.getSelfRecGrey(context)
    }


    fun getTaxiPositionText(context: Context): String {
        val text = CytaVelAbTest.getInstance().getAbTestResult(
            context, "202212091111296340", "202212091111309001"
        ).versionArgs?.get("text")
        // A null or empty "text" argument gives the built-in Chinese default.
        return if (text.isNullOrEmpty()) "暂未获取到司机位置" else text
    }

    fun isFeatureOpenJune2023(context: Context): Boolean {
        // Unlike isAbFeatureEnabled, this does not compare versionID. Any exception from the
        // lookup is printed and read as off.
        return try {
            val versionArgs =
                CytaVelAbTest.getInstance().getAbTestResult(context, "202306191045227185", "202306191045236565").versionArgs
            // A missing or non-numeric "isOpen" becomes 0, which is off.
            val isOpen = versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
            isOpen == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * 对应popid是：202307271953583355
     */
    fun isFeatureOpenJuly2023(context: Context): Boolean {
        // Same read as isFeatureOpenJune2023, with its own pair of ids.
        return try {
            val versionArgs =
                CytaVelAbTest.getInstance().getAbTestResult(context, "202307271953583355", "202307271953589567").versionArgs
            val isOpen = versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
            isOpen == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    fun isFeatureOpenAugust2023(context: Context): Boolean {
        // Same read again: a missing, non-numeric or non-1 "isOpen", or an exception, gives false.
        return try {
            val versionArgs =
                CytaVelAbTest.getInstance().getAbTestResult(context, "202308011632168502", "202308011632174863").versionArgs
            val isOpen = versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
            isOpen == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }


    /**
     * popId:202311271613078270
     * versionId：202311271613087987
     */
    fun isFeatureOpenNovember2023(context: Context): Boolean {
        // Same pattern with the pair of ids named in the comment above.
        return try {
            val versionArgs =
                CytaVelAbTest.getInstance().getAbTestResult(context, "202311271613078270", "202311271613087987").versionArgs
            val isOpen = versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
            isOpen == 1
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
