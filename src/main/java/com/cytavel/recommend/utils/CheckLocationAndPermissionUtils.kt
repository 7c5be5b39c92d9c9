/*
 * Reports whether location can be used. The fine-location permission must be granted, and at least
 * one of the GPS or network providers must be enabled.
 */
package com.cytavel.recommend.utils

import android.Manifest
import android.content.Context
import android.location.LocationManager

import com.yanzhenjie.permission.AndPermission

object CheckLocationAndPermissionUtils {
  /**
   * 判断当前是否有定位权限
   *
   * @return true 有权限，false 无权限
   */
  private fun hasLocationPermission(): Boolean {
    return AndPermission.hasPermissions(appContext(), Manifest.permission.ACCESS_FINE_LOCATION)
  }

  /**
   * 判断系统定位服务是否可用
   * @return true 正常，false 不可用
   */
  private fun isLocationServiceEnabled(): Boolean {
    val locationManager = appContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    val gpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    val networkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Either provider is enough, so network-only positioning still counts as available.
    return gpsProvider || networkProvider
  }

  /**
   * 判断定位服务和权限是否都 ok
   * @return true 完全可用
   */
  fun isLocationAvailable(): Boolean {
    return hasLocationPermission() && isLocationServiceEnabled()
  }

  /**
   * Alias of isLocationAvailable, with identical results.
   */
  fun hasLocationAndPermission(): Boolean = isLocationAvailable()
}
