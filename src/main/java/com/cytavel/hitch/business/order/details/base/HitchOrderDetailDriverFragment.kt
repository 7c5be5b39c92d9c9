/*
 * A base fragment for driver order screens that holds either order-detail data or map-match data,
 * and holds back the subclass's loadData until the view exists and a data setter has run. The
 * three data setters record the mode and the data, then call loadIfReady. onViewCreated does the
 * same, so whichever of the two comes last starts the load. onDestroyView clears the view flag, so
 * a recreated view loads again with the data already held. The fragment also starts and stops
 * LocationManager updates under its class name, and resolves the current position into a
 * HitchRouteAddr, showing a toast when none can be found.
 */
package com.cytavel.hitch.business.order.details.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.getOnceLocation
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.getRegeoAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.coroutines.launch

/**
 * Subclasses must implement loadData and receiveOrder. setPackageRoute and onReset have empty
 * defaults.
 */
abstract class HitchOrderDetailDriverFragment : BaseFragment() {
    companion object {
        /**
         * 标记地图页
         */
        const val MODE_MATCH = 1
        /**
         * 标记详情页
         */
        const val MODE_DETAIL = 2
    }

    /**
     * setData switches this to MODE_DETAIL. setBeforeData and setPackageData switch it back to
     * MODE_MATCH.
     */
    protected var mode = MODE_MATCH

    protected var orderDetail: DriverOrderDetail? = null

    protected var paxJourney: DriverPaxJourney? = null

    protected var paxArray: ArrayList<DriverPaxJourney> = arrayListOf()

    /**
     * 当前乘客信息（地图页）
     */
    protected var matchDriverInfo: MatchDriverInfo? = null
    /**
     * 额外乘客信息（拼单地图页）
     */
    var extraDriverInfo: MatchDriverInfo? = null

    var packageOrderInfo: PackageOrderInfo? = null

    var packageDriverInfo: PackageDriverInfo? = null

    /**
     * Stays -1 until setPackageData supplies an index.
     */
    var packageIndex = -1

    /**
     * Set only by setPrePageIsVerification, together with bountyEvent, and never starts a load.
     */
    protected var prePageVerified = false
    private var isViewCreated = false
    /**
     * Nothing here clears this flag, so once any setter has run, each new view creation reloads
     * with the last data set.
     */
    private var isDataSet = false
    protected var bountyEvent: ExpressTimeBountyEvent? = null

    /**
     * Called only through loadIfReady, so it can run more than once: after each setter call made
     * while the view exists, and on each recreated view.
     */
    protected abstract fun loadData()
    open fun setPackageRoute(
        packageOrderInfo: PackageOrderInfo,
        packageDriverInfo: PackageDriverInfo,
        wayPoints: ArrayList<VehicleLatLng>
    ) {
        // no -op
    }

    open fun onReset() {
        // no -op
    }

    /**
     * 用于订单详情页数据加载
     */
    fun setData(
        driverOrderDetail: DriverOrderDetail,
        driverPaxJourney: DriverPaxJourney?,
        paxArray: ArrayList<DriverPaxJourney> = arrayListOf()
    ) {
        // The mode and data are assigned before loadIfReady so that loadData sees them already
        // set.
        mode = MODE_DETAIL
        orderDetail = driverOrderDetail
        paxJourney = driverPaxJourney
        this.paxArray = paxArray
        isDataSet = true
        loadIfReady()
    }

    /**
     * 用于地图页组装乘客信息
     */
    fun setBeforeData(
        driverInfo: MatchDriverInfo? = null,
        extraInfo: MatchDriverInfo? = null
    ) {
        mode = MODE_MATCH
        matchDriverInfo = driverInfo
        extraDriverInfo = extraInfo
        isDataSet = true
        loadIfReady()
    }

    fun setPackageData(
        packageOrderInfo: PackageOrderInfo,
        packageDriverInfo: PackageDriverInfo,
        index: Int
    ) {
        mode = MODE_MATCH
        this.packageOrderInfo = packageOrderInfo
        this.packageDriverInfo = packageDriverInfo
        packageIndex = index
        isDataSet = true
        loadIfReady()
    }

    /**
     * Passes straight to receiveOrder, whether or not the view or data is ready.
     */
    fun setReceiveOrderData(addr: HitchRouteAddr? = null, planTime: String = "") {
        receiveOrder(addr, planTime)
    }

    protected abstract fun receiveOrder(addr: HitchRouteAddr? = null, planTime: String = "")

    fun setPrePageIsVerification(verified: Boolean = false, bountyEvent: ExpressTimeBountyEvent?) {
        this.prePageVerified = verified
        this.bountyEvent = bountyEvent
    }

    /**
     * Unlike setBeforeData, this neither marks data as set nor triggers loadData.
     */
    fun setAfterSelectedPax(driverInfo: MatchDriverInfo? = null) {
        extraDriverInfo = driverInfo
    }

    /**
     * If a setter ran before the view existed, the deferred load happens here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isViewCreated = true
        loadIfReady()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    private fun loadIfReady() {
        if (isViewCreated && isDataSet) {
            loadData()
        }
    }

    /**
     * Returns null when there is no host activity, when it is finishing, or when it does not
     * implement IHitchOrderDriverDetail.
     */
    protected fun getDetailActivity(): IHitchOrderDriverDetail? {
        val activity = activity
        return if (activity == null || activity.isFinishing) {
            null
        } else {
            activity as? IHitchOrderDriverDetail
        }
    }

