package com.hb.ride.utils

import android.net.Uri
import kotlin.math.roundToInt

object FileUtil {

    /**
     * The extension must end the string or come before a query, in any case. "A.JPG?x=1" matches,
     * but "a.jpg#top" does not.
     */
    private val imageUrlPattern = Regex("(?i)\\.(jpg|jpeg|png|gif|bmp|webp|svga|pag|svg|ico|tiff)(\\?.*)?$")
    @get:JvmName("whiteListValue")
    private val whiteList by lazy { listOf("img.example") }

    /**
     * 从图片URL中提取文件名
     * @param urlString 图片URL
     * @return 文件名，例如：从 "https://example.com/images/abc123.jpg?param=value" 中提取 "abc123.jpg"
     */
    fun getFileName(urlString: String?): String {
        if (urlString.isNullOrEmpty()) return ""
        return try {
            val path = Uri.parse(urlString).path ?: return ""
            if (path.isEmpty()) return ""
            // "/images/abc123.jpg" gives "abc123.jpg". A path ending in "/" gives "".
            path.removePrefix("/").split("/").lastOrNull()?.split("?")?.get(0) ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * 从图片URL中提取图像质量
     * @param urlString 图片URL
     * @return 图像质量百分比，例如：从 "...?x-oss-process=image/quality,q_80" 中提取 80
     */
    fun getImageQuality(urlString: String?): Int {
        if (urlString.isNullOrEmpty()) return 0
        return try {
            // Decoding first lets an encoded "x-oss-process%3Dimage" be found.
            val decodedUrl = Uri.decode(urlString)
            val ossIndex = decodedUrl.indexOf("x-oss-process=image")
            if (ossIndex == -1) return 0
            
            // 查找 quality 参数 - 支持 /quality,q_80 或 /quality,quality_80 格式
            val regex = Regex("/quality,[qQ]_([\\d.]+)|/quality,quality_([\\d.]+)")
            // The search starts at the process marker, so quality text earlier in the URL is
            // ignored.
            val matchResult = regex.find(decodedUrl, ossIndex)
            
            // Only one of the two groups is non-empty. "q_80" gives 80, "q_80.5" gives 81, and a
            // malformed value like "1.2.3" gives 0.
            matchResult?.groupValues?.drop(1)?.firstOrNull { it.isNotEmpty() }?.let {
                try {
                    // 尝试转换为浮点数再转为整数，处理可能的小数点
                    if (it.contains(".")) {
                        it.toDouble().roundToInt() // 四舍五入到最近的整数
                    } else {
                        it.toInt()
                    }
                } catch (_: NumberFormatException) {
                    0
                }
            } ?: 0
        } catch (_: Exception) {
            0
        }
    }

    fun getWhiteList(): List<String> = whiteList

    /**
     * 判断给定的 URL 是否包含在白名单中
     * @param urlString 要检查的 URL
     * @return 如果 URL 包含白名单中的任何关键词返回 true，否则返回 false
     */
    fun isInWhiteList(urlString: String?): Boolean {
        if (urlString.isNullOrEmpty()) {
            return false
        }
        
        // This is a plain substring test, so a domain appearing anywhere, even in the query,
        // counts.
        return getWhiteList().any { domain ->
            urlString.contains(domain)
        }
    }

    /**
     * 判断字符串是否为图片URL
     * 支持常见图片格式：jpg, jpeg, png, gif, bmp, webp, svga, pag, svg, ico, tiff
     * 同时支持带有查询参数的URL
     * 也可以通过白名单域名来判断
     */
    fun isImageUrl(urlString: String?): Boolean {
        if (urlString.isNullOrEmpty()) return false
        // A whitelisted URL counts as an image even without a known extension.
        return imageUrlPattern.containsMatchIn(urlString) || isInWhiteList(urlString)
    }

    /**
     * 判断图片链接是否已过期
     * 从链接的 Expires 参数中获取过期时间，并与当前时间比较
     * @param urlString 图片URL
     * @return 如果图片已过期返回 true，否则返回 false
     * 
     * 例如：https://img.example/orders/xxx/test6.jpeg?Expires=1741740487&Security=false
     * Expires=1741740487 表示链接的有效期到这个时间戳
     */
    fun isExpired(urlString: String?): Boolean {
        if (urlString.isNullOrEmpty()) return false
        // Expires is in seconds, with a 120-second grace. Expires=1000 is expired only once now
        // exceeds 1120. A missing or non-numeric value counts as not expired.
        return try {
            // 从URL中获取Expires参数值
            val expiresValue = Uri.parse(urlString).getQueryParameter("Expires") ?: return false
            
            // 转换为时间戳（秒）
            val expiresTimestamp = expiresValue.toLongOrNull() ?: return false
            
            // 当前时间戳（秒）
            val nowTimestamp = System.currentTimeMillis() / 1000
            
            // 如果过期时间已经超过两分钟认为图片已过期
            nowTimestamp > (expiresTimestamp + 120)
        } catch (_: Exception) {
            // 解析失败，视为未过期
            false
        }
    }

}
