/*
 * Builds and reads URL query strings by plain splitting on ?, & and =, with no percent-encoding or
 * decoding. appendQueryParams merges new pairs over the URL's own pairs and rebuilds the URL;
 * parseQueryParams only reads them. Both collect pairs in a HashMap, so a repeated key keeps its
 * last value and the rebuilt order follows the map, not the input.
 */
package com.cytavel.userbundle.utils

import android.text.TextUtils
import java.util.HashMap

object NetUtils {


    /**
     * 给url拼接参数
     */
    fun appendQueryParams(url: String, appendParams: HashMap<String, String>): String {
        return try {
            val array = url.split("?")
            // 初始化参数键值对
            var maps = HashMap<String, String>()
            // Only a URL with exactly one ? keeps its query; with more, everything after the first
            // ? is dropped.
            if (array.size == 2) {
                // 以&号为分隔符
                val finalStrings = array[1].split("&")
                for (s in finalStrings) { // s=id=12345676
                    // 把每一个参数以=号为分隔符，来进行分离key-value
                    val oneArray = s.split("=", limit = 2)
                    // A pair without "=" is kept with an empty value.
                    maps[oneArray[0]] = oneArray.getOrElse(1) { "" }
                }
            }
            val stringBuffer = StringBuilder(array[0])
            for ((key, value) in appendParams) {
                // Appended values win: a URL with id=1 plus appendParams id=2 ends with id=2.
                maps[key] = value
            }
            var first = true
            for ((key, value) in maps) {
                if (first) {
                    stringBuffer.append("?")
                    first = false
                } else {
                    stringBuffer.append("&")
                }
                stringBuffer.append("$key=$value")
            }
            stringBuffer.toString()
        }catch (e: Exception){
            url
        }

    }

    /**
     * 从url中解析参数
     */
    fun parseQueryParams(url: String): Map<String, String?> {
        val map = HashMap<String, String?>()
        try {
            if (!TextUtils.isEmpty(url)) {
                // 先以?为分隔符，取到参数列表
                val array = url.split("?")
                // An empty URL, or one without exactly one ?, gives an empty map.
                if (array.size == 2) {
                    // 以&号为分隔符
                    val finalStrings = array[1].split("&")
                    for (s in finalStrings) { // s=id=12345676
                        // 把每一个参数以=号为分隔符，来进行分离key-value
                        val oneArray = s.split("=", limit = 2)
                        // A pair without "=" is kept with a null value.
                        map[oneArray[0]] = oneArray.getOrNull(1)
                    }
                }
            }
        }catch (ex: Exception){

        }
        return map
    }
}
