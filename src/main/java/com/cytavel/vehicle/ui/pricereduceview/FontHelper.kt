/*
 * Builds the typeface for the price digits: an asset font named by config.fontFamily, or the
 * default when that name is null, empty or fails to load, then given weight and style by
 * applyFontWeight. On API 28 and later the numeric weight and italic flag are used; earlier
 * versions get only textStyle.
 */
package com.cytavel.vehicle.ui.pricereduceview

import android.content.Context
import android.graphics.Typeface
import android.os.Build

/**
 * 字体加载（Android 9 及以上支持字重控制）
 */
internal object FontHelper {

    private fun applyFontWeight(
        baseTypeface: Typeface,
        config: PriceAnimConfig
    ): Typeface {
        // 直接基于 config.fontWeight 设置字重
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // The italic bit is taken from textStyle because this create overload takes weight
                // and italic separately.
                val isItalic = (config.textStyle and Typeface.ITALIC) != 0
                Typeface.create(baseTypeface, config.fontWeight, isItalic)
            } catch (e: Exception) {
                // 创建失败时降级
                Typeface.defaultFromStyle(config.textStyle)
            }
        } else {
            // Android 9 以下
            Typeface.create(baseTypeface, config.textStyle)
        }
    }

    /**
     * 获取字体
     * @param context 上下文
     * @param config 配置
     * @return 字体
     */
    fun createTypeface(context: Context, config: PriceAnimConfig): Typeface {
        val baseTypeface = config.fontFamily?.takeIf { it.isNotEmpty() }?.let { fontFamily ->
            try {
                Typeface.createFromAsset(context.assets, fontFamily.toString())
            } catch (e: Exception) {
                // fallback to default
                Typeface.DEFAULT
            }
        } ?: Typeface.DEFAULT
        return applyFontWeight(baseTypeface, config)
    }
}
