/*
 * Requests a predicted destination for a user's location, signing the JSON of the query-derived
 * PredictDestArg0 with the secret key and the request time. The predicted fields are copied into
 * the result only when the returned name and address both pass isValidAddress. Error info is
 * always set, preferring the body's own info code and message when both are present.
 */
package com.cytavel.map.manager

import android.text.TextUtils

import com.cytavel.map.model.base.HLLBSErrorInfo
import com.cytavel.map.model.net.api.HLPredictDestRequest
import com.cytavel.map.model.net.repo.HLMapLbsRepo
import com.cytavel.map.model.predictdest.HLPredictDestQuery
import com.cytavel.map.model.predictdest.HLPredictDestResult
import com.cytavel.map.model.predictdest.PredictDestArg0
import com.cytavel.map.model.predictdest.PredictDestArg1
import com.cytavel.map.model.predictdest.PredictDestData
import com.cytavel.map.utils.HLMapUtils

object HLPredictDestManager {

    /**
     * 获取预测目的地结果
     */
    suspend fun getPredictDestinationResult(query: HLPredictDestQuery): HLPredictDestResult {
        val requestTime = System.currentTimeMillis()

        // The same requestTime is placed in arg0, used for the signature and put in arg1, so all
        // three carry one value.
        val arg0 = PredictDestArg0(query.bizType.type, query.userType.type, query.cityCode, query.latLng, query.shortAddress, query.adSource.source, query.mapSessionId, query.userNewId, 0, requestTime)
        val arg0Str = HLMapUtils.toJson(arg0)
        val signature = HLWebLbsManager.createSignature(arg0Str, query.secretKey, requestTime.toString())
        val arg1 = PredictDestArg1(requestTime, query.appKey, "ANDROID_SDK", signature)

        val request = HLPredictDestRequest(arg0, arg1)
        val entityResponse = HLMapLbsRepo.getPredictDestinationResult(request)
        val result = HLPredictDestResult(query = query)
        if (entityResponse.isSuccess && entityResponse.data != null) {
            val predictDest = entityResponse.data?.data
            // Data failing validation leaves the result's destination fields at their defaults
            // while error info is still assigned below.
            predictDest?.takeIf { isValidData(it) }?.apply {
                result.destName = name
                result.destLatLng = destination
                result.confidence = confidence
                result.cityName = cityName
                result.cityCode = cityCode
                result.adCode = adCode
                result.longAddress = address
                result.decisionId = decisionId
            }

            // The body's infoCode and info override the response code and message only when both
            // are non-null.
            val infoCode = entityResponse.data?.infoCode
            val info = entityResponse.data?.info
            if (infoCode != null && info != null) {
                result.errorInfo = HLLBSErrorInfo(infoCode, info)
            } else {
                result.errorInfo = HLLBSErrorInfo(entityResponse.code, entityResponse.msg ?: "")
            }
        } else {
            result.errorInfo = HLLBSErrorInfo(entityResponse.code, entityResponse.msg ?: "")
        }

        return result
    }

    /**
     * Rejects blank text, all-digit strings such as "12345", anything that parses as a number such
     * as "3.5" or "-1e3", and any character outside the BMP or in the listed categories. An
     * ordinary space is a space separator, so an address containing one is rejected.
     */
    fun isValidAddress(address: String): Boolean {
        if (address.isNullOrBlank()) {
            // 判断是否为空的字符串
            return false
        } else if (address.isEmpty()) {
            // 判断字符串是否为空
            return false
        } else if (TextUtils.isDigitsOnly(address)) {
            // 判断是否为数字
            return false
        } else if (address.toDoubleOrNull() != null) {
            // 判断是否为浮点数
            return false
        } else {
            var index = 0
            while (index < address.length) {
                // codePointAt merges a valid surrogate pair into one code point, so only an
                // unpaired surrogate reaches the SURROGATE category.
                val codePoint = address.codePointAt(index)

                // 表情字符
                if (Character.isBmpCodePoint(codePoint)) {
                    // getType returns an Int while the Character category constants are Byte,
                    // hence the conversion before matching.
                    when (Character.getType(codePoint).toByte()) {
                        Character.UNASSIGNED,
                        // 代理项字符
                        Character.SURROGATE,
                        // 空白及分隔符
                        Character.SPACE_SEPARATOR,
                        Character.LINE_SEPARATOR,
                        Character.PARAGRAPH_SEPARATOR,
                        // 不可见字符
                        Character.CONTROL,
                        // 格式符
                        Character.FORMAT -> return false
                        else -> index += Character.charCount(codePoint)
                    }
                } else {
                    // Supplementary code points, such as emoji like U+1F600, are always rejected.
                    return false
                }
            }
            return true
        }
    }

    /**
     * 预估结果内容检测
     */
    fun isValidData(data: PredictDestData): Boolean {
        // Both the name and the address must pass for the prediction to be used.
        return isValidAddress(data.name) && isValidAddress(data.address)
    }
}
