/*
 * Exposes host-side Android features to callers routed through the Sparrow gateway. Each annotated
 * method reads loosely typed values from the ServiceEntity params map, substituting a default when
 * a key is absent or holds another type, does its work, and answers through
 * serviceEntity.callback. The work covers sharing, AMap POI search, reverse geocoding and
 * distance, dialogs on the host activity, preference writes, cached config lookups, contact-list
 * encryption and a prepayment flow. Methods that show UI first check the activity's type, and
 * several send their reply only when a dialog closes or an async result arrives. State that
 * outlives a call sits outside the class: the bargain list in HitchPassengerDiscussFareManager,
 * HitchSPConfig preferences and the AB config.
 */
package com.cytavel.hitch.flutter

import android.app.Dialog
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMapUtils
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.talrelia.ckshare.ShareInfo
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.model.match.model.entity.FindEntity
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxRemarkArriveDateTimeDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.publish.view.HitchRemarkDialog
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.flutter.model.FlutterRemarkParams
import com.cytavel.hitch.flutter.pay.FlutterPayHelper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchCommonRouteUtil
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.data.AesUtils
import com.cytavel.imbundle.ImData
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.configdata.model.entity.MainConfigInfo
import com.cytavel.vehicle.ext.safeToInt
import com.cytavel.vehicle.ext.safeToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

@SparrowService("hitch")
class HitchSparrowService : BaseSparrowService(), SparrowExceptionService {

    /**
     * Swallows any Throwable from show(), such as a window-token failure after the activity has
     * gone, so a UI failure never escapes into the pay flow. A null dialog is a no-op.
     */
    fun safeShowDialog(dialog: Dialog?) {
        try {
            dialog?.show()
        } catch (e: Throwable) {
        }
    }

    /**
     * Counterpart of safeShowDialog. Dismissing a dialog that was never shown or is already gone
     * is absorbed the same way.
     */
    fun safeDismissDialog(dialog: Dialog?) {
        try {
            dialog?.dismiss()
        } catch (e: Throwable) {
        }
    }

