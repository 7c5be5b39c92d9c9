/*
 * Holds a process-wide grey version number that starts at 9. It can be set, cleared, or refreshed
 * in the background from the driver grey config fetched with "201".
 */
package com.cytavel.hitch.business.main.common.config

import com.cytavel.hitch.business.main.driver.model.entity.RegisterCarConfig
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 灰度版本配置管理
 */
object HitchAuthVersionGreyManager {
    /**
     * Volatile because fetchNewGreyConfig writes this field from an IO coroutine while other
     * threads read it.
     */
    @Volatile
    private var greyVersion: Int? = 9

    fun getGreyVersion() = greyVersion

    fun setGreyVersion(version: Int?) {
        greyVersion = version
    }

    fun fetchNewGreyConfig() {
        CoroutineScope(Dispatchers.IO).launch {
            //调用灰度配置拉取
            val response = HitchDriverRepo.getDriverGreyConfig("201")
            val greyData: RegisterCarConfig? = response.data
            val version = RegisterCarConfig.convert2Code(greyData?.app)
            // 设置灰度版本
            setGreyVersion(version)
        }
    }

    /**
     * 是否为灰度版本 10
     */
    fun isGreyVersion10() = greyVersion != null && greyVersion == 10

    /**
     * 清空灰度版本
     */
    fun clearGreyVersion() {
        greyVersion = null
    }

    /**
     * 灰度版本对应的版本编码
     */
    fun getGreyVersionCode(): String = when (greyVersion) {
        2 -> "1"
        3 -> "2"
        1 -> "3"
        4 -> "6"
        5 -> "7"
        0 -> "9"
        10 -> "13"
        else -> ""
    }
}
