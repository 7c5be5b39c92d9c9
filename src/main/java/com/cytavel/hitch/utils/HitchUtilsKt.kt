/*
 * Collects stand-alone helpers for the hitch screens: bearing and static map address building,
 * dp-to-pixel scaling, device checks for location, notifications and an installed app, JSON
 * writing, remark tag parsing, flattening of an IM message, a customer-service dialog, reading a
 * hybrid page callback, and text formatting. The only shared state is a screen density read once
 * on first use by every dp conversion. Several helpers come as an extension and a plain function
 * where one calls the other, so Kotlin and Java callers can use either form.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.content.res.Resources
import android.location.LocationManager
import android.text.SpannableString
import android.text.Spanned

import androidx.core.app.NotificationManagerCompat

import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.hybrid.model.CommonHybridToNativeData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.utils.JsonUtils

import org.codehaus.jackson.map.ObjectMapper

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import java.text.DecimalFormat

/**
 * @param lng1 起始点经度
 * @param lat1 起始点纬度
 * @param lng2 结束点经度
 * @param lat2 结束点纬度
 * @return Double 起点指向终点的方向，正北为0，向东为正，如90表示朝东
 */
fun bearing(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
    // Uses the forward-azimuth formula on a sphere: y and x are the east and north parts of the
    // direction, and atan2 gives an angle in -180..180. From (0,0) to (1,0) y is sin 1° and x is
    // 0, giving 90; to (0,-1) y is 0 and x is negative, giving 180.
    val dLng = Math.toRadians(lng2 - lng1)
    val y = sin(dLng) * cos(Math.toRadians(lat2))
    val x = cos(Math.toRadians(lat1)) * sin(Math.toRadians(lat2)) - sin(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * cos(dLng)
    val brng = Math.toDegrees(atan2(y, x))
    // atan2 returns negative angles for westward directions, so they are shifted into 0..360; from
    // (0,0) to (-1,0) the raw -90 is returned as 270.
    if (brng < 0) {
        return brng + 360
    }
    return brng
}

/**
 * Read from the system resources on the first conversion and reused by every later one.
 */
private val density by lazy {
    Resources.getSystem().displayMetrics.density
}

/**
 * With density 2, 8.dpToPx() gives 16.0.
 */
fun Number.dpToPx(): Float {
    return this.toFloat() * density
}

// Callers also write dpToPx(x) and dpToPxInt(x).
@JvmName("dpToPxOf")
fun dpToPx(dp: Number): Float = dp.dpToPx()

/**
 * The JvmName values stop this plain function and the extension of the same name from both
 * compiling to a static method taking a Number, which the JVM would reject as a clash.
 */
@JvmName("dpToPxIntOf")
fun dpToPxInt(dp: Number): Int = dp.dpToPxInt()

//将Number 转换成 ‘Int’ 以保证是 px
fun Number.dpToPxInt(): Int {
    // The number is scaled as a Float and the result truncated, so with density 3,
    // 1.5.dpToPxInt() gives 4.
    return (this.toFloat() * density).toInt()
}

/**
 * 获取状态栏高度
 */
fun getStatusBarHeight(context: Context): Int {
    // getIdentifier gives 0 when the platform has no such dimension, and the height is then
    // reported as 0.
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        context.resources.getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * 生成高德静态地图图片的URL
 * @param lat String
 * @param lon String
 */
fun staticMapUrl(lat: String, lon: String): String {
    // The marker takes lon before lat, and both strings are inserted as given, without checking or
    // encoding.
    return "https://restapi.amap.com/v3/staticmap?markers=-1,https://cdn.example/resource/mini-pro/hitch/position_marker.png,0:${lon},${lat}&&scale=2&zoom=17&key=YOUR_AMAP_KEY"
}

/**
 * 判断定位服务是否开启
 * @param context Context
 * @return Boolean  true表示开启
 */
fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    // getting GPS status
    val isGPSEnabled = locationManager
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    // getting network status
    val isNetworkEnabled = locationManager
            .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Either provider being on counts as enabled, so a device with only network location still
    // passes.
    return isGPSEnabled || isNetworkEnabled
}


/** 判断是否安装微信，在页面里调用的形式 */
@JvmName("isWeChatInstalledOn")
fun Context.isWeChatInstalled(): Boolean = isWeChatInstalled(this)

/**
 * 判断是否安装微信
 * @param context Context
 * @return Boolean
 */
fun isWeChatInstalled(context: Context): Boolean {
    val packageManager = context.packageManager// 获取packagemanager
    val packageInfos = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
    // Stops at the first package whose name matches exactly; an empty package list gives false.
    for (i in packageInfos.indices) {
        val pn = packageInfos[i].packageName
        if (pn == "com.tencent.mm") {
            return true
        }
    }
    return false
}

fun HashMap<String, out Any>.toJson(): String {
    return try {
        // Each call makes a new ObjectMapper; any exception while writing is caught and gives an
        // empty string.
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}

/**
 * Behaves the same for any Map; a HashMap receiver resolves to the overload above as the more
 * specific one.
 */
fun <T, R> Map<T, R>.toJson(): String {
    return try {
        ObjectMapper().writeValueAsString(this)
    } catch (e: Exception) {
        ""
    }
}


/**
 * Each entry may hold several tags separated by commas, each written as "id|name" or as a bare
 * name. "3|Quiet,Pets" yields (3, "Quiet") and (0, "Pets"); a non-numeric id as in "x|A" gives 0,
 * parts after a second "|" are dropped, and an empty entry still yields (0, ""). Output keeps
 * input order.
 */
fun parseRemarkTags(commentTags: List<String>): ArrayList<PaxRemarkItemDetail> {
    val items = ArrayList<PaxRemarkItemDetail>()
    commentTags.forEach {
        val split = it.split(",")

        items.addAll(split.map { tagId ->
            val detail = tagId.split("|")
            if (detail.size > 1) {
                PaxRemarkItemDetail(detail.getOrNull(0)?.toIntOrNull()
                    ?: 0, detail.getOrNull(1) ?: "")
            } else {
                PaxRemarkItemDetail(0, detail.getOrNull(0) ?: "")
            }

        }


        )
    }
    return items

}


/**
 * Fields read with ?: are given "" or false, so none of those keys maps to null; the other fields
 * go in as they are.
 */
fun ImMessage.toMap(): Map<String, Any> {

    return mapOf(
        "avatarIndex" to avatarIndex,
        "avatarUrl" to (avatarUrl ?: ""),
        "bizType" to bizType,
        "data" to (data ?: ""),
        "driverOrderGuid" to (driverOrderGuid ?: ""),
        "fromAvatarIndex" to fromAvatarIndex,
        "fromAvatarUrl" to (fromAvatarUrl ?: ""),
        "fromNickname" to (fromNickname ?: ""),
        "fromUserGuid" to (fromUserGuid ?: ""),
        "id" to id,
        "ignore" to ignore,
        "implicit" to (implicit ?: false),
        "localRead" to localRead,
        "localState" to localState,
        "msgId" to (msgId ?: ""),
        "msgTime" to (msgTime ?: ""),
        "myUserGuid" to (myUserGuid ?: ""),
        "nickName" to (nickName ?: ""),
        "os" to os,
        "passengerOrderGuid" to (passengerOrderGuid ?: ""),
        "quickMsgType" to quickMsgType,
        "readReceipt" to readReceipt,
        "showTime" to showTime,
        "toAvatarIndex" to toAvatarIndex,
        "toAvatarUrl" to (toAvatarUrl ?: ""),
        "toNickName" to (toNickName ?: ""),
        "toUserGuid" to (toUserGuid ?: ""),
        "ts" to ts,
        "type" to type
    )
}

/**
 * 显示没有联系上客服对话框
 */
fun showNoContactServiceDialog(context: Context, fallback: (() -> Unit)? = null) {
    // The positive button runs fallback, doing nothing when it is null; the negative button
    // dismisses the dialog.
    HitchSimpleDialog(context).Builder()
        .setTitle(context.getString(R.string.hitch_dialog_no_contact_service_tips1))
        .setPositiveText(context.getString(R.string.hitch_order_customer_service))
        .setNegativeText(context.getString(R.string.hitch_cancel))
        .setPositiveClick {
            fallback?.invoke()
        }
        .setNegativeClick {
            it.dismiss()
        }.build().show()

}

/**
 * 判断通知栏权限是否打开
 */
fun areNotificationsEnabled2(context: Context): Boolean {
    return NotificationManagerCompat.from(context).areNotificationsEnabled()
}

@JvmName("areNotificationsEnabledOf")
fun Context.areNotificationsEnabled2(): Boolean = areNotificationsEnabled2(this)

/**
 * 判断健康表H5页面是否签名成功
 */
fun isHealthStatementSuccess(event: CommonPostEvent): Boolean {
    // A null or empty payload skips parsing, leaving data null so the result is false.
    val data = event.data?.let { json ->
        val source = if (json.length > 0) json else null
        source?.let {
            JsonUtils.fromJson(it, CommonHybridToNativeData::class.java)
        }
    }
    // True only when the parsed action matches and the nested success value is exactly "1"; a
    // missing nested object or any other value gives false.
    return data?.action == "healthStatementCallback" &&
            data.data?.success?.takeIf { it.isNotEmpty() }?.takeIf { "1" == it }?.let { "1" == it } == true
}

/**
 * A driver rating with one decimal place, "4" giving "4.0"; empty, null or non-numeric text gives "".
 */
fun String?.formatRate(): String {
    if (this.isNullOrEmpty()) return ""
    return try {
        // The 0 before the point keeps a leading digit, so ".5" gives "0.5"; extra decimals are
        // rounded, "4.56" giving "4.6".
        DecimalFormat("#0.0").format(this.toFloat())
    } catch (e: NumberFormatException) {
        ""
    }
}

@JvmName("formatRateOf")
fun formatRate(rate: String?): String = rate.formatRate()

/**
 * text with span over the first occurrence of key; text as it is when key is empty or absent.
 */
fun highlightText(text: String, key: String?, span: Any): CharSequence {
    if (key.isNullOrEmpty()) return text
    // Only the first match is spanned, and the search is case-sensitive.
    val start = text.indexOf(key)
    if (start < 0) return text
    return SpannableString(text).apply {
        // The span runs from start up to but not including start + key.length, so "hello world"
        // with key "world" covers 6..11; EXCLUSIVE_EXCLUSIVE keeps text later inserted at either
        // edge outside the span.
        setSpan(span, start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

@JvmName("highlightTextOn")
fun String.highlightText(key: String?, span: Any): CharSequence = highlightText(this, key, span)

