/*
 * Answers the location checks for the Tencent location layer: whether the user agreed to the
 * privacy terms (passed on to the Tencent SDK), whether device location is on, and whether
 * foreground and background location permissions are held. The background check runs the
 * foreground check first. Both checks choose their permission API from the app's target SDK, which
 * getTargetSdkVersion reads.
 */
package com.cytavel.map.location.tencent.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build

import androidx.core.content.PermissionChecker
import androidx.core.location.LocationManagerCompat

import com.cytavel.deviceinfo.PrivacyMeta
import com.tencent.map.geolocation.TencentLocationManager
import com.yanzhenjie.permission.AndPermission

object HLTencentLocationUtils {

    /**
     * 当前 权限
     */
    private var curPermission = -1

    /**
     * 初始化用户是否同意隐私协议
     */
    fun initUserPrivacy(context: Context) {
        // Reads the stored consent at call time, so the SDK only learns of a later change if this
        // is called again.
        TencentLocationManager.setUserAgreePrivacy(PrivacyMeta.hasAgreedPrivacy(context))
    }

    /**
     * 获取targetSdk
     *
     * @return context 为空或获取失败时返回0
     */
    private fun getTargetSdkVersion(context: Context?): Int {
        var targetVersion = 0
        if (context == null) {
            return targetVersion
        }
        try {
            val packageName = context.packageName
            val packageManager = context.packageManager
            // Any lookup failure leaves the result at 0, which callers treat as a target below M.
            targetVersion = packageManager.getPackageInfo(packageName, 0).applicationInfo.targetSdkVersion
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return targetVersion
    }

    private fun isLocationGranted(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val targetSdkVer = getTargetSdkVersion(context)
            var permission: Boolean // 是否已授权
            // Apps targeting M or later use the runtime check directly. Older targets, including
            // the 0 fallback, use PermissionChecker, which also consults the app-op state that the
            // plain check ignores for legacy apps.
            if (targetSdkVer >= Build.VERSION_CODES.M) {
                permission = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
            } else {
                permission =
                    PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED
            }
            if (permission) {
                curPermission = PackageManager.PERMISSION_GRANTED
                return true
            }
        } else {
            // Below M, location permission is granted at install time.
            curPermission = PackageManager.PERMISSION_GRANTED
            return true
        }
        return false
    }

    /**
     * gps 是否打开
     */
    fun gpsIsOpen(context: Context): Boolean {
        val locationManager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * 是否有定位权限
     */
    fun hasLocationPermission(context: Context?): Boolean {
        return if(context != null){
            // Checks fine location, whereas isLocationGranted checks coarse location.
            AndPermission.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
        }else{
            false
        }

    }

    fun isBackgroundLocationGranted(context: Context): Boolean {
        try {
            // Background access only counts when coarse foreground location is already granted.
            if (!isLocationGranted(context)) return false
            // ACCESS_BACKGROUND_LOCATION exists only from Q. On older versions the foreground
            // grant covers background use, so true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val targetSdkVer = getTargetSdkVersion(context)
                val permission: Boolean
                if (targetSdkVer >= Build.VERSION_CODES.M) {
                    permission =
                        context.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                } else {
                    permission =
                        PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                }
                return permission
            } else {
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 检查过程中出现异常时视为已授权
        return true
    }

}
