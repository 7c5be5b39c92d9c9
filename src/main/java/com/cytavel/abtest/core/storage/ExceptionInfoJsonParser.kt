/*
 * Converts lists of AbExceptionInfo records to and from a JSON array string, and reports any
 * conversion failure to HiUBT under the "ab_exception_info" category instead of throwing. toJson
 * writes every field that is set, toJsonNoTime leaves out currentTime, and fromJson reads back
 * what toJson produced. An empty list becomes "" and "" parses back to an empty list, so an empty
 * store round-trips through an empty file.
 */
package com.cytavel.abtest.core.storage

import com.cytavel.abtest.core.bean.AbExceptionInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import org.json.JSONArray
import org.json.JSONObject

/**
 * 解析实验异常信息
 */
object ExceptionInfoJsonParser {

    /**
     * 转 Json 格式
     * @param list 实验列表
     * @return 返回的数据格式将会是 [{"experimentId":"111","currentTime":222,"appVersion":"3.0.14"},{"experimentId":"222","currentTime":333,"appVersion":"3.0.14"}]
     */
    @JvmStatic
    fun toJson(list: List<AbExceptionInfo>): String {
        // Empty input gives "" rather than "[]", which fromJson treats as no data at all.
        if (list.isEmpty()) {
            return ""
        }
        return try {
            val jsonArray = JSONArray()
            list.forEach { info ->
                val jsonObject = JSONObject()
                jsonObject.put("experimentId", info.experimentId)
                // currentTime and appVersion are written only when non-null, so on reading the key
                // is absent and the record keeps whatever AbExceptionInfo() sets by default.
                if (info.currentTime != null) {
                    jsonObject.put("currentTime", info.currentTime)
                }
                if (info.appVersion != null) {
                    jsonObject.put("appVersion", info.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            jsonArray.toString()
        } catch (e: Exception) {
            // Any failure yields "" after tracking, so a caller cannot tell a failed conversion
            // from an empty list.
            HiUBT.getInstance().track(CustomUbtEvent("toJson: ${e.message}", "ab_exception_info"))
            ""
        }
    }


    /**
     * 解析 JSON
     * @param data JSON 字符串
     * @return 解析结果 [AbExceptionInfo]
     */
    @JvmStatic
    fun fromJson(data: String): MutableList<AbExceptionInfo> {
        val result: MutableList<AbExceptionInfo> = ArrayList()
        if (data.isEmpty()) {// 数据为空，不解析
            return result
        }
        try {
            // Malformed JSON or a non-object element throws into the catch below, and the records
            // already added before that element are still returned.
            val jsonArray = JSONArray(data)// json 数组
            if (jsonArray.length() > 0) {
                for (i in 0 until jsonArray.length()) {
                    val jsonObject = jsonArray.getJSONObject(i)
                    val info = AbExceptionInfo()
                    // Each key is read only if present, so a partial object still yields a record.
                    if (jsonObject.has("experimentId")) {
                        info.experimentId = jsonObject.getString("experimentId")
                    }
                    if (jsonObject.has("currentTime")) {
                        info.currentTime = jsonObject.getLong("currentTime")
                    }
                    if (jsonObject.has("appVersion")) {
                        info.appVersion = jsonObject.getString("appVersion")
                    }
                    //添加进返回
                    result.add(info)
                }
            }
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("parse: ${e.message}", "ab_exception_info"))
        }
        return result
    }


    /**
     * 已经所有实验，只提取实验号和版本号作为Json格式
     * @param list 实验列表
     * @return 返回的数据格式将会是 [{"experimentId":"111","appVersion":"3.0.14"},{"experimentId":"222"}]
     */
    @JvmStatic
    fun toJsonNoTime(list: List<AbExceptionInfo>?): String {
        // Unlike toJson this also accepts null, which is handled the same as an empty list.
        if (list.isNullOrEmpty()) {
            return ""
        }
        return try {
            val jsonArray = JSONArray()
            list.forEach { info ->
                val jsonObject = JSONObject()
                jsonObject.put("experimentId", info.experimentId)
                if (info.appVersion != null) {
                    jsonObject.put("appVersion", info.appVersion)
                }
                jsonArray.put(jsonObject)
            }
            jsonArray.toString()
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent("toJsonNoTime: ${e.message}", "ab_exception_info"))
            ""
        }
    }
}
