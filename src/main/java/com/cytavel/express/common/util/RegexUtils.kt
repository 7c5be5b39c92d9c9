package com.cytavel.express.common.util

import java.util.regex.Pattern

/**
 * 正则表达式工具类
 */
object RegexUtils {
    /**
     * 提取出字符串中的数字
     */
    fun extractDigits(primaryStr: String): String =
        Pattern.compile("[^0-9]").matcher(primaryStr).replaceAll("").trim()
}
