/*
 * Chooses the short label text and label type shown for a recommended point on the map. The choice
 * depends on two AB experiments, whether location is enabled, and the point's departure info and
 * tag. getAnchorTag and getAnchorTagType re-read both experiment flags on every call and follow
 * the same branch order. getDistanceTag supplies metre or kilometre text where a distance is
 * shown.
 */
package com.cytavel.vehiclemap.util

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.LocationManagerUtil
import com.cytavel.recommend.model.IRecommendPoi
import java.text.DecimalFormat

@Suppress("MagicNumber")
object AnchorTagUtils {

    /**
     * Returns true only when a context is given and the returned versionID matches; a null context
     * or any exception from the AB lookup yields false.
     */
    fun isAnchorTagAbEnabled(
        context: Context?,
    ): Boolean {
        return try {
            context?.let {
                val levelExpModel = CytaVelAbTest.getInstance().getAbTestResult(
                    it,
                    "202506031539300661",
                    "202506031539300741"
                )
                levelExpModel.versionID == "202506031539300762"
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns "" when location is off or the context is null. The distance is in metres, and
     * missing departure info counts as 0, which gives the metres text for "0". Example: 850 gives
     * the metres text with "850", while 1234 becomes 1.234 and is formatted with one decimal as
     * "1.2" for the kilometre text.
     */
    fun getDistanceTag(context: Context?, poi: IRecommendPoi): String {
        var distanceTagString = ""
        if (!LocationManagerUtil.isLocationEnable(context)) {
            return distanceTagString
        }
        val distance = poi.getDepartureInfo()?.distance ?: 0f
        if (distance < 1000) {
            val distanceInt = (distance % 1000).toInt()
            distanceTagString =
                context?.getString(R.string.recommend_anchor_tag_distance_m, distanceInt.toString()) ?: ""
        } else {
            val distanceKm = distance / 1000
            val df = DecimalFormat("#.0")
            df.format(distanceKm).toString().also {
                distanceTagString =
                    context?.getString(R.string.recommend_anchor_tag_distance_km, it) ?: ""
            }
        }
        return distanceTagString
    }

    /**
     * Forces true only when the anchor experiment is on, location is enabled, and the current
     * coordinate exists and is not exactly (0, 0). Otherwise the caller's flag passes through
     * unchanged.
     */
    fun resolveRecommend(context: Context?, isRecommendAnchorTagAbEnabled: Boolean): Boolean {
        return if (isAnchorTagAbEnabled(context) && LocationManagerUtil.isLocationEnable(context)) {
            val loc = LocationManager.getInstance().curLatLng
            if (loc != null && (loc.latitude != 0.0 || loc.longitude != 0.0)) {
                true
            } else {
                isRecommendAnchorTagAbEnabled
            }
        } else {
            isRecommendAnchorTagAbEnabled
        }
    }

    /**
     * With both experiments on and a non-recommended point, the first special tag always maps to
     * the fixed road text. The second special tag gives the distance tag at expLevel 2 and the
     * fixed text otherwise. Any other tag gives the distance tag.
     */
    fun getAnchorTag(
        context: Context?,
        poi: IRecommendPoi
    ): String {
        var anchorTag = ""
        if (isAnchorTagAbEnabled(context)) {
            if (isDepartureAbEnabled(context)) {
                if (!poi.recommend) {
                    anchorTag = if (poi.tag == "车辆不便通行") {
                        "道路通行不便"
                    } else if (poi.tag == "AOI不可达") {
                        if (poi.getDepartureInfo()?.expLevel == 2) {
                            getDistanceTag(context, poi)
                        } else {
                            "道路通行不便"
                        }
                    } else {
                        getDistanceTag(context, poi)
                    }
                } else {
                    // For a recommended point, expLevel 2 shows distance; otherwise its own tag is
                    // shown, or the distance when the tag is empty.
                    anchorTag = if (poi.getDepartureInfo()?.expLevel == 2) {
                        getDistanceTag(context, poi)
                    } else {
                        poi.tag.takeIf {
                            it.isNotEmpty()
                        } ?: let {
                            getDistanceTag(context, poi)
                        }
                    }
                }
            } else {
                // With the departure experiment off, the two special tags are treated like an
                // empty tag and fall back to the distance tag.
                anchorTag = if (poi.getDepartureInfo()?.expLevel == 2) {
                    getDistanceTag(context, poi)
                } else {
                    poi.tag.takeIf {
                        it.isNotEmpty() && it != "车辆不便通行" && it != "AOI不可达"
                    } ?: let {
                        getDistanceTag(context, poi)
                    }
                }
            }
        } else {
            // With the anchor experiment off, no distance is computed; string resources cover
            // expLevel 2 and an empty tag.
            anchorTag = if (poi.getDepartureInfo()?.expLevel == 2) {
                context?.getString(R.string.map_eco_anchor_departure_msg) ?: ""
            } else {
                poi.tag.takeIf {
                    it.isNotEmpty()
                } ?: let {
                    context?.getString(R.string.eco_map_recommend_tips) ?: ""
                }
            }
        }
        return anchorTag
    }

    /**
     * Returns 2 whenever expLevel is 2. It returns 3 only when both experiments are on, the point
     * is not recommended and its tag is one of the two special values; otherwise it returns 1.
     */
    fun getAnchorTagType(context: Context?, poi: IRecommendPoi): Int {
        var anchorTagType = 1
        if (isAnchorTagAbEnabled(context)) {
            if (isDepartureAbEnabled(context)) {
                if (poi.recommend) {
                    if (poi.getDepartureInfo()?.expLevel == 2) {
                        anchorTagType = 2
                    }
                } else {
                    if (poi.getDepartureInfo()?.expLevel == 2) {
                        anchorTagType = 2
                    } else if (poi.tag == "车辆不便通行" || poi.tag == "AOI不可达") {
                        anchorTagType = 3
                    }
                }
            } else {
                if (poi.getDepartureInfo()?.expLevel == 2) {
                    anchorTagType = 2
                }
            }
        } else {
            if (poi.getDepartureInfo()?.expLevel == 2) {
                anchorTagType = 2
            }
        }
        return anchorTagType
    }

    /**
     * Same lookup and fallbacks as isAnchorTagAbEnabled, but for a different experiment.
     */
    fun isDepartureAbEnabled(
        context: Context?,
    ): Boolean {
        return try {
            context?.let {
                val levelExpModel = CytaVelAbTest.getInstance().getAbTestResult(
                    it,
                    "202507151558564235",
                    "202507151558564329"
                )
                levelExpModel.versionID == "202507151558564338"
            } ?: false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
