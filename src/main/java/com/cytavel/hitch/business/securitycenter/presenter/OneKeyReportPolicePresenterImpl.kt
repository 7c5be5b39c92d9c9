/*
 * Runs a one-key emergency screen for the passenger or driver side of a ride. On init it loads
 * emergency contacts and reverse-geocodes the current location into an address for the view; from
 * the home page, the passenger side also loads the latest journey. The address is kept in
 * formatAddress. sendEmergencySMS refreshes it, then sendSms builds the name, role, status and
 * journey id from whichever order detail businessType selects. buildReportParams builds tracking
 * pairs from the same order data, and a loaded latestPaxJourney overrides the vehicle details. All
 * network and location work runs in launched coroutines, so the shared fields are filled
 * asynchronously.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.securitycenter.model.api.GetEmergencyContactsRequest
import com.cytavel.hitch.business.securitycenter.model.api.GetLatestPaxJourneyRequest
import com.cytavel.hitch.business.securitycenter.model.entity.LatestPaxJourney
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import kotlinx.coroutines.launch

/**
 * In driver mode (businessType 2), currentPassengerGuid selects the matching entry of
 * driverOrderDetail.paxJourneys. sendSms and buildReportParams use that entry for ids and status.
 */
class OneKeyReportPolicePresenterImpl(
    context: Context,
    var view: OneKeyReportPolicePresenter.View,
    private var businessType: Int, //1，乘客端 2，司机端
    var passengerOrderDetail: PassengerOrderDetail?,  //businessType = 1，传该参数
    var driverOrderDetail: DriverOrderDetail?,  //businessType = 2，传该参数
    var isfromHomePage: Boolean = false,
    var currentPassengerGuid: String?,
    var isHitchStationH5: Boolean = false,  //是否是枢纽h5跳过来
    var isHitchStationH5OrderStatusName: String?  //枢纽h5跳过来订单状态的名字，isHitchStationH5为true才有用
) :
    AbstractMustLoginPresenter(context, view), OneKeyReportPolicePresenter {

    /**
     * Set only by getLatestPaxJourney, when the response succeeds with non-null data. Once set, it
     * replaces the vehicle model and plate taken from passengerOrderDetail in buildReportParams.
     */
    private var latestPaxJourney: LatestPaxJourney? = null
    /**
     * Empty until a reverse-geocode succeeds. handleReGeoCodeResult and sendEmergencySMS both
     * write it, and sendSms sends it as longAddr, so the last geocode to finish decides the
     * address.
     */
    private var formatAddress: String = ""

    /**
     * Loading is hidden before the null check, so a null result dismisses it without showing any
     * text. A null errorInfo also counts as an error, because null != 0; the tracked code is then
     * the string "null".
     */
    private fun handleReGeoCodeResult(result: HLReGeoCodeResult?) {
        view.hideLoading()
        if (result == null) return
        if (result.errorInfo?.errorCode != 0) {
            view.showText(context.getString(R.string.hitch_one_key_police_cannot_get_current_position))
            HitchUbt.trackClick(
                HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR,
                "errorCode" to "${result.errorInfo?.errorCode}"
            )
        } else if (result.reGeoAddress != null) {
            // The stored address may be empty; only the displayed text falls back to the
            // cannot-get-position message.
            formatAddress = result.reGeoAddress!!.formatAddress
            val content = if (!TextUtils.isEmpty(formatAddress))
                formatAddress
            else
                context.getString(R.string.hitch_one_key_police_cannot_get_current_position)

            view.showText(content)
        } else {
            view.showText(context.getString(R.string.hitch_one_key_police_cannot_get_current_position))
        }
    }

    /**
     * Driver-side wording for status codes 20 to 60. Any other code, or null, gives an empty
     * string.
     */
    private fun getOrderStatusLabel(orderStatus: Int?): String =
        when (orderStatus) {
            20 -> getString(R.string.hitch_wait_pay)
            30 -> getString(R.string.hitch_passenger_has_confirm)
            40 -> getString(R.string.hitch_wait_passenger_goon)
            50 -> getString(R.string.hitch_order_progress)
            60 -> getString(R.string.hitch_trip_finish_page)
            else -> ""
        }

    /**
     * Passenger-side wording. Codes 50 and 60 reuse the same strings as the driver labels.
     */
    private fun getPassengerStatusLabel(orderStatus: Int?): String =
        when (orderStatus) {
            20 -> getString(R.string.hitch_passenger_wait_pay)
            30 -> getString(R.string.hitch_passenger_wait_driver)
            40 -> getString(R.string.hitch_passenger_driver_arrived)
            50 -> getString(R.string.hitch_order_progress)
            60 -> getString(R.string.hitch_trip_finish_page)
            else -> ""
        }

    private fun sendSms() {
        // The phone and, below, the name are encrypted with AesUtils before sending; a null result
        // becomes an empty string.
        val phone = AesUtils.encrypt(DBAccessor.getInstance().getUserDBAccessor().getPhone()) ?: ""
        var name = ""
        var type = ""
        var from = ""
        var paxJourneyGuid = ""
        // For a businessType other than 1 or 2, name, type, from and paxJourneyGuid stay empty,
        // but the SMS is still sent.
        when (businessType) {
            1 -> {
                type = getString(R.string.hitch_passenger)
                name = AesUtils.encrypt(passengerOrderDetail?.name) ?: ""
                paxJourneyGuid = passengerOrderDetail?.orderGuid ?: ""
                // For the hub H5 entry, the caller's status name is sent as given, not the mapped
                // label.
                from = when (isHitchStationH5) {
                    true -> isHitchStationH5OrderStatusName ?: ""
                    else -> getPassengerStatusLabel(passengerOrderDetail?.status)
                }
            }

            2 -> {
                type = getString(R.string.hitch_car_owner)
                name = AesUtils.encrypt(driverOrderDetail?.driverName) ?: ""
                // If no journey matches currentPassengerGuid, both the guid and the status label
                // end up empty, since getOrderStatusLabel(null) returns "".
                paxJourneyGuid =
                    driverOrderDetail?.paxJourneys?.find { currentPassengerGuid == it.passengerJourneyGuid }?.passengerJourneyGuid
                        ?: ""
                from = getOrderStatusLabel(driverOrderDetail?.paxJourneys?.find { currentPassengerGuid == it.passengerJourneyGuid }?.orderStatus)
            }
        }

        // The click is tracked with coordinates before the SMS request starts.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_ONE_KEY_CALL_POLICE_110, *buildReportParams(true)
        )
        val curLatLng = LocationManager.getInstance().getLatLng()
        // The SMS request is fire-and-forget: its result is not checked, and shareUrl is always
        // empty.
        coroutine.launch {
            HitchCommonRepo.sendEmergencySMS(
                phone = phone,
                longAddr = formatAddress,
                shareUrl = "",
                name = name,
                from = from,
                type = type,
                paxJourneyGuid = paxJourneyGuid,
                lat = curLatLng.latitude.toString(),
                lon = curLatLng.longitude.toString()
            )
        }
    }

    /**
     * A logged-out user and a failed response both pass null to showContacts, so the view treats
     * null as having no contacts.
     */
    override suspend fun refreshEmergencyContact() {
        if (isLogin()) {
            val response = HitchCommonRepo.getEmergencyContacts(null)
            if (response.isSuccess) {
                val contactList = GetEmergencyContactsRequest
                    .getEmergencyContactList(response.data)
                view.showContacts(contactList)
            } else {
                view.showContacts(null)
            }
        } else {
            view.showContacts(null)
        }
    }

    override fun init() {
        // Reporting is enabled only for the passenger side. The latest journey is fetched only for
        // passengers coming from the home page. Contacts and position load in parallel.
        view.setReportEnabled(businessType == 1)
        if (businessType == 1 && isfromHomePage) {
            //乘客端加载历史订单
            getLatestPaxJourney()
        }
        coroutine.launch {
            refreshEmergencyContact()
        }
        //开始定位
        getCurrentPosi()
    }

    /**
     * Example: in driver mode with currentPassengerGuid "g1" and a matching journey in status 40,
     * the result holds role "2", pax_journey_guid "g1", order_status "40" and the journey's
     * passengerGuid. The vehicle fields stay empty in driver mode. With withLatLng false, only the
     * first four pairs are returned.
     */
    override fun buildReportParams(withLatLng: Boolean): Array<Pair<String, String>> {
        var orderGuid = ""
        var orderStatus = ""
        var reportedUserGuid = ""
        var vehicleModelName = ""
        var plateNum = ""
        when (businessType) {
            1 -> {
                passengerOrderDetail?.let {
                    orderGuid = it.orderGuid
                    orderStatus = it.status.toString()
                    reportedUserGuid = it.driverInfo?.driverUserGuid ?: ""
                    vehicleModelName = it.driverInfo?.vehicleModelName ?: ""
                    plateNum = it.driverInfo?.vehiclePlateNum ?: ""
                }
                // Overrides the values even with empty strings when the journey's vehicle fields
                // are null.
                latestPaxJourney?.apply {
                    vehicleModelName = this.vehicleModelName ?: ""
                    plateNum = this.vehiclePlateNum ?: ""
                }
            }
            2 -> {
                driverOrderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPassengerGuid }?.let {
                    orderGuid = it.passengerJourneyGuid
                    orderStatus = it.orderStatus.toString()
                    reportedUserGuid = it.passengerGuid
                }
            }
        }

        return if (withLatLng) {
            val latLng = LocationManager.getInstance().getLatLng()
            arrayOf(
                "role" to "$businessType",
                "pax_journey_guid" to orderGuid,
                "order_status" to orderStatus,
                "reported_user_guid" to reportedUserGuid,
                "current_longitude" to latLng?.longitude?.let { "$it" }.orEmpty(),
                "current_latitude" to latLng?.latitude?.let { "$it" }.orEmpty(),
                "vehicle_model" to vehicleModelName,
                "plate_number" to plateNum
            )
        } else arrayOf(
            "role" to "$businessType", "pax_journey_guid" to orderGuid, "order_status" to orderStatus,
            "reported_user_guid" to reportedUserGuid
        )
    }

    override fun sendEmergencySMS() {
        coroutine.launch {
            // With no location, the SMS is not sent at all. If getReGeoAddress returns null,
            // formatAddress keeps the address from an earlier geocode.
            val currentPosition = LocationManager.getInstance().getLatLng() ?: return@launch
            HitchLbsManager.getReGeoAddress(
                context, currentPosition.latitude, currentPosition.longitude, 200.toFloat(), "OneKeyReportPolicePresenterImpl"
            )?.let {
                formatAddress = it.formatAddress
            }
            // sendSms starts its own coroutine, so this call returns before the request finishes.
            sendSms()
        }
    }

    override fun callPolice() {
        // A dial failure is only printed, and the call record below is still saved.
        try {
            VehicleSystemActivityDelegate.dialPhone(context, "110")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The record is saved only when a passenger order exists, whatever businessType is.
        passengerOrderDetail?.let { paxOrderDetail ->
            //埋点拨打110
            coroutine.launch {
                HitchDriverPaxSecurityRepo.saveCallPoliceInfo(paxOrderDetail.orderGuid, 1)
            }
        }
    }

    override fun getLatestPaxJourney() {
        view.showLoading()
        coroutine.launch {
            val historyRsp = HitchSecurityRepo.fetchLatestPaxJourney(GetLatestPaxJourneyRequest())
            // Loading is hidden whether or not the request succeeds. A failure or null data keeps
            // the previous latestPaxJourney. When init also starts getCurrentPosi, whichever
            // finishes first calls hideLoading.
            view.hideLoading()
            if (historyRsp.isSuccess) {
                val latestPaxJourney = historyRsp.data
                if (latestPaxJourney != null) {
                    this@OneKeyReportPolicePresenterImpl.latestPaxJourney = latestPaxJourney
                }
            }
        }
    }

    override fun getCurrentPosi() {
        coroutine.launch {
            // With no location, this returns before showLoading, so no spinner or address text
            // appears. Otherwise handleReGeoCodeResult hides the loading.
            val currentPosition = LocationManager.getInstance().getLatLng() ?: return@launch

            view.showLoading()

            HitchLbsManager.getReGeoCodeResult(
                context, currentPosition.latitude, currentPosition.longitude, 200.toFloat(), "OneKeyReportPolicePresenterImpl"
            ).let {
                handleReGeoCodeResult(it)
            }
        }
    }

}
