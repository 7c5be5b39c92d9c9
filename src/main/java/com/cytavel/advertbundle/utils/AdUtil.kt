/*
 * Saves and reads advert state in the sp_cytavel_advert preference file. This state is the guide
 * advert string with a flag that says whether it is non-empty, plus the last top, end and LBS
 * operations stored as JSON under separate keys for the plain, ev and taxi variants.
 * getTopBannerInfo turns the stored top-operation JSON back into a TopBannerInfo chosen by a
 * numeric type. replaceLatLng fills a url placeholder with the current location.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import android.text.TextUtils
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.business.operate.mode.TopBannerInfo
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

object AdUtil {

    @JvmStatic
    fun getGuideAdvert(): String? {
        // Uses the application context and ignores has_guide_advert, returning whatever string is
        // stored.
        return SPHandle.getInstance(Advert.getApplication(), "sp_cytavel_advert")
                .getString("sp_guide_advert")
    }

    @JvmStatic
    fun saveLastEndOperation(context: Context, endOperation: Model?, evEndOperation: Model?) {
        SPHandle.getInstance(context, "sp_cytavel_advert")
                .putString("last_end_operation", JsonUtils.toJson(endOperation))
                .putString("last_ev_end_operation", JsonUtils.toJson(evEndOperation))
    }

    @JvmStatic
    fun saveLastTopOperation(context: Context, topOperation: Model?, evTopOperation: Model?, taxiTopOperation: Model?) {
        SPHandle.getInstance(context, "sp_cytavel_advert")
                .putString("last_top_operation", JsonUtils.toJson(topOperation))
                .putString("last_ev_top_operation", JsonUtils.toJson(evTopOperation))
                .putString("last_taxi_top_operation", JsonUtils.toJson(taxiTopOperation))
    }

    @JvmStatic
    fun saveGuideAdvert(context: Context, advert: String?) {
        SPHandle.getInstance(context, "sp_cytavel_advert")
            .putString("sp_guide_advert", advert)
            .putBoolean("has_guide_advert",TextUtils.isEmpty(advert).not())
    }

    @JvmStatic
    fun hasGuideAdvert(context: Context):Boolean{
        // Reads only the flag, so it is false after clearAdvert or after saving an empty advert.
        return SPHandle.getInstance(context,"sp_cytavel_advert").getBoolean("has_guide_advert")
    }

    @JvmStatic
    fun clearAdvert(context: Context){
        // Wipes the whole sp_cytavel_advert file, including the guide advert and every saved
        // last operation.
        SPHandle.getInstance(context,"sp_cytavel_advert").clear()
    }

    @JvmStatic
    fun saveLastLbsOperation(context: Context, lbsOperation: Model?, evLbsOperation: Model?) {
        SPHandle.getInstance(context, "sp_cytavel_advert")
                .putString("last_lbs_operation", JsonUtils.toJson(lbsOperation))
                .putString("last_ev_lbs_operation", JsonUtils.toJson(evLbsOperation))
    }

    fun getTopBannerInfo(context: Context, type: Int): TopBannerInfo? {
        return with(SPHandle.getInstance(context, "sp_cytavel_advert")) {
            // Type 1 reads last_top_operation, 2 reads last_ev_top_operation and 5 reads
            // last_taxi_top_operation. Any other type, for example 3, gives null.
            when (type) {
                1 -> {
                    JsonUtils.fromJson(getString("last_top_operation"), TopBannerInfo::class.java)
                }
                2 -> {
                    JsonUtils.fromJson(getString("last_ev_top_operation"), TopBannerInfo::class.java)
                }
                5 -> {
                    JsonUtils.fromJson(
                        getString("last_taxi_top_operation"), TopBannerInfo::class.java
                    )
                }
                else ->
                    null
            }
        }
    }

    fun replaceLatLng(url: String): String? {
        // An empty url gives null. With no known location the url comes back unchanged.
        return if (TextUtils.isEmpty(url)) null else {
            val location = LocationManager.getInstance().getLatLng()
                ?: return url
            val regex = "#latlng#".toRegex()
            // Every occurrence of #latlng# is replaced. For example, "p?#latlng#" at 31.2, 121.5
            // becomes "p?lat=31.2&lng=121.5".
            url.replace(regex, "lat=" + location.latitude + "&lng=" + location.longitude)
        }
    }
}
