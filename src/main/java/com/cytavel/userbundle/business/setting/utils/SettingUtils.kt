/*
 * Holds two stateless helpers: an A/B test check, and a URL builder that inserts the current
 * environment tag.
 */
package com.cytavel.userbundle.business.setting.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.userbundle.environment.UserComponent

object SettingUtils {
    
    /**
     * 判断 ABTest 是否命中
     */
    fun isAbTestHit(context: Context?): Boolean {
        if (context == null) return false
        val result = CytaVelAbTest.Companion.getInstance().getAbTestResult(
            context,
            "202410171139146583",
            "202410171139146774"
        )
        // A hit means the returned version ID equals the second ID passed in; any other version
        // counts as a miss.
        return result.versionID == "202410171139146774"
    }

    /**
     * 构建 URL，自动根据当前环境添加环境标识 (fat/pre/uat)
     * @param prefix URL 前缀
     * @param suffix URL 后缀
     */
    fun buildUrl(prefix: String, suffix: String): String {
        val builder = StringBuilder(prefix)
        val envHost = UserComponent.getInstance().getEnvironment().getEnvTag()
        // Only these three tags are inserted. For example, prefix "a", tag "uat" and suffix "/b"
        // give "a/uat/b", while any other tag gives "a/b".
        when (envHost) {
            "fat", "pre", "uat" -> {
                builder.append("/")
                builder.append(envHost)
            }
            else -> {}
        }
        builder.append(suffix)
        return builder.toString()
    }
}
