/*
 * Gates the permission request first on a local config switch and then on an A/B test result,
 * returning true only when the switch is on and the returned version ID equals the second ID
 * passed.
 */
package com.cytavel.bifrost.utils

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.services.BiFrostConfig

/**
 *@description 实验ABUtil
 */
internal object BifrostABUtils {

    /**
     * MPaas权限设置实验
     *
     * 返回值：true开启权限系统
     */
    fun getIsOpenPermissionRequest(context: Context): Boolean {
        if (!BiFrostConfig.instance.mPaaSPermission) return false
        return CytaVelAbTest.getInstance().getAbTestResult(
            context, "202312071924078784", "202312071924090158"
        ).versionID == "202312071924090158"
    }

}
