/*
 * Holds unit-conversion extensions, builders that turn highlight strings into styled titles,
 * permission and location-service checks, and a shared business-type constant. Each title builder
 * splits its highlight string into segments, maps each segment to a RichText.Content and passes
 * the list to RichText.create. When the context is null or the highlight is empty, the builder
 * returns the plain title field instead.
 */
package com.cytavel.vehicle

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.location.LocationManager
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue

import com.cytavel.vehicle.http.model.ContentData
import com.yanzhenjie.permission.AndPermission

/**
 * These conversions use the display metrics from Resources.getSystem(), so they need no context.
 */
val Float.dp2px
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

val Float.sp2px
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)

/**
 * The Int versions truncate the float result. For example, at density 1.5, 5.dp2px gives 7.5,
 * which becomes 7.
 */
val Int.dp2px
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

val Int.sp2px
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()

internal fun getMainTitle(context: Context?, contentData: ContentData): CharSequence {
    return if (context != null) {
        if (!TextUtils.isEmpty(contentData.mainTitleHighlight)) {
            // Segments are separated by "###". A segment containing "&" is split into parts: a
            // part starting with "#" sets the color, any other part sets the text, and the last
            // part of each kind wins. For example, "#FF6600&25###km" gives "25" in #FF6600 with
            // the asset font, followed by "km" in #333333 bold.
            contentData.mainTitleHighlight.split("###").map {
                if (it.contains("&")) {
                    RichText.Content(fontSizePx = 18.sp2px).apply {
                        // 以#开头的为颜色，其余为文本
                        it.split("&").forEach { part ->
                            if (part.startsWith("#")) {
                                color = part
                            } else {
                                text = part
                            }
                        }
                        // The asset font and its style value are applied to the segment.
                        // createFromAsset throws if the asset is missing.
                        val font = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
                        typeface = font
                        style = font.style
                    }
                } else RichText.Content(it, "#333333", 18.sp2px, false, false, Typeface.DEFAULT_BOLD, Typeface.NORMAL)
            }.let {
                RichText.create(it)
            }
        } else contentData.mainTitle
    } else contentData.mainTitle
}

/**
 * Uses the same segment parsing as getMainTitle, applied to contentHighlight at 14sp, with content
 * as the fallback.
 */
internal fun getSubTitle(context: Context?, contentData: ContentData): CharSequence {
    return if (context != null) {
        if (!TextUtils.isEmpty(contentData.contentHighlight)) {
            contentData.contentHighlight.split("###").map {
                if (it.contains("&")) {
                    RichText.Content(fontSizePx = 14.sp2px).apply {
                        // 以#开头的为颜色，其余为文本
                        it.split("&").forEach { part ->
                            if (part.startsWith("#")) {
                                color = part
                            } else {
                                text = part
                            }
                        }
                        val font = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
                        typeface = font
                        style = font.style
                    }
                } else RichText.Content(it, "#333333", 14.sp2px, false, false, Typeface.DEFAULT_BOLD, Typeface.NORMAL)
            }.let {
                RichText.create(it)
            }
        } else contentData.content
    } else contentData.content
}

/**
 * 是否具有定位权限，sdk范围定位权限
 * @param context       上下文
 * @return              是否有定位权限
 */
fun hasLocationPermission(context: Context) =
        AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)

/**
 * 是否具有后台定位权限，sdk范围定位权限
 * @param context       上下文
 * @return              是否有定位权限
 */
fun hasBackgroundLocationPermission(context: Context): Boolean {
    // Below API 29 there is no separate background location permission, so it counts as granted
    // and only fine location decides the result.
    val hasBackgroundPermission = if (Build.VERSION.SDK_INT < 29) true else AndPermission.hasPermissions(context, "android.permission.ACCESS_BACKGROUND_LOCATION")
    return hasLocationPermission(context) && hasBackgroundPermission
}

/**
 * 判断定位服务是否开启
 * @param context       上下文
 * @return              定位服务是否开启
 */
fun isLocServiceEnable(context: Context): Boolean {
    var isEnable = false
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gpsProviderCanLoc = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val netWorkProviderCanLoc = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Either the GPS provider or the network provider being enabled is enough.
    if (gpsProviderCanLoc || netWorkProviderCanLoc) {
        isEnable = true
    }
    return isEnable
}

/**
 * This business type is passed to tracking events, such as the sync_disable event in
 * SyncChannelCmdModule.
 */
const val BIZ_TYPE_HITCH = "hitch"
internal fun hasRecordAudioPermission(context: Context) =
        AndPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO)
