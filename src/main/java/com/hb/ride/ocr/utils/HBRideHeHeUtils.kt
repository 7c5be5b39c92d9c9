/*
 * Pulls recognised text lines out of a JSON result and finds standalone ten-digit numbers in a
 * string. getResultFromOri reads the text of each entry in result.lines into a read-only list and
 * skips empty strings. getLegalResultList scans one string and returns every run of exactly ten
 * digits.
 */
package com.hb.ride.ocr.utils

import org.json.JSONObject
import java.util.Collections
import java.util.regex.Matcher
import java.util.regex.Pattern

object HBRideHeHeUtils {

    /**
     * 从输入中提取所有独立的10位数字
     */
    fun getLegalResultList(input: String): List<String> {
        val list : MutableList<String> = arrayListOf()
        // The lookbehind and lookahead reject a digit on either side. "x0123456789y" yields
        // "0123456789", while the eleven digits in "01234567890" yield nothing.
        val pattern = Pattern.compile("(?<![\\d])\\d{10}(?![\\d])")
        val matcher: Matcher = pattern.matcher(input)
        while (matcher.find()) {
            val chassisNumber: String = matcher.group()
            list.add(chassisNumber)
        }
        return list
    }

    /**
     * 从原始识别结果中获取非空的文本列表
     */
    fun getResultFromOri(oRes: String): List<String> {
        val list : MutableList<String> = arrayListOf()
        try {
            // A missing key or a wrong type throws into the catch below. Entries read before the
            // failure stay in the returned list.
            val resultLinesArray = JSONObject(oRes).getJSONObject("result").getJSONArray("lines")
            if (resultLinesArray.length() > 0) {
                for (i in 0 until resultLinesArray.length()) {
                    val mStr = resultLinesArray.getJSONObject(i).getString("text")
                    if (mStr.isNotEmpty()) {
                        list += mStr
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Collections.unmodifiableList(list)
    }
}