    /**
     * The class simple name is the tag, so stopLocationUpdates stops the same request, and each
     * subclass uses its own tag.
     */
    fun startLocationUpdates() {
        LocationManager.getInstance()
            .startLocation(mActivity?.application, javaClass.simpleName)
    }

    fun stopLocationUpdates() {
        LocationManager.getInstance().stopLocation(javaClass.simpleName)
    }

    /**
     * Returns false when the fragment has no activity.
     */
    fun checkLocationEnabled() = mActivity?.application?.let { isLocationEnabled(it) } == true

    /**
     * Updates are stopped in onDestroy, not onDestroyView, so they keep running while the view is
     * recreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting this flag lets the next onViewCreated trigger loadData again.
        isViewCreated = false
    }

    /**
     * The internal Triple holds the address, whether a retry is worthwhile, and a message. For
     * example, if the first try returns no fix with the retry flag true and retry is true, it
     * tries once more; if that also fails, the message is toasted. An empty message, as when no
     * activity exists, gives no toast.
     */
    suspend fun getLocationAddr(
        retry: Boolean = false
    ): HitchRouteAddr? {
        var locationAddr = getLocationAddrInternal()
        if (locationAddr.first == null && locationAddr.second && retry) {
            locationAddr = getLocationAddrInternal()
        }
        if (locationAddr.first == null && !locationAddr.third.isNullOrEmpty()) {
            lifecycleScope.launch {
                toast(locationAddr.third)
            }
        }
        return locationAddr.first
    }

    /**
     * Resolves the current address; falls back to the cached location when reverse geocoding yields no city code.
     */
    private suspend fun getLocationAddrInternal(): Triple<HitchRouteAddr?, Boolean, String> {
        // With no activity it returns no address, no retry and no message.
        val application = mActivity?.application ?: return Triple(null, false, "")
        val latitude: Double
        val longitude: Double
        val triple = getOnceLocation(application)
        // Any non-zero second value from getOnceLocation makes it use LocationManager.latLng
        // instead of the one-shot fix.
        if (triple.second != 0) {
            val latLng = LocationManager.getInstance().latLng
            // A latitude or longitude of exactly 0.0 counts as no position, and the result is
            // marked retryable.
            if (latLng == null || latLng.latitude == 0.0 || latLng.longitude == 0.0) {
                return Triple(null, true, "定位获取失败，请检查定位设置是否开启")
            }
            latitude = latLng.latitude
            longitude = latLng.longitude
        } else {
            val location = triple.first
            if (location == null) {
                return Triple(null, true, "定位信息失效，请重新进入试试")
            }
            if (location.latitude == 0.0 || location.longitude == 0.0) {
                return Triple(null, true, "定位获取失败，请检查定位设置是否开启")
            }
            // A fix that already has a city code is returned directly, without reverse geocoding.
            // HitchRouteAddr takes longitude before latitude.
            if (!location.cityCode.isNullOrEmpty()) {
                val startAddr = HitchRouteAddr(
                    location.longitude.toString(),
                    location.latitude.toString(),
                    location.address,
                    location.poiName,
                    location.cityCode,
                    location.city,
                    location.adCode
                )
                return Triple(startAddr, false, "")
            }
            // A fix without a city code carries its coordinates on to reverse geocoding.
            latitude = location.latitude
            longitude = location.longitude
        }
        val addr = getRegeoAddress(
            application,
            latitude,
            longitude,
            javaClass.simpleName,
            javaClass.simpleName
        )
        if (addr != null && !addr.cityCode.isNullOrEmpty()) {
            // The POI name is the first POI's name, else the formatted address, else an empty
            // string.
            val startAddr = HitchRouteAddr(
                longitude.toString(),
                latitude.toString(),
                addr.formatAddress,
                addr.pois.getOrNull(0)?.name ?: addr.formatAddress ?: "",
                addr.cityCode,
                addr.cityName,
                addr.adCode
            )
            return Triple(startAddr, false, "")
        }
        // The cached state must have a city code and non-zero coordinates. The failure here is not
        // retryable, so getLocationAddr only toasts.
        if (LocationManager.getInstance().curCityCode.isNullOrEmpty() ||
            LocationManager.getInstance().latLng.latitude == 0.0 ||
            LocationManager.getInstance().latLng.longitude == 0.0
        ) {
            return Triple(null, false, "当前网络异常，请稍后再试")
        }
        // The address fields fall back to empty strings when LocationManager has no last location.
        val startAddr = HitchRouteAddr(
            LocationManager.getInstance().latLng.longitude.toString(),
            LocationManager.getInstance().latLng.latitude.toString(),
            LocationManager.getInstance().lastLocation?.address ?: "",
            LocationManager.getInstance().lastLocation?.poiName ?: "",
            LocationManager.getInstance().curCityCode,
            LocationManager.getInstance().curCity,
            LocationManager.getInstance().curAdCode
        )
        return Triple(startAddr, false, "")
    }
}
