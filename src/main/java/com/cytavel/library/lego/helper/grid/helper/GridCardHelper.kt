package com.cytavel.library.lego.helper.grid.helper

import android.content.Context

import com.cytavel.publicbundle.utils.ScreenUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

/**
 * 平板布局下屏幕尺寸的除数
 */
const val BASE_SCALE = 2f

/**
 * 判断平板布局的屏幕比例阈值
 */
const val TABLET_RATIO = 1.1428572f

private const val DATE_FORMAT = "yyyy-MM-dd"

private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

/**
 * 判断给定时间戳是否为今天
 *
 * @param timestamp 时间戳（毫秒）
 * @return true 表示是今天，false 表示不是今天
 */
fun isToday(timestamp: Long): Boolean {
    val dateFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    // Zero means the timestamp falls on the current calendar date in the default time zone.
    return daysBetween(dateFormat, timestamp) == 0
}

/**
 * 将任意类型转换为 IMagicBoxData（扩展函数版本）
 * 支持从 Map 中提取 dslUrl 字段
 *
 * @return IMagicBoxData 对象
 */
fun Any.toMagicBoxData(): IMagicBoxData {
    val ret = this as? Map<*, *>
    return IMagicBoxData(data = ret, dslUrl = ret?.get("dslUrl") as? String)
}

/**
 * 根据实际屏幕宽度缩放浮点数
 *
 * 以 375 为设计稿基准宽度：结果 = 输入值 * 缩放后的屏幕宽度 / 375
 *
 * @receiver 要缩放的数值，为null时按0处理
 * @return 缩放后的浮点数
 */
fun Float?.scaleToScreen(context: Context?): Float {
    val base = this ?: 0f
    // For example, 10f on a 750 px wide phone gives 10 * 750 / 375 = 20f.
    return base * getScaledScreenWidth(context) / 375f
}

/**
 * 获取缩放后的屏幕宽度
 *
 * 判断逻辑：
 * - context 为 null 时返回 1200
 * - 平板布局时，使用屏幕高度除以 BASE_SCALE 后四舍五入的值
 * - 否则使用屏幕宽度
 *
 * @param context Android Context，用于获取屏幕信息
 * @return 缩放后的屏幕宽度（像素）
 */
fun getScaledScreenWidth(context: Context?): Int {
    // 1200 is the fallback width when there is no context.
    context ?: return 1200
    return if (context.isTabletLayout()) {
        (ScreenUtils.getScreenHeight(context) / BASE_SCALE).roundToInt()
    } else {
        ScreenUtils.getScreenWidth(context)
    }
}

/**
 * 判断当前设备是否为平板布局
 * 根据屏幕的高宽比判断：如果 高/宽 < TABLET_RATIO，则判定为平板布局
 *
 * @receiver Android Context，用于获取屏幕信息
 * @return true 表示平板布局，false 表示非平板布局或 context 为 null
 */
fun Context?.isTabletLayout(): Boolean {
    val context = this ?: return false
    // A landscape 2560 x 1600 screen gives 1600 / 2560 = 0.625, which is below the threshold, so
    // it counts as a tablet layout.
    return TABLET_RATIO > ScreenUtils.getScreenHeight(context).toFloat() / ScreenUtils.getScreenWidth(context).toFloat()
}

/**
 * 根据实际屏幕宽度缩放整数
 *
 * 以 375 为设计稿基准宽度：结果 = 输入值 * 缩放后的屏幕宽度 / 375（截断为整数）
 *
 * @receiver 要缩放的数值，为null时按0处理
 * @return 缩放后的整数
 */
fun Int?.scaleToScreen(context: Context?): Int {
    val base = this ?: 0
    // For example, 7 on a 1080 px wide screen gives 7 * 1080 / 375 = 20.16, truncated to 20.
    return (base * getScaledScreenWidth(context) / 375f).toInt()
}

fun scaleIntToScreen(value: Int?, context: Context?) = value.scaleToScreen(context)

fun scaleFloatToScreen(value: Float?, context: Context?) = value.scaleToScreen(context)

/**
 * 计算两个日期之间的天数差
 * 通过将时间戳格式化为日期字符串后再解析，确保只比较日期部分（忽略时间部分）
 *
 * @param simpleDateFormat 日期格式化器
 * @param timestamp 时间戳（毫秒）
 * @return 天数差（正数表示未来，负数表示过去）；解析失败时返回0
 */
fun daysBetween(simpleDateFormat: SimpleDateFormat, timestamp: Long): Int {
    try {
        // Formatting and then parsing drops the time of day, so both dates are midnight. Yesterday
        // 23:59 compared with today 00:01 gives -1, not 0.
        val netDate = simpleDateFormat.parse(simpleDateFormat.format(Date(timestamp)))
        val currentDate = simpleDateFormat.parse(simpleDateFormat.format(Date()))
        return ((netDate.time - currentDate.time) / (24 * 60 * 60 * 1000.0)).roundToInt()
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return 0
}
