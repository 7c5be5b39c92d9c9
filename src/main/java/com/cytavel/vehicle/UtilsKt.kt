/*
 * Converts dp and sp sizes to pixels, builds styled title and body text from highlight strings,
 * and reports location and microphone state. buildMainTitle and buildContent parse highlights the
 * same way and differ only in the field they read and the font size (18 versus 14 sp). Each
 * returns the plain text when there is no Context or highlight, and otherwise passes one segment
 * per piece to RichText.build. The permission helpers return the result of AndPermission.b, and
 * the background check also requires the fine-location result.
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

const val tag = "hitch"

/**
 * Uses the system display metrics, so no Context is needed.
 */
fun Float.dpToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
}

/**
 * The scaled float is truncated, not rounded: at a density of 2.625, 1.dpToPx() gives 2.
 */
fun Int.dpToPx(): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
}


/**
 * The highlight is split on "###". A piece without "&" is drawn bold in #333333. A piece with "&"
 * is split again: a part starting with "#" sets the color, any other part sets the text, and the
 * last of each wins. For "Total ####FF6600&128", "Total " is dark bold and "128" is orange in the
 * asset font.
 */
fun buildMainTitle(context: Context?, contentData: ContentData): CharSequence {
    return if (null == context || TextUtils.isEmpty(contentData.mainTitleHighlight)) contentData.mainTitle else RichText.build(
        contentData.mainTitleHighlight.split("###").map {
            if (it.contains("&")) {
                val dinTypeface = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
                RichText.Content(fontSize = 18.spToPx(), typeface = dinTypeface).apply {
                    it.split("&").forEach { data ->
                        if (data.startsWith("#")) color = data else text = data
                    }
                    // The loaded typeface is applied along with its style flags.
                    // The asset is read once per segment.
                    fontStyle = dinTypeface.style
                }
            } else RichText.Content(it, "#333333", 18.spToPx(), typeface = Typeface.DEFAULT_BOLD)
        }
    )
}

/**
 *是否授权精确定位
 */
fun hasFineLocationPermission(context: Context) = AndPermission.b(context, Manifest.permission.ACCESS_FINE_LOCATION)


fun Float.spToPx(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
}

/**
 * Truncates toward zero after scaling by the system font scale.
 */
fun Int.spToPx(): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
}

/**
 * Parses contentHighlight exactly as buildMainTitle parses mainTitleHighlight, at 14 sp instead of
 * 18.
 */
fun buildContent(context: Context?, contentData: ContentData): CharSequence {
    return if (null == context || TextUtils.isEmpty(contentData.contentHighlight)) contentData.content else RichText.build(
        contentData.contentHighlight.split("###").map {
            if (it.contains("&")) {
                val dinTypeface = Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
                RichText.Content(fontSize = 14.spToPx(), typeface = dinTypeface).apply {
                    it.split("&").forEach { data ->
                        if (data.startsWith("#")) color = data else text = data
                    }
                    fontStyle = dinTypeface.style
                }
            } else RichText.Content(it, "#333333", 14.spToPx(), typeface = Typeface.DEFAULT_BOLD)
        }
    )
}

/**
 *当前应用是否拥有后台定位权限
 */
fun hasBackgroundLocationPermission(context: Context): Boolean {
    // Below Android 10 (API 29) there is no separate background-location permission, so that half
    // is treated as granted.
    val hasBackGroundLocationPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) true else AndPermission.b(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    return hasFineLocationPermission(context) && hasBackGroundLocationPermission
}

fun hasRecordAudioPermission(context: Context) = AndPermission.b(context, Manifest.permission.RECORD_AUDIO)

/**
 * Location counts as enabled when either the GPS or the network provider is on.
 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    return gpsEnabled || networkEnabled
}
