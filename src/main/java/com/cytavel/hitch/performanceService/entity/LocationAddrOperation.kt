/*
 * Resolves the device's current position into a HitchRouteAddr and reports it as a Triple of
 * address, retry flag and toast message. execute runs on the param's coroutine and calls
 * getLocationAddrInternal once, or twice when needRetry is set and the first attempt failed with
 * the retry flag true. getLocationAddrInternal takes a one-shot fix, then builds the address from
 * the fix itself, from reverse geocoding, or from the LocationManager singleton's cached fields.
 * Whether the address is found or not, the callback receives a success Resource, so callers must
 * check the first element for null.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.hitch.utils.getOnceLocation
import com.cytavel.hitch.utils.getRegeoAddress
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.aac.Resource

class LocationAddrOperation(param: LocationAddrServiceParam) : IBaseAtomicService<Triple<HitchRouteAddr?, Boolean, String>, LocationAddrServiceParam> {

	override var param: LocationAddrServiceParam = param

	val context: Context = param.context

	/**
	 * If param.coroutine is null, nothing is launched and callback is never invoked.
	 */
	override fun execute(callback: (Resource<Triple<HitchRouteAddr?, Boolean, String>>) -> Unit) {
		param.coroutine?.launchWhenCreated {
			var triple = getLocationAddrInternal()
			// Only failures flagged true, meaning a missing or zero fix, get one more attempt;
			// network-style failures carry false and are not retried.
			if (param.needRetry && triple.first == null && triple.second) {
				triple = getLocationAddrInternal()
			}
			val toast = triple.third
			// The toast waits for launchWhenResumed so it appears only once the activity is in the
			// foreground; a context that is not an AppCompatActivity shows no toast.
			if (triple.first == null && !TextUtils.isEmpty(toast)) {
				(context as? AppCompatActivity)?.apply {
					lifecycleScope.launchWhenResumed {
						context.showToast(toast)
					}
				}
			}
			callback(Resource.newSuccess(triple))
		}
	}

	/**
	 * The second element is true when the fix itself was missing or invalid. It is false with an
	 * empty message on success, and false with a message when both geocoding and the cached data
	 * failed.
	 */
	private suspend fun getLocationAddrInternal(): Triple<HitchRouteAddr?, Boolean, String> {
		// Without an activity there is no Application to locate with, so it returns a null
		// address, no retry and no message.
		val app = (context as? AppCompatActivity)?.application
			?: return Triple(null, false, "")
		var location = getOnceLocation(app)
		val hitchLocation: HitchRouteAddr?
		return if (location.second != 0) {
			val latLng = LocationManager.getInstance().latLng
			// A latitude or longitude of exactly 0.0 is treated as having no fix.
			if (latLng == null || (latLng.latitude == 0.0 || latLng.longitude == 0.0)) {
				Triple(null, true, "定位获取失败，请检查定位设置是否开启")
			} else {
				//重新请求地址
				val regeoAddress = getRegeoAddress(
					app,
					latLng.latitude,
					latLng.longitude,
					this@LocationAddrOperation::class.java.simpleName,
					this@LocationAddrOperation::class.java.simpleName
				)
				// A geocode result without a cityCode counts as unusable. The POI name falls back
				// to formatAddress and then to an empty string.
				if (regeoAddress != null && !TextUtils.isEmpty(regeoAddress.cityCode)) {
					hitchLocation = HitchRouteAddr(
						latLng.longitude.toString(),
						latLng.latitude.toString(),
						regeoAddress.formatAddress,
						regeoAddress.pois.firstOrNull()?.name ?: regeoAddress.formatAddress ?: "",
						regeoAddress.cityCode,
						regeoAddress.cityName,
						regeoAddress.adCode
					)
					Triple(hitchLocation, false, "")
				} else if (TextUtils.isEmpty(LocationManager.getInstance().cityCode4)
					|| (LocationManager.getInstance().latLng.latitude == 0.0)
					|| (LocationManager.getInstance().latLng.longitude == 0.0)
				) {
					// 当前网络异常，请稍后再试
					Triple(null, false, "当前网络异常，请稍后再试")
				} else {
					// Geocoding gave nothing, but the manager's cached city code and coordinates
					// are present, so its last cached location fills the address.
					hitchLocation = HitchRouteAddr(
						LocationManager.getInstance().latLng.longitude.toString(),
						LocationManager.getInstance().latLng.latitude.toString(),
						LocationManager.getInstance().lastLocation?.address ?: "",
						LocationManager.getInstance().lastLocation?.poiName ?: "",
						LocationManager.getInstance().cityCode4,
						LocationManager.getInstance().city,
						LocationManager.getInstance().adCode2
					)
					Triple(hitchLocation, false, "")
				}
			}
		} else {
			val lastLocation = location.first
			if (lastLocation == null) {
				Triple(null, true, "定位信息失效，请重新进入试试")
			} else {
				if (lastLocation.latitude == 0.0 || lastLocation.longitude == 0.0) {
					Triple(null, true, "定位获取失败，请检查定位设置是否开启")
				} else {
					// A fix that already carries a cityCode is used directly, with no geocoding
					// request.
					if (!TextUtils.isEmpty(lastLocation.cityCode)) {
						hitchLocation = HitchRouteAddr(
							lastLocation.longitude.toString(),
							lastLocation.latitude.toString(),
							lastLocation.address,
							lastLocation.poiName,
							lastLocation.cityCode,
							lastLocation.city,
							lastLocation.adCode
						)
						Triple(hitchLocation, false, "")
					} else {
						//重新反编地址
						val regeoAddress = getRegeoAddress(
							app,
							lastLocation.latitude,
							lastLocation.longitude,
							this@LocationAddrOperation::class.java.simpleName,
							this@LocationAddrOperation::class.java.simpleName
						)
						if (regeoAddress != null && !TextUtils.isEmpty(regeoAddress.cityCode)) {
							hitchLocation = HitchRouteAddr(
								lastLocation.longitude.toString(),
								lastLocation.latitude.toString(),
								regeoAddress.formatAddress,
								regeoAddress.pois.firstOrNull()?.name ?: regeoAddress.formatAddress ?: "",
								regeoAddress.cityCode,
								regeoAddress.cityName,
								regeoAddress.adCode
							)
							Triple(hitchLocation, false, "")
						} else if (TextUtils.isEmpty(LocationManager.getInstance().cityCode4)
							|| LocationManager.getInstance().latLng == null
							|| (LocationManager.getInstance().latLng.latitude == 0.0)
							|| (LocationManager.getInstance().latLng.longitude == 0.0)
						) {
							// 当前网络异常，请稍后再试
							Triple(null, false, "当前网络异常，请稍后再试")
						} else {
							hitchLocation = HitchRouteAddr(
								LocationManager.getInstance().latLng.longitude.toString(),
								LocationManager.getInstance().latLng.latitude.toString(),
								LocationManager.getInstance().lastLocation?.address ?: "",
								LocationManager.getInstance().lastLocation?.poiName ?: "",
								LocationManager.getInstance().cityCode4,
								LocationManager.getInstance().city,
								LocationManager.getInstance().adCode2
							)
							Triple(hitchLocation, false, "")
						}
					}
				}
			}
		}
	}
}
