package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import android.content.SharedPreferences

import com.cytavel.publicbundle.sp.SPHandle

/**
 * 角标点击状态管理器
 * 用于管理角标点击状态的存储和查询
 */
object CornerMarkManager {
    
    private const val CLICKED_MARK_KEY = "clicked_corner_mark"
    private const val CLICKED_DATE_KEY = "clicked_corner_mark_date"
    
    /**
     * 安全地从 SharedPreferences 获取 String 值
     * 处理 ClassCastException 等异常情况
     */
    private fun getStringSafely(preferences: SharedPreferences?, key: String, defaultValue: String): String {
        return try {
            // getString throws ClassCastException when the key holds a non-String value; that case
            // also yields defaultValue.
            preferences?.getString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
            // 如果存储的值类型不匹配，返回默认值
            defaultValue
        }
    }
    
    /**
     * 清理字符串：去除首尾空白后按空格分割，若词数 >= 5，则移除第一个词
     * 
     * 示例：
     * - "a b c d e" → "b c d e"
     * - "a b c d" → "a b c d"
     * - "" → ""
     * 
     * @param str 输入字符串，可能为null
     * @return 清理后的字符串；输入为null或空白时返回空字符串，发生异常时返回原字符串
     */
    private fun stripLeadingWord(str: String?): String {
        // 处理null、空字符串、空白字符串
        if (str.isNullOrBlank()) {
            return ""
        }

        return try {
            // 去除首尾的空白字符
            val trimmed = str.trim()
            
            if (trimmed.isBlank()) {
                return ""
            }

            // 使用空格分割字符串（连续空格会产生空字符串元素）
            val parts = trimmed.split(" ")

            // Splitting on single spaces means a run of spaces yields empty elements, which count
            // as words here. Five stored marks "a b c d e" become "b c d e", so at most five
            // remain after the caller appends one.
            if (parts.size < 5) {
                // 词数 < 5：直接返回规范化后的字符串
                trimmed
            } else {
                // 词数 >= 5：移除第一个词及其后的空格
                val firstWordLength = parts[0].length
                // The extra 1 removes the space after the first word. With five or more parts a
                // space always follows parts[0], so the substring start stays in range.
                val removeLength = firstWordLength + 1
                
                trimmed.substring(removeLength, trimmed.length)
            }
        } catch (e: Exception) {
            // 发生异常时返回原字符串
            str
        }
    }

    /**
     * 获取 SharedPreferences 实例
     */
    private fun getSpHandle(context: Context) = SPHandle.newInstance(context, "Lego")

    /**
     * 获取上次点击时间
     * @param context Context对象
     * @return 上次点击的时间戳，如果不存在则返回0
     */
    private fun getLastClickTime(context: Context?): Long {
        if (context == null) return 0L
        return getSpHandle(context).getLong(CLICKED_DATE_KEY, 0L)
    }

    /**
     * 清理过期数据
     * 规则：如果上次点击日期是今天，就保留；否则就清理
     * @param context Context对象
     */
    fun clearIfExpired(context: Context?) {
        // With a null context, or no stored date, this is 0, which is not today, so the marks are
        // cleared.
        val lastClickTime = getLastClickTime(context)
        // 如果不是今天，清理数据
        if (!isToday(lastClickTime)) {
            clearClickedCornerMark(context)
        }
    }

    /**
     * 保存角标点击状态
     * 如果已存在且包含当前角标，则不叠加；如果不包含，则叠加（已存角标达到5个及以上时先去除最前面的一个）
     * @param context Context对象
     * @param cornerMark 角标内容，不能为null或空白字符串
     */
    fun saveClickedCornerMark(context: Context?, cornerMark: String?) {
        // 前置检查：context不能为null
        if (context == null) {
            return
        }

        // 前置检查：cornerMark不能为null或空白字符串
        if (cornerMark.isNullOrBlank()) {
            return
        }

        // 1. 获取已存在的数据
        val existingMarks = getSpHandle(context).getString(CLICKED_MARK_KEY, "")
        // 每次保存都会更新为当前时间
        getSpHandle(context).putLong(CLICKED_DATE_KEY, System.currentTimeMillis())

        // 2. 如果已存在且包含当前角标，则不叠加
        if (existingMarks?.split(" ")?.contains(cornerMark) == true) {
            return
        }

        // 3. 如果不包含，则准备新值
        val cleanedMarks = stripLeadingWord(existingMarks)

        // 4. 叠加角标（用空格分隔）
        // 如果清理后的字符串为空，直接使用新角标，否则用空格连接
        val newMark = if (cleanedMarks.isEmpty()) {
            cornerMark
        } else {
            "$cleanedMarks $cornerMark"
        }

        getSpHandle(context).putString(CLICKED_MARK_KEY, newMark)
    }

    /**
     * 清除角标点击状态
     * @param context Context对象
     */
    fun clearClickedCornerMark(context: Context?) {
        if (context == null) {
            return
        }

        // Only the marks are removed; the stored click date is left in place.
        getSpHandle(context).remove(CLICKED_MARK_KEY)
    }
    
    /**
     * 检查角标是否已被点击
     * @param context Context对象
     * @param cornerMark 角标内容
     * @return true表示已点击，false表示未点击
     */
    fun isCornerMarkClicked(context: Context?, cornerMark: String?): Boolean {
        if (cornerMark == null || context == null) {
            return false
        }

        // 1. 获取已存在的数据
        val existingMarks = getSpHandle(context).getString(CLICKED_MARK_KEY, "")

        // 2. 检查是否包含当前角标
        return existingMarks?.split(" ")?.contains(cornerMark) == true
    }
}