    @SparrowMethod("routeFollowWechatH5Page")
    fun routeFollowWechatH5Page(serviceEntity: ServiceEntity) {
        serviceEntity.activity
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("fetchChatUnreadCount")
    fun fetchChatUnreadCount(serviceEntity: ServiceEntity) {
        // The count is taken once, synchronously, and returned as it is. There are no later
        // updates.
        val unreadCount = ImData.getAllConversationUnreadCount()
        serviceEntity.callback.onCallback(unreadCount)
    }

    @SparrowMethod("shareToWeChatCircle")
    fun shareToWeChatCircle(serviceEntity: ServiceEntity) {
        // The config arrives as a map. It is serialised to JSON and parsed back into FindEntity.
        // Any missing nesting leaves shareData or paxFindDriver null, and each field then falls
        // back to an empty string.
        val shareConfig = serviceEntity.params["shareConfig"] as? Map<*,*>
        val baseImage = serviceEntity.params["baseImage"] as? String
        val shareData = JsonUtils.fromJson(JsonUtils.toJson(shareConfig), FindEntity::class.java)
        val shareInfo = ShareInfo().apply {
            shareType = 2
            title = shareData?.paxFindDriver?.weChatShareText ?: ""
            desc = ""
            shareUrl = shareData?.paxFindDriver?.sharePageUrl ?: ""
            imageUrl = shareData?.paxFindDriver?.weChatShareImg ?: ""
            // desc is empty, so content is the title, a semicolon, then the URL. For example,
            // title "Hi" and shareUrl "u" give "Hi;u".
            content = title + ";" + desc + shareUrl
            miniProgramUserName = ""
            miniProgramPath = shareData?.paxFindDriver?.miniProgramPath ?: ""
            miniProgramType = if(HitchComponent.getEnvironment() == "") 0 else 2
            // The base64 image from params is attached only on this path. shareToWeChatFriends
            // sets no imageBase64.
            imageBase64 = baseImage

        }
        // The ShareInfo is passed to the handler before share() is called, so the handler shares
        // the values built above.
        ShareCoreHandler(serviceEntity.activity).run {
            setShareInfo(shareInfo)
            share(shareInfo.shareType, 2)
        }
    }

    @SparrowMethod("shareToWeChatFriends")
    fun shareToWeChatFriends(serviceEntity: ServiceEntity) {
        // Same map-to-FindEntity round trip as shareToWeChatCircle, with the same empty-string
        // fallbacks.
        val shareConfig = serviceEntity.params["shareConfig"] as? Map<*,*>
        val shareData = JsonUtils.fromJson(JsonUtils.toJson(shareConfig), FindEntity::class.java)
        val shareInfo = ShareInfo().apply {
            shareType = 1
            title = shareData?.paxFindDriver?.weChatShareText ?: ""
            desc = ""
            shareUrl = shareData?.paxFindDriver?.sharePageUrl ?: ""
            imageUrl = shareData?.paxFindDriver?.weChatShareImg ?: ""
            content = title + ";" + desc + shareUrl
            miniProgramUserName = ""
            miniProgramPath = shareData?.paxFindDriver?.miniProgramPath ?: ""
            miniProgramType = if(HitchComponent.getEnvironment() == "") 0 else 2
        }
        ShareCoreHandler(serviceEntity.activity).run {
            setShareInfo(shareInfo)
            share(shareInfo.shareType, 5)
        }
    }

    @SparrowMethod("poiSearch")
    @Throws(AMapException::class)
    fun poiSearch(serviceEntity: ServiceEntity) {
        // Every parameter is optional. A key that is missing, or holds a value of another boxed
        // type (for example a Long where Int is expected), takes the default shown.
        val keyWord =  serviceEntity.params["keyWord"] as? String ?: ""
        val type =  serviceEntity.params[""] as? String ?: ""
        val cityCode = serviceEntity.params["cityCode"] as? String ?: ""
        // Defaults to 50 results per page, starting from page 0.
        val pageSize =  serviceEntity.params["pageSize"] as? Int ?: 50
        val pageNum =  serviceEntity.params["pageNum"] as? Int ?: 0
        val lat =   serviceEntity.params["lat"] as? Double ?: 0.0
        val lng =   serviceEntity.params["lon"] as? Double ?: 0.0
        // -1 is the default and means no distance bound is applied below.
        val distanceLimit =   serviceEntity.params["distance"] as? Int ?: -1
        val cityLimit =   serviceEntity.params["cityLimit"] as? Boolean ?: false
        val requireSubPois =   serviceEntity.params["requireSubPOIs"] as? Boolean ?: true
        val sortRule =   serviceEntity.params["sortrule"] as? Int ?: 0

        val query = PoiSearch.Query(keyWord, type, cityCode)
        // With "all" extensions, the results include extended POI fields as well as the basic
        // ones.
        query.setExtensions("all")
        query.setPageSize(pageSize)
        query.setPageNum(pageNum)
        query.requireSubPois(requireSubPois)
        query.cityLimit = cityLimit
        // Only sortrule 0 selects distance sorting. For example, sortrule 1 gives
        // setDistanceSort(false).
        query.setDistanceSort(sortRule == 0)
        query.setLocation(LatLonPoint(lat, lng))
        val poiSearch = PoiSearch(serviceEntity.activity, query)
        // When a distance is given, results are limited to a circle of that radius around the same
        // lat/lon used as the sort origin. For example, distance 1000 gives a 1000-unit bound
        // around (lat, lon).
        if(distanceLimit != -1){
            poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lng), distanceLimit)
        }
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener{
            override fun onPoiSearched(result: PoiResult?, rCode: Int) {
                // The reply is the JSON of the POI list. rCode is not checked, so a failed search
                // answers with the JSON of a null list.
                serviceEntity.callback.onCallback(JsonUtils.toJson(result?.pois))
            }

            override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {

            }

        })
        // The search runs asynchronously. This method returns at once, and the caller hears back
        // only through onPoiSearched.
        poiSearch.searchPOIAsyn()
    }

    override fun onException(msg: String, detail: String) { }

    @SparrowMethod("countForBargainOrders")
    fun countForBargainOrders(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity
        if (activity is AppCompatActivity) {
            // Reads the cached LiveData value without observing it. Before the manager has loaded
            // anything, value is null and the count is 0.
            val liveData = HitchPassengerDiscussFareManager.bargainJourneyList
            val size = liveData.value?.paxBargainOrderList?.size ?: 0
            serviceEntity.callback.onCallback(size)
        } else {
            serviceEntity.callback.onCallback(0)
        }
    }

    @SparrowMethod("handleBargainOrders")
    fun handleBargainOrders(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity as? AppCompatActivity
        var shouldCallback = false
        if (activity != null) {
            val orderId = serviceEntity.params["orderId"] as? String ?: ""
            // Uses whatever bargain response is currently cached. No fetch happens here.
            val response = HitchPassengerDiscussFareManager.bargainJourneyList.value
            if (response != null) {
                val dialog = HitchPassengerDiscussFareManager.showDiscussFareListDialog(
                    activity,
                    response,
                    orderId
                )
                // The reply for the shown dialog is deferred until dismissal. The platform fare
                // message is cleared first, then the caller is answered, and then the list is
                // refreshed for the next call.
                dialog?.setOnDismissListener {
                    HitchPassengerDiscussFareManager.removePlatformFareMessage()
                    serviceEntity.callback.onCallback(true)
                    HitchPassengerDiscussFareManager.refresh()
                }
                // Records the number of bargain orders shown, as a string, with the click event.
                val count = response.paxBargainOrderList?.size ?: 0
                HitchUbt.trackClick(  //埋点
                    HitchClickUbtLogValues.CLICK_PAX_BARGAIN_ENTRY,
                    "bargain_num" to count.toString()
                )
                // Marks that the dismiss listener now owns the reply, so the fallback below does
                // not answer a second time.
                shouldCallback = true
            }
        }
        // Reached when the activity is not an AppCompatActivity or no bargain response is cached.
        // The caller is answered true at once.
        if (!shouldCallback) {
            serviceEntity.callback.onCallback(true)
        }
    }

    @SparrowMethod("saveTcpCancelDialogState")
    fun saveTcpCancelDialogState(serviceEntity: ServiceEntity) {
        // The write runs 300 ms later on the Looper of the calling thread. The caller is answered
        // before it, so an immediate read of the key may still return the old value.
        Handler().postDelayed({
            HitchSPConfig.getInstance(serviceEntity.applicationContext).putString(
                "key_cancel_dialog_data", ""
            )
        }, 300)
        // The reply does not wait for the delayed write.
        serviceEntity.callback.onCallback(true)
    }
    @SparrowMethod("saveRecommendIntroDriverClose")
    fun saveRecommendIntroDriverClose(serviceEntity: ServiceEntity) {
        // Same delayed-write pattern, storing false under this key.
        Handler().postDelayed({
            HitchSPConfig.getInstance(serviceEntity.applicationContext).putBoolean(
                "key_recommend_intro_driver_close",false
            )
        }, 300)
        serviceEntity.callback.onCallback(true)
    }
    @SparrowMethod("savePaxHasShownMatchGuide")
    fun savePaxHasShownMatchGuide(serviceEntity: ServiceEntity) {
        // Same delayed-write pattern. The key name comes from HitchSPConfig rather than a literal.
        Handler().postDelayed({
            HitchSPConfig.getInstance(serviceEntity.applicationContext).putBoolean(
                HitchSPConfig.passengerHasShownMatchGuideKey(), true
            )
        }, 300)
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("showPassengerRemarkArrivalTimePicker")
    fun showPassengerRemarkArrivalTimePicker(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity as? AppCompatActivity
        var shouldCallback = false
        if (activity != null) {
            val orderId = serviceEntity.params["orderId"] as? String ?: ""
            // The timestamps arrive as strings of epoch milliseconds. safeToLong turns an empty or
            // non-numeric string into 0.
            val inputStyle = serviceEntity.params["style"] as? Int ?: 0
            val startTimeStr = serviceEntity.params["startTimestamp"] as? String ?: ""
            val defaultTimeStr = serviceEntity.params["remarkTimestamp"] as? String ?: "0"
            val startTime = startTimeStr.safeToLong(0L)
            val selectTime = defaultTimeStr.safeToLong(0L)
            // A start time of 0 means none was supplied. In that case no picker is shown and the
            // caller gets "0".
            if (startTime != 0L) {
                val minTime = DateTime(startTime)
                // The selectable window spans three hours from the start. For example, a start of
                // 3_600_000 ms allows up to 14_400_000 ms.
                val maxTime = DateTime(startTime).plusHours(3)
                // A zero remark timestamp leaves the picker without a preselected time.
                val selectedTime = if (selectTime != 0L) DateTime(selectTime) else null
                val startTimeMillSeconds = HitchDateUtils.roundUpToFiveMinutes(startTime)
                val dialog = HitchPaxRemarkArriveDateTimeDialog.newInstance(
                    minTime,
                    maxTime,
                    selectedTime,
                    inputStyle
                )
                // Closing returns the incoming remark timestamp unchanged, as a string. It is "0"
                // when none was given.
                dialog.onClose = {
                    serviceEntity.callback.onCallback(selectTime.toString())
                }
                // Cancelling returns "0", the same value used for "no time".
                dialog.onCancel = {
                    serviceEntity.callback.onCallback("0")
                }
                // Confirming returns the chosen time as a string of epoch milliseconds.
                dialog.onConfirm = { timePickInfo ->
                    serviceEntity.callback.onCallback(timePickInfo.millis.toString())
                }
                dialog.show(activity.supportFragmentManager)
            } else {
                serviceEntity.callback.onCallback("0")
            }
            shouldCallback = true
        }
        // Only a non-AppCompatActivity reaches this point. Each branch inside the if has already
        // answered once.
        if (!shouldCallback) {
            serviceEntity.callback.onCallback("0")
        }
    }

    @SparrowMethod("showBreakPromiseTipView")
    fun showBreakPromiseTipView(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity as? FragmentActivity
        if (activity != null) {
            val orderId = serviceEntity.params["orderId"] as? String ?: ""
            // launchWhenCreated holds the block until the lifecycle reaches CREATED and drops it
            // if the scope is cancelled first. The call goes to the two-argument overload.
            activity.lifecycleScope.launchWhenCreated {
                showBreakPromiseTipView(activity, orderId)
            }
        }
    }

    @SparrowMethod("showHighwayFeeSelectDialog")
    fun showHighwayFeeSelectDialog(serviceEntity: ServiceEntity) {
        // All numeric inputs arrive as strings. A missing key, a value that is not a string, or a
        // non-numeric value becomes 0.
        val highwayFeeBearWillType =
            (serviceEntity.params["highwayFeeBearWillType"] as? String)?.safeToInt(0) ?: 0
        val passengerJourneyGuid = serviceEntity.params["passengerJourneyGuid"] as? String ?: ""
        val minHighwayFee = (serviceEntity.params["minHighwayFee"] as? String)?.safeToInt(0) ?: 0
        val maxHighwayFee = (serviceEntity.params["maxHighwayFee"] as? String)?.safeToInt(0) ?: 0
        val isFromClick = (serviceEntity.params["isFromClick"] as? String)?.safeToInt(0) ?: 0
        val highwayTimeConsumeDiff =
            (serviceEntity.params["highwayTimeConsumeDiff"] as? String)?.safeToInt(0) ?: 0
        // Coordinates are passed on as raw strings. Missing ones become empty strings through
        // orEmpty below.
        val startLon = serviceEntity.params["startLon"] as? String
        val startLat = serviceEntity.params["startLat"] as? String
        val endLon = serviceEntity.params["endLon"] as? String
        val endLat = serviceEntity.params["endLat"] as? String
        val activity = serviceEntity.activity as? AppCompatActivity
        if (activity != null) {
            // The parameters are read before launching, so the coroutine captures plain values.
            // The dialog waits until the activity lifecycle is at least CREATED.
            activity.lifecycleScope.launchWhenCreated {
                showHighwayFeeSelectDialog(
                    serviceEntity,
                    highwayTimeConsumeDiff,
                    highwayFeeBearWillType,
                    isFromClick,
                    minHighwayFee,
                    maxHighwayFee,
                    startLon.orEmpty(),
                    startLat.orEmpty(),
                    endLon.orEmpty(),
                    endLat.orEmpty(),
                    passengerJourneyGuid,
                    activity
                )
            }
        }
    }

    @SparrowMethod("showLeavingMessageAlert")
    fun showLeavingMessageAlert(serviceEntity: ServiceEntity) {
        val arguments = serviceEntity.params
        if (arguments != null) {
            val remarkParams = FlutterRemarkParams.fromMap(arguments)
            val activity = serviceEntity.activity as? AppCompatActivity
            if (activity != null) {
                // The AB remark style picks the dialog. Any non-zero value uses the
                // coroutine-based remark dialog, and 0 uses HitchRemarkDialog.
                if (HitchSp.getAbConfig().getRemarkStyle() != 0) {
                    activity.lifecycleScope.launchWhenCreated {
                        showLeavingMessageRemarkDialog(remarkParams, activity, serviceEntity)
                    }
                } else {
                    // The parsed params are serialised back to JSON because this dialog's factory
                    // takes a JSON string.
                    val paramsJson = JsonUtils.toJson(remarkParams)
                    val dialog = HitchRemarkDialog.newInstanceFromFlutter(paramsJson)
                    dialog.setOnRemarkListener(object : HitchRemarkDialog.OnRemarkListener {
                        // The selected remarks are returned to the caller as a JSON array string.
                        override fun getRemarks(remarks: ArrayList<String>, hasSelectedHighSpeed: Boolean) {
                            serviceEntity.callback.onCallback(JsonUtils.toJson(remarks))
                        }
                    })
                    // Cancelling answers with null, so the caller can tell it apart from an empty
                    // remark list.
                    dialog.cancelCallback = {
                        serviceEntity.callback.onCallback(null)
                    }
                    dialog.show(activity.supportFragmentManager)
                }
            }
        }
    }

    @SparrowMethod("routePassengerHomePage")
    fun routePassengerHomePage(serviceEntity: ServiceEntity) {
        serviceEntity.activity?.let {
            HitchCommonRouteUtil.openHitchHome(it)
        }
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("showSuccessToast")
    fun showSuccessToast(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity as? AppCompatActivity
        if (activity != null) {
            // The toast appears only when the message is a non-empty string and the activity is an
            // AppCompatActivity. In every case the reply is true.
            val message = serviceEntity.params["message"] as? String
            if (!message.isNullOrEmpty()) {
                HMUIToast.toastSuccess(activity, message)
            }
        }
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("showDriverInfoDialog")
    fun showDriverInfoDialog(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity as? FragmentActivity
        if (activity == null) return
        // driverId must arrive as a boxed Int. Any other type, or a missing key, skips the dialog.
        // The helper expects the id as a string.
        val driverId = serviceEntity.params["driverId"] as? Int
        if (driverId != null) {
            val driverUserId = driverId.toString()
            val driverOrderId = serviceEntity.params["driverOrderId"] as? String ?: ""
            DriverInfoDialogHelper.showDriverInfoDialogWithInfo(
                driverUserId,
                driverOrderId,
                activity
            ) { result ->
                serviceEntity.callback.onCallback(result)
            }
        }
    }

    @SparrowMethod("getRegeocodeResult")
    fun getRegeocodeResult(serviceEntity: ServiceEntity) {
        // The application context is used for the geocoder, so the background search does not
        // depend on the activity's own context.
        val context = serviceEntity.activity?.application
        val lat = serviceEntity.params["lat"] as? Double ?: 0.0
        val lng = serviceEntity.params["lon"] as? Double ?: 0.0
        // A radius that arrives as anything but a boxed Float, for example a Double, falls back to
        // 200f.
        val radius = serviceEntity.params["range"] as? Float ?: 200f
        // A coordinate exactly 0.0, whether sent or defaulted, counts as missing and is answered
        // with null.
        if (context == null || lat == 0.0 || lng == 0.0) {
            serviceEntity.callback.onCallback(null)
            return
        }
        // The activity's lifecycleScope is used when one exists, so the job is cancelled with the
        // activity. Otherwise a new MainScope runs the request.
        val scope = (serviceEntity.activity as? LifecycleOwner)?.lifecycleScope ?: MainScope()
        scope.launch {
            // getFromLocation is a blocking network call, so it runs on the IO dispatcher. Any
            // failure is turned into a null address.
            val address = withContext(Dispatchers.IO) {
                try {
                    GeocodeSearch(context).getFromLocation(
                        RegeocodeQuery(LatLonPoint(lat, lng), radius, GeocodeSearch.AMAP)
                    )
                } catch (e: Throwable) {
                    null
                }
            }
            // The reply is sent back on the launching scope's dispatcher, as the JSON of the
            // address or of null.
            serviceEntity.callback.onCallback(JsonUtils.toJson(address))
        }
    }

    @SparrowMethod("getJourneyListRetryCount")
    fun getJourneyListRetryCount(serviceEntity: ServiceEntity) {
        val mainConfigCache = HitchSPConfig.getInstance(serviceEntity.applicationContext).getString(
            "key_main_config_cache", ""
        )
        // Uses the main config cached as JSON in preferences. When parsing yields null or the
        // field is null, the count is 5.
        val count = JsonUtils.fromJson(mainConfigCache, MainConfigInfo::class.java)?.journeyListRetryCount
            ?: 5
        serviceEntity.callback.onCallback(mapOf( "journeyListRetryCount" to count))
    }

    @SparrowMethod("paxTimePickerAB")
    fun paxTimePickerAB(serviceEntity: ServiceEntity) {
        serviceEntity.callback?.onCallback(HitchSp.getAbConfig().getTimePickerAB())
    }

    @SparrowMethod("getInvitePaxCount")
    fun getInvitePaxCount(serviceEntity: ServiceEntity) {
        val mainConfigCache = HitchSPConfig.getInstance(serviceEntity.applicationContext).getString(
            "key_main_config_cache", ""
        )
        // Same cached-config lookup. The fallback here is 0.
        val count = JsonUtils.fromJson(mainConfigCache, MainConfigInfo::class.java)?.invitePaxCount ?: 0
        serviceEntity.callback.onCallback(mapOf( "invitePaxCount" to count))
    }

    @SparrowMethod("encryptEmergencyContactList")
    @Throws(Exception::class)
    fun encryptEmergencyContactList(serviceEntity: ServiceEntity) {
        // A missing list encrypts an empty string. @Throws means an encryption failure reaches the
        // caller of this method rather than the callback.
        val list = serviceEntity.params["emergencyContactList"] as? String ?: ""
        val emergencyCacheStr = AesUtils.encrypt(list)
        serviceEntity.callback.onCallback(emergencyCacheStr)
    }

    @SparrowMethod("getEmergencyContactList")
    @Throws(Exception::class)
    fun getEmergencyContactList(serviceEntity: ServiceEntity) {
        // Reverses encryptEmergencyContactList. The input is the ciphertext string that method
        // returned.
        val list = serviceEntity.params["emergencyContactString"] as? String ?: ""
        val emergencyCacheStr = AesUtils.decrypt(list)
        serviceEntity.callback.onCallback(emergencyCacheStr)
    }

    @SparrowMethod("setSiNanData")
    fun setSiNanData(serviceEntity: ServiceEntity) {
        (serviceEntity.params["key"] as? String)?.let {
            // Only a string value is forwarded. The caller is answered true whether or not
            // anything was posted.
            HitchSiNanManager.postSiNanData(it)
        }
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("getDistance")
    fun getDistance(serviceEntity: ServiceEntity) {
        val curLng = serviceEntity.params["curLng"] as? Double
        val curLat = serviceEntity.params["curLat"] as? Double
        val lng = serviceEntity.params[""] as? Double
        val lat = serviceEntity.params[""] as? Double
        // calculateLineDistance returns the straight-line distance in metres as a Float. Any
        // coordinate that is missing or not a Double counts as 0.0.
        serviceEntity.callback.onCallback(
            AMapUtils.calculateLineDistance(
                com.amap.api.maps.model.LatLng(curLat ?: 0.0, curLng ?: 0.0),
                com.amap.api.maps.model.LatLng(lat ?: 0.0, lng ?: 0.0)
            )
        )
    }

    @SparrowMethod("toPayInAdvance")
    fun toPayInAdvance(serviceEntity: ServiceEntity) {
        val activity = serviceEntity.activity

        val job = if(activity != null) {
            // Only the string "1" means agreement. A missing key, "0", or a non-string value all
            // give false.
            val agreePay = (serviceEntity.params["agreePay"] as? String ?: "0") == "1"
            val orderGuid = serviceEntity.params["orderGuid"] as? String ?: ""
            var prePayMainTips = serviceEntity.params["prePayMainTips"] as? String ?: ""
            var prePaySubTips = serviceEntity.params["prePaySubTips"] as? String ?: ""

            val loadingBuilder = HMUILoadingDialog.Builder(activity)
            loadingBuilder.setMessage(activity.getString(R.string.hitch_free_pay_loading))
            // The loading dialog is built only when payment is agreed. It cannot be cancelled by
            // touch or back, so only the flow below closes it.
            val loading = if (agreePay) loadingBuilder.create() else null
            loading?.setCanceledOnTouchOutside(false)
            loading?.setCancelable(false)

            // The cold flow runs only when launchIn starts it. onStart shows the loading dialog,
            // each emitted result closes it, and an error closes it and shows the failure dialog.
            FlutterPayHelper.prePayment(
                1,
                agreePay,
                orderGuid
            ).onStart {
                // The check repeats the agreePay condition. loading is already null when payment
                // was not agreed.
                if (agreePay) {
                    safeShowDialog(loading)
                }
            }.map { result ->
                safeDismissDialog(loading)
                // The result passes through unchanged. The map stage exists only to close the
                // loading dialog once a value arrives.
                result
            }.catch {
                // catch handles upstream errors and emits nothing, so on failure onEach never runs
                // and the caller gets no true reply.
                safeDismissDialog(loading)
                // The failure dialog uses the tip texts and order guid taken from params, with
                // empty strings when they are absent.
                FlutterPayHelper.showPayFailDialog(activity, prePayMainTips, prePaySubTips, orderGuid)
            }.onEach {
                // Runs once per emitted result and answers true each time. The job runs in the
                // activity's lifecycleScope when available, otherwise in a CoroutineSupport scope.
                serviceEntity.callback.onCallback(true)
            }.launchIn((activity as? FragmentActivity)?.lifecycleScope ?: CoroutineSupport())
        } else null

        // job is null only when there was no activity, and the caller is then answered false at
        // once.
        if (job == null) {
            serviceEntity.callback.onCallback(false)
        }
    }

}
