/*
 * Splits and rebuilds URL query strings by plain splitting on "?", "&" and "=", without decoding
 * or encoding. appendUrlParams parses the query into a map, overwrites it with the given pairs and
 * rebuilds the URL; getUrlParams does only the parsing.
 */
package com.cytavel.bifrost.utils

import android.text.TextUtils

object NetUtils {

    /**
     * 拼接url参数
     * @param url 原始url
     * @param appendParams 需要追加的参数值，如果存在key相同，则会进行覆盖处理
     * @return String
     */
    fun appendUrlParams(url: String, appendParams: HashMap<String, String>): String {
        // Any exception is swallowed and the original url is returned unchanged, for example when
        // a pair has no "=" and temps[1] is out of range.
        try {
            // 1.分解url，获取key value
            val urlArr: Array<String> = url.split("?").toTypedArray() // 分解？之后的参数
            val parmasMap = HashMap<String, String>() // 解析参数，保存到map中
            if (urlArr.size == 2) {
                val paramsArr: Array<String> = urlArr[1].split("&").toTypedArray()
                for (item in paramsArr) {
                    val temps: Array<String> = item.split("=").toTypedArray()
                    parmasMap[temps[0]] = temps[1]
                }
            }

            // 2.加入appendParams，对于key相同的，会覆盖
            val stringBuilder = StringBuilder()
            stringBuilder.append(urlArr[0])
            var hasFirst = false
            for (entry in appendParams.entries) {
                parmasMap[entry.key] = entry.value
            }
            // Pairs follow HashMap iteration order, so "a?x=1" with {y="2"} may give "a?x=1&y=2"
            // or "a?y=2&x=1".
            for (entry in parmasMap.entries) {
                if (!hasFirst) {
                    stringBuilder.append("?")
                    hasFirst = true
                } else {
                    stringBuilder.append("&")
                }
                stringBuilder.append(entry.key + "=" + entry.value)
            }
            return stringBuilder.toString()
        } catch (e: Exception) {

        }
        return url
    }

    fun getUrlParams(url: String): Map<String, String> {
        val queryMap = HashMap<String, String>()
        try {
            if (!TextUtils.isEmpty(url)) {
                val urlArr = url.split("?")
                if (urlArr.size == 2) {
                    val params = urlArr[1].split("&")
                    for (item in params) {
                        val temps = item.split("=")
                        queryMap[temps[0]] = temps[1]
                    }
                }
            }

        } catch (e: Exception) {
        }
        // Holds whatever pairs were parsed before an exception; an empty url gives an empty map.
        return queryMap
    }

}
