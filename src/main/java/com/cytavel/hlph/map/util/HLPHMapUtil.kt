package com.cytavel.hlph.map.util

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * The application context the hlph map layer runs in.
 */
fun getAppContext(): Context = Utils.getApp().applicationContext

/**
 * City code of the current location, or "" before the first fix.
 */
fun currentCityCode(): String = LocationManager.getInstance().curCityCode ?: ""

/**
 * Ad (district) code of the current location, or "" before the first fix.
 */
fun currentAdCode(): String = LocationManager.getInstance().curAdCode ?: ""

/**
 * Same point: equal latitude and longitude, whatever the POI ids.
 */
fun VehicleLatLng.isSameLatLng(other: VehicleLatLng): Boolean = lat == other.lat && lng == other.lng
