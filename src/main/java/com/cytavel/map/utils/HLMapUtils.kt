/*
 * Converts map SDK driving results into the app's own route model and reads launch details from an
 * Activity. convertDrivePath walks every step and traffic segment, building both a point list and
 * a joined coordinate string for each one. The context helpers return fixed fallback strings
 * instead of throwing.
 */
package com.cytavel.map.utils

import android.app.Activity
import android.content.Context
import com.amap.api.services.route.DrivePath
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLDriveRoutePath
import com.cytavel.map.model.route.HLDriveRouteStep
import com.cytavel.map.model.route.HLDriveRouteTMC
import com.cytavel.map.model.route.traffic.TrafficStatus

object HLMapUtils {

  /**
   * Maps the four recognised status labels to TrafficStatus; null or any other text yields NONE.
   */
  private fun parseTrafficStatus(status: String?): TrafficStatus {
    return try {
      when (status) {
        "畅通" -> TrafficStatus.SMOOTH
        "缓行" -> TrafficStatus.SLOW
        "拥堵" -> TrafficStatus.JAM
        "严重拥堵" -> TrafficStatus.VERY_JAM
        else -> TrafficStatus.NONE
      }
    } catch (e: Exception) {
      e.printStackTrace()
      TrafficStatus.NONE
    }
  }

  /**
   * Returns null both for a null path and when any part of the conversion throws, so callers
   * cannot tell the two cases apart.
   */
  fun convertDrivePath(drivePath: DrivePath?): HLDriveRoutePath? {
    return drivePath?.run {
      try {
        HLDriveRoutePath().apply {
          restriction = drivePath.restriction
          strategy = drivePath.strategy
          tolls = drivePath.tolls
          tollDistance = drivePath.tollDistance
          distance = drivePath.distance
          duration = drivePath.duration

          val hlRouteSteps = ArrayList<HLDriveRouteStep>()
          drivePath.steps.forEach { driveStep ->
            val hlDriveRouteStep = HLDriveRouteStep()
            hlDriveRouteStep.polylineStr = ""
            hlDriveRouteStep.polyline = ArrayList()
            driveStep.polyline.forEachIndexed { index, latLonPoint ->
              hlDriveRouteStep.polyline?.add(HLLatLonPoint(latLonPoint.latitude, latLonPoint.longitude))
              // Coordinates are written longitude first, while HLLatLonPoint takes latitude first:
              // points (lat 30, lon 120) and (lat 31, lon 121) give "120.0,30.0;121.0,31.0".
              hlDriveRouteStep.polylineStr += "${latLonPoint.longitude},${latLonPoint.latitude}"
              // No separator follows the last point, and an empty polyline leaves the string
              // empty.
              if (index != driveStep.polyline.size - 1) {
                hlDriveRouteStep.polylineStr += ";"
              }
            }

            val hlDriveRouteTMCS = ArrayList<HLDriveRouteTMC>()
            driveStep.tmCs.forEach { tmc ->
              val hlDriveRouteTMC = HLDriveRouteTMC()
              // Stores the parsed enum's status value as text, not the raw label.
              hlDriveRouteTMC.status = HLMapUtils.parseTrafficStatus(tmc.status).status.toString()
              hlDriveRouteTMC.polylineStr = ""
              hlDriveRouteTMC.polyline = arrayListOf()
              tmc.polyline.forEachIndexed { index, latLonPoint ->
                hlDriveRouteTMC.polyline?.add(HLLatLonPoint(latLonPoint.latitude, latLonPoint.longitude))
                hlDriveRouteTMC.polylineStr += "${latLonPoint.longitude},${latLonPoint.latitude}"
                if (index != tmc.polyline.size - 1) {
                  hlDriveRouteTMC.polylineStr += ";"
                }
              }
              hlDriveRouteTMCS.add(hlDriveRouteTMC)
            }
            hlDriveRouteStep.tmcList = hlDriveRouteTMCS
            hlRouteSteps.add(hlDriveRouteStep)
          }
          steps = hlRouteSteps
        }
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
    }
  }

  /**
   * Reads Activity's private mReferrer field by reflection. It returns "unknown" for a null
   * context and "No Activity" for other contexts. It returns "No referrer" when the field is null
   * or when one of the three caught exceptions occurs.
   */
  fun getReferrer(context: Context?): String {
    if (null == context) {
      return "unknown"
    }
    var referrer = "No referrer"
    try {
      if (context is Activity) {
        val activity = Class.forName("android.app.Activity")
        val referrerField = activity.getDeclaredField("mReferrer")
        referrerField.isAccessible = true
        referrer = referrerField[context] as String? ?: referrer
      } else {
        referrer = "No Activity"
      }
    } catch (e: ClassNotFoundException) {
      e.printStackTrace()
    } catch (e: IllegalAccessException) {
      e.printStackTrace()
    } catch (e: NoSuchFieldException) {
      e.printStackTrace()
    }
    return referrer
  }

  /**
   * An empty string signals that serialization failed.
   */
  fun toJson(obj:Any):String{
    return try {
      GsonUtils.toJson(obj)
    }catch (e:Exception){
      e.printStackTrace()
      ""
    }
  }

  /**
   * Returns the launching Intent's data as text for an Activity; a null or non-Activity context,
   * or any thrown exception, gives "unknown".
   */
  fun getIntentData(context: Context?): String {
    if (null == context) {
      return "unknown"
    }
    var mIntent = "unknown"
    try {
      if (context is Activity) {
        mIntent = context.intent.data.toString()
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return mIntent
  }
}
