/*
 * Drives the hitch driver main page from the driver's audit status. On init, a logged-out user
 * gets status -2 at once. A logged-in user first gets the cached status from shared preferences,
 * then a network request that persists the status, type, new-driver flag and guid. The request
 * also posts a DriverAuthEvent and updates the view. When the status is 1, it runs the safety-exam
 * and car checks. describeAudit chains three partial functions to turn an audit record into an H5
 * address with query parameters. The entrance value set through showAuditInfo gates the exam check
 * and is sent with tracking events, and the cached auditStatus feeds the page-out event.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.main.driver.model.entity.DriverItemAudit
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.DriverAuthEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchSourceUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.areNotificationsEnabled2
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Combines two partial functions; where both are defined, the receiver is used.
 */
fun <P1> PartialFunction<P1>.orElse(that: PartialFunction<P1>): PartialFunction<P1> =
    PartialFunction<P1>({ matches(it) || that.matches(it) }) {
        (if (matches(it)) this else that).invoke(it)
    }

class HitchDriverMainPresenterImpl(
  context: Context,
  val view: HitchDriverMainPresenter.View
) : HitchBaseMapPresenterImpl(context, view), HitchDriverMainPresenter {

  companion object {
    const val recommendPaxJourneyKey = "driver.page.recommend.pax.journey"

    const val pageSize = "20"

    /**
     * Equals 30 days: 30*24*60*60 = 2,592,000, times 1000L = 2,592,000,000 ms. The Long operand
     * keeps the product from overflowing Int, whose maximum is about 2.147e9.
     */
    const val triggerIntervalMillis = 30 * 24 * 60 * 60 * 1000L

    const val defaultSafetyExamType = 2

    const val deliverOpenCityKey = "deliver.open.city"

    const val economicOpenCityKey = "economic.open.city"

    const val flagOn = "1"

    const val flagOff = "0"
  }

  private var nearbyPsgCount = 0
  private var crossCityPsgCount = 0

  private var driverType = 0
  /**
   * Stays -1 until a successful response arrives. trackPageOutEvent reports it.
   */
  private var auditStatus = -1
  /**
   * Starts from the cached audit type, so the field has a value before the network reply
   * overwrites it.
   */
  private var auditType = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthTypeKey, 0)
  var safetyExamType = defaultSafetyExamType
  var lastAuditType = 0

  /**
   * Held so that a new status request can cancel one still in flight. Only the latest reply then
   * updates the view and the preferences.
   */
  private var authStatusJob: Job? = null

  var startAddr: HitchRouteAddr? = null
  var endAddr: HitchRouteAddr? = null

  /**
   * Starts as "0", which makes checkShowingExamDialog skip. showAuditInfo changes it, and tracking
   * events report it as "source".
   */
  var entrance = "0"
    private set
  private var firstLoad = true

  var cachedCityName: String? = null

  /**
   * Status 4 maps to the complete-information page with the default city and scene parameters.
   */
  private val registerSuccessHandler: PartialFunction<DriverItemAudit> = PartialFunction(
    match = { it?.auditStatus == 4 },
    handler = {
      buildMessage("complete-information") { handlerDefaultParams() }
    }
  )

  /**
   * Status 2 with fail source "6" maps to the risk-info-rejected page. It is disjoint from the
   * status-4 rule and from the source-"7" rule, so the chain order never decides between them.
   */
  private val negativeInfoHandler: PartialFunction<DriverItemAudit> = PartialFunction(
    match = { it?.auditStatus == 2 && it?.registerFailSource == "6" },
    handler = {
      buildMessage("risk-info-rejected") { handlerDefaultParams() }
    }
  )

  /**
   * Status 2 with fail source "7" maps to the register-freeze page. It adds logoutTime and
   * reRegisterDay to the three default parameters.
   */
  private val cancellationHandler: PartialFunction<DriverItemAudit> = PartialFunction(
    match = { it?.auditStatus == 2 && it?.registerFailSource == "7" },
    handler = {
      buildMessage("register-freeze") {
        // A missing logout time is sent as "". A null reRegisterDay becomes the text "null",
        // because toString on a nullable value returns that.
        val logoutTime = it?.logoutTime ?: ""
        listOf(
          "cityCode" to getCurrentCityCode(),
          "cityName" to (LocationManager.getInstance().city ?: ""),
          "bizScene" to "201",
          "logoutTime" to logoutTime,
          "reRegisterDay" to it?.reRegisterDay.toString()
        )
      }
    }
  )

  override fun describeAudit(auditInfo: DriverItemAudit?): String {
    if (auditInfo == null) {
      return ""
    }
    // Tries the rules in order: success, then negative info, then cancellation. For example,
    // status 2 with source "5" matches none of them and yields "".
    return (registerSuccessHandler.orElse(negativeInfoHandler).orElse(cancellationHandler))
      .applyIfMatch(auditInfo) ?: ""
  }

  /**
   * Builds the H5 address for a page. When a parameter supplier is given, its pairs are appended
   * as a query string.
   */
  private fun buildMessage(
    page: String,
    params: (() -> List<Pair<String, String>>)?
  ): String {
    val url = HitchH5Helper.getDriverApplyUrl(page)
    // When the append returns null, or no supplier is given, the bare url is returned.
    return params?.let {
      url?.appendQueryParams(it.invoke())
    } ?: url
  }

  /**
   * super.init runs first, so the base presenter's setup, including the login state read through
   * isLogin, is in place before the branch.
   */
  override fun init() {
    super.init()
    if (!isLogin) {
      // -2 marks the logged-out state for both the view and the DriverAuthEvent listeners.
      view.showDriverAudit(-2)
      EventBus.getDefault().post(DriverAuthEvent(-2))
    } else {
      loadDriverStatus()
    }
  }

  private fun loadDriverStatus() {
    val hadCache = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey, -1)
    // Only cached -1 (unknown) or 1 is shown before the network replies. For example, a cached 1
    // shows 1 right away, while a cached 2 leaves the view untouched until requestDriverAuthStatus
    // finishes.
    if (hadCache == -1 || hadCache == 1) {
      view.showDriverAudit(if (hadCache == 1) 1 else -1)
    }
    requestDriverAuthStatus()
    triggerMessageTouch()
    HitchLocationReportManager.getRecordJourney()
  }

  private fun requestDriverAuthStatus() {
    // Cancelling first means repeated inits cannot let an older, slower reply overwrite a newer
    // one.
    authStatusJob?.cancel()
    authStatusJob = coroutine.launch {
      val resp = async {
        HitchDriverRepo.getDriverAuditStatus(callback = this@HitchDriverMainPresenterImpl)
      }.await()
      val audit = resp.getData()?.hitchAuditInfo
      // This local keeps the code read before the rewrites below. The location check therefore
      // still sees 5 or 11, while the stored status object now holds 1.
      val auditStatus = resp.getData()?.hitchAuditInfo?.auditStatus ?: -1
      if (auditStatus == 5) {
        resp.getData()?.hitchAuditInfo?.auditStatus = 1
      }

      if (auditStatus == 11) {
        resp.getData()?.hitchAuditInfo?.auditStatus = 1
      }

      //上报定位
      if (auditStatus == 1 || 11 == auditStatus || 4 == auditStatus || 5 == auditStatus) {
        // Location starts for codes 1, 4, 5 and 11, and only when a context is present.
        if (context != null) {
          LocationManager.getInstance().startLocation(context, "hitch_platform_driver")
        }
      }

      // A failed reply that still carries audit data and is flagged neither as exception nor as
      // API failure falls into neither branch, and nothing is updated.
      if (resp.isSuccess && audit != null) {
        HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverAuthStatusKey, audit.auditStatus)
        // For status 1, the stored type and driver type are reset to 0 and the new-driver flag to
        // true, instead of copying them from the reply.
        if (audit.auditStatus == 1) {
          HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverAuthTypeKey, 0)
          HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverDriverTypeKey, 0)
          HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.driverNewDriverKey, true)
        } else {
          HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverAuthTypeKey, audit.auditType.toInt())
          HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.driverDriverTypeKey, audit.driverType.toInt())
          HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.driverNewDriverKey, audit.newDriver)
        }
        // Status 1 or -1 clears the stored guid. Every other status stores the guid from the
        // reply.
        if (1 == audit.auditStatus || -1 == audit.auditStatus) {
          HitchSPConfig.getSpHandle(context).putString(HitchSPConfig.driverInfoGuidKey, "")
        } else {
          HitchSPConfig.getSpHandle(context).putString(HitchSPConfig.driverInfoGuidKey, audit.infoGuid)
        }
        //缓存司机认证状态等信息
        this@HitchDriverMainPresenterImpl.auditStatus = audit.auditStatus
        // The this@ qualifier is needed because the local auditStatus shadows the field of the
        // same name.
        this@HitchDriverMainPresenterImpl.driverType = audit.driverType.toInt()
        this@HitchDriverMainPresenterImpl.auditType = audit.auditType.toInt()
        this@HitchDriverMainPresenterImpl.firstLoad = audit.newDriver

        //发起认证结果事件
        EventBus.getDefault().post(DriverAuthEvent(audit.auditStatus))

        if (1 == audit.auditStatus) {
          // The preference flag limits the first-certified source event to a single report, even
          // across app restarts.
          if (!HitchSp.getDriverSp().isCertifyFirstReport()) {
            HitchSourceUbtLogValues.SOURCE_DRIVER_CERTIFIED_FIRST.onEvent(context)
            HitchSp.getDriverSp().setCertifyFirstReport(true)
          }
          // Both follow-up checks run only for certified drivers. Each one launches its own
          // coroutine and applies its own gate.
          checkShowingExamDialog()
          checkTwoCar()
        }
        HitchUbt.trackExpose(
          HitchExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_RESULT,
          "source" to entrance,
          "businesstype" to "1",
          "CertifyChannel" to "1",
          "newid" to DBAccessor.getInstance().getUserInfoAccessor().getUserNewId(),
          "authStatus" to audit.auditStatus.toString()
        )
        // The full response data goes to the view only on success. The failure branch passes the
        // code alone.
        view.showDriverAudit(audit.auditStatus, resp.getData())
      } else if (resp.isException || resp.isApiFailed || audit == null) {
        // Reports whether the failure was an exception or an empty result. For example, a
        // successful call with no audit info gives isException "0" and isEmptyResult "1".
        HitchUbt.trackExpose(
          HitchExposeUbtLogValues.EXPOSE_HITCH_GUID_NETWORK_FAILED,
          "source" to entrance,
          "businesstype" to "1",
          "CertifyChannel" to "1",
          "newid" to DBAccessor.getInstance().getUserInfoAccessor().getUserNewId(),
          "errorCode" to resp.getCode().toString(),
          "isException" to if(resp.isException) "1" else "0",
          "isEmptyResult" to if(audit != null) "0" else "1"
        )
        // Falls back to the last persisted status, or -1 when none is stored, so listeners and the
        // view still get a code.
        val auditStatus = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.driverAuthStatusKey, -1)
        EventBus.getDefault().post(DriverAuthEvent(auditStatus))
        view.showDriverAudit(auditStatus)
      }
    }
  }

  override fun showAuditInfo(entrance: String) {
    this.entrance = entrance
  }

  private fun triggerMessageTouch() {
    val today = HitchDateUtils.getTodayStartDate()
    val lastDate = HitchSPConfig.getDefaultSpHandle().getString(HitchSPConfig.lastTriggerMessageTouchDateKey)
    // isToday is true when no date is stored yet, or when today's start is after the stored date.
    // The call therefore fires at most once per calendar day.
    var isToday = TextUtils.isEmpty(lastDate)
    if (!isToday) {
      isToday = today.after(HitchDateUtils.parseDateTime(lastDate, "yyyy-MM-dd").toDate())
    }
    if (isToday) {
      coroutine.launch {
        val resp = HitchCommonRepo.triggerMessageTouch()
        // The date is saved only after success, so a failed call is retried on the next load the
        // same day.
        if (resp.isSuccess) {
          HitchSPConfig.getDefaultSpHandle()
            .putString(
              HitchSPConfig.lastTriggerMessageTouchDateKey,
              HitchDateUtils.formatMillisWithPattern(today.time, "yyyy-MM-dd")
            )
        }
      }
    }
  }

  private fun getHomepageSource(): Int {
    val status = view.getAuditState()
    // States 3, 4 and 6 map to 1 and every other state to 0. For example, state 2 gives 0.
    return if (status != 3 && status != 4 && status != 6) 0 else 1
  }

  private fun checkShowingExamDialog() {
    // With the default entrance "0", no exam check is made.
    if (entrance == "0") {
      return
    }
    coroutine.launch {
      val resp = HitchCommonRepo.checkSafetyExam(2)
      if (resp.isSuccess) {
        resp.getData()?.let { result ->
          if (result.needExam == true && result.hasExamRecord != true) {
            view.showStatusText(result.url)
          }
        }
      }
    }
  }

  private fun checkTwoCar() {
    if (!isTriggerDue()) {
      return
    }
    coroutine.launch {
      val resp = HitchDriverRepo.checkDriverCar(flagOn)
      if (resp.isSuccess) {
        resp.getData()?.let {
          // A null car list counts as 0 cars. So a driver with one listed car and a mismatch flag
          // triggers a refresh.
          if ((it.carInfoList?.size ?: 0) < 2 && it.hasCarNotMatch) {
            view.refreshDriverAudit()
          }
        }
      }
    }
  }

  // Allows the check at most once per interval and records when it ran.
  private fun isTriggerDue(): Boolean {
    val sp = HitchSp.getDriverCarSp()
    // A missing timestamp becomes 0. The first check is therefore due at once, since the current
    // time is far past 30 days after the epoch.
    val lastSaved = sp.getLastCheckCarTime() ?: 0L
    val now = System.currentTimeMillis()
    return if (now - lastSaved > triggerIntervalMillis) {
      // The time is saved before the request is made, so a failed request still waits a full
      // interval.
      sp.setLastCheckCarTime(now)
      true
    } else {
      false
    }
  }

  /**
   * These three pairs are also repeated inside the cancellation handler's parameter list.
   */
  private fun handlerDefaultParams(): MutableList<Pair<String, String>> {
    return mutableListOf(
      "cityCode" to getCurrentCityCode(),
      "cityName" to (LocationManager.getInstance().city ?: ""),
      "bizScene" to "201"
    )
  }

  fun trackRegisterFail(type: String, value: String) {
    HitchUbt.trackExpose(
      HitchExposeUbtLogValues.EXPOSE_HITCH_GUID_FAILED_BLANK,
      "businesstype" to type,
      "value" to value,
      "tag" to "registerFailSource"
    )
  }

  fun trackPageOutEvent() {
    context?.let {
      val hasLocPermission = VehiclePermissionDelegate.hasLocationPermission(it)
      val hasBgPermission = VehiclePermissionDelegate.hasBackgroundLocationPermission(it)
      // Background permission wins: a user with both permissions reports "1". Foreground only
      // gives "2", and none gives "3".
      val locPermission = when {
        hasBgPermission -> "1"
        hasLocPermission -> "2"
        else -> "3"
      }
      // Maps the stored audit code to a report code. For example, 1 gives "5", 2 gives "4", and 3
      // or any other unlisted code gives "100".
      val status = when (auditStatus) {
        -2 -> "1"
        -1 -> "2"
        0 -> "3"
        1 -> "5"
        2 -> "4"
        else -> "100"
      }
      // HitchHomeManager.selectedTab equal to 3 reports is_from_downtab as "0". View audit state 6
      // reports type as "0".
      HitchUbt.trackPageOut(
        HitchPageOutUbtLogValues.PAGE_DRIVER_OUT,
        "loc_set" to locPermission,
        "status" to status,
        "is_push_available" to if (areNotificationsEnabled2(it)) "1" else "0",
        "is_loc_available" to if (VehiclePermissionDelegate.hasLocationPermission(it)) "1" else "0",
        "nearby_psg_cnt" to "$nearbyPsgCount",
        "cross_city_psg_cnt" to "$crossCityPsgCount",
        "is_from_platform_homepage" to getHomepageSource().toString(),
        "is_from_downtab" to if (HitchHomeManager.selectedTab == 3) "0" else "1",
        "type" to if (view.getAuditState() == 6) "0" else "1"
      )
    }
  }
}
