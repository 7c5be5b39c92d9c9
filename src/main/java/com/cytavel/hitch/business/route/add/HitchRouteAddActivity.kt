/*
 * Lets a passenger or driver pick a home address, a company address and commute times, then saves
 * them as up to two daily routes. Frequent addresses loaded by the presenter arrive through
 * showHomeAddr and showCompanyAddr. Picker results arrive through onActivityResult. Both paths
 * keep the chosen HitchRouteAddress in the address TextView's tag, which buildRoutes later reads
 * back. The time pickers fill the two time views, and refreshSaveButton gates saving on their
 * contents. Saving sets isSubmitting, checks login and hands the built routes to the presenter,
 * whose onAddSuccess or onAddFailed callback finishes the screen after a 1000 ms delay on the
 * main-thread handler.
 */
package com.cytavel.hitch.business.route.add

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.common.ext.toSearchHisInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenter
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenterImpl
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.noQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.userbundle.business.login.LoginActivity
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_add_route.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 创建地址
 */
class HitchRouteAddActivity : BaseActivity(), HitchRouteAddPresenter.View {

    /**
     * Launch helpers and intent keys shared with callers; the caller-supplied EXTRA_CALLBACK_ID is
     * echoed back unchanged in the result intent.
     */
    companion object {

        const val EXTRA_IS_PASSENGER = "intent_is_passenger"
        const val EXTRA_CALLBACK_ID = "key_callback_id"
        const val EXTRA_CALLBACK_RESULT = "key_callback_result"

        /**
         * Used only internally: selectAddress passes it to onActivityResult itself, so no real
         * activity result carries it.
         */
        private const val REQUEST_CODE_SEARCH_ADDRESS = 100

        private const val DEFAULT_STATE_ONE = 1

        /**
         * Sent as passengerCount for non-passenger users; passengers send 1 instead.
         */
        private const val ROUTE_TYPE_ALT = 4

        //默认早上打卡时间
        private const val DEFAULT_UPWORK_TIME = "9:00"

        //默认晚上打卡时间
        private const val DEFAULT_OFFWORK_TIME = "18:00"

        //选中时间ubt状态
        private const val VALUE_STATE_SELECTED = "1"

        private const val USER_TYPE_DRIVER = "2"

        private const val VALUE_STATE_THREE = "3"

        //默认选择周一至周五
        private val WEEKDAYS: ArrayList<Int> = arrayListOf(1, 2, 3, 4, 5)


        /**
         * Fire-and-forget launch; no result is delivered back to the caller.
         */
        fun start(context: Context, isPassenger: Boolean) {
            context.startActivity<HitchRouteAddActivity>(EXTRA_IS_PASSENGER to isPassenger)
        }

        /**
         * Launches only when the context is an Activity; any other Context is silently ignored and
         * nothing starts.
         */
        fun startForResult(context: Context, isPassenger: Boolean, requestCode: Int) {
            when (context) {
                is Activity -> {
                    context.startActivityForResult<HitchRouteAddActivity>(
                        requestCode,
                        EXTRA_IS_PASSENGER to isPassenger
                    )
                }
            }
        }
    }

    override fun getContentView(): Int {

        return R.layout.hitch_activity_add_route
    }

    /**
     * isPassenger defaults to false when the extra is absent, so a missing flag opens the screen
     * in driver mode.
     */
    override fun init() {
        super.init()
        initListeners()
        isPassenger = intent.getBooleanExtra(EXTRA_IS_PASSENGER, false)
        // The presenter answers through showHomeAddr/showCompanyAddr, which prefill the address
        // views and their tags.
        presenter.loadFrequentAddress()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }


    /**
     * Receives the picker result that selectAddress forwards, and writes the chosen place into the
     * matching address view and its tag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SEARCH_ADDRESS) {
            if (data != null) {
                SearchAddressManager.attachSelectedAddress(data)
                val searchHisInfo = data.getSerializableExtra("key.select.address.data")
                searchHisInfo?.let {

                    // A missing searchType falls back to -1, which matches neither branch, so the
                    // data is ignored apart from the save-button and label refresh.
                    val searchType = data.getIntExtra("searchType", -1)

                    val picBean = it as SearchHisInfo

                    if (searchType == SearchType.HOME.type) {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_HOME,"vauleState" to "1")
                        // A null name leaves the text empty, which keeps the save button disabled
                        // even though the tag is set.
                        homeAddrView.text = picBean.name ?: ""
                        homeAddrView.tag = HitchRouteAddress(
                            lon = picBean.lng.toString(),
                            lat = picBean.lat.toString(),
                            longAddress = picBean.address,
                            shortAddress = picBean.name,
                            cityCode = picBean.cityCode,
                            cityName = picBean.cityName,
                            adCode = picBean.adCode,
                            poiId = picBean.poiId
                        )
                    } else if (searchType == SearchType.COMPANY.type) {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_COMPANY,"vauleState" to "1")
                        companyAddrView.text = picBean.name ?: ""
                        companyAddrView.tag = HitchRouteAddress(
                            lon = picBean.lng.toString(),
                            lat = picBean.lat.toString(),
                            longAddress = picBean.address,
                            shortAddress = picBean.name,
                            cityCode = picBean.cityCode,
                            cityName = picBean.cityName,
                            adCode = picBean.adCode,
                            poiId = picBean.poiId
                        )
                    }

                    // The button state is recomputed first, then both labels are redrawn, because
                    // choosing one side can change whether the pair counts as cross-city.
                    refreshSaveButton()
                    updateAddressViews()
                }
            }
        }
    }

    /**
     * With needFinish the screen closes with a failure result after 1 s and isSubmitting stays
     * true, blocking a second save; otherwise isSubmitting is cleared so the user can retry.
     */
    override fun onAddFailed(needFinish: Boolean) {
        loadingView.makeGone()
        tvSaveRoute.text = getString(R.string.hitch_save)
        coverView.makeGone()
        if (needFinish) {
            handler.postDelayed({ finishWithFailure() }, 1000)
        } else {
            isSubmitting = false
        }
    }

    /**
     * Notifies event-bus subscribers that the common addresses changed, makes the button
     * unclickable, and returns RESULT_OK after 1 s.
     */
    override fun onAddSuccess() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_add_success))
        loadingView.makeGone()
        tvSaveRoute.text = getString(R.string.hitch_has_add)
        tvSaveRoute.isClickable = false
        handler.postDelayed({ finishWithSuccess() }, 1000)
    }

    /**
     * Called with presenter-loaded data; stores the address object in the tag so buildRoutes and
     * updateAddressViews can read it later.
     */
    override fun showCompanyAddr(companyAddr: HitchRouteAddress) {
        companyAddrView.text = companyAddr.shortAddress
        companyAddrView.tag = companyAddr
    }

    override fun showHomeAddr(homeAddr: HitchRouteAddress) {
        homeAddrView.text = homeAddr.shortAddress
        homeAddrView.tag = homeAddr
    }

    /**
     * Clearing the button text leaves room for the loading indicator; coverView sits over the
     * screen until a result arrives.
     */
    override fun showLoading() {
        coverView.makeVisible()
        loadingView.makeVisible()
        tvSaveRoute.text = ""
    }

    /**
     * Created on first use in init, with this activity as both context and view callback.
     */
    private val presenter: HitchRouteAddPresenterImpl by lazy {
        HitchRouteAddPresenterImpl(this, this)
    }

    /**
     * Looked up lazily inside the included layout, so the first access must happen after the
     * content view is set.
     */
    private val homeAddrView: TextView by lazy {
        includeHome.findViewById<View>(R.id.tvHomeAddr) as TextView
    }

    private val companyAddrView: TextView by lazy {
        includeCompany.findViewById<View>(R.id.tvCompanyAddr) as TextView
    }

    /**
     * Bound to the main looper so the delayed finish callbacks run on the UI thread; onDestroy
     * clears it.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Guards against double submission; it is set on save and cleared on login redirect, retryable
     * failure, or finish.
     */
    private var isSubmitting = false

    private var isPassenger = false

    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder()
            .setActivity(this)
            .build()
    }


    /**
     * Builds the commute pair with the given journeyId. Precondition: both address tags hold a
     * HitchRouteAddress, since the non-null casts throw otherwise. For a passenger with an up time
     * of 9:00 and no down time, the result is (home→company at 9:00, passengerCount 1, alertSwitch
     * 0, null).
     */
    private fun buildRoutes(defVal: Long): Pair<HitchRoute?, HitchRoute?> {

        val homeAddress = homeAddrView.tag as HitchRouteAddress
        val companyAddress = companyAddrView.tag as HitchRouteAddress

        val upworkTimer = tvUpworkTime.text.toString()
        val offWorkTimer = tvDownworkTime.text.toString()
        // Passenger: routeType 1 and alertSwitch 0. Driver: routeType ROUTE_TYPE_ALT and
        // alertSwitch 1.
        val routeType = if (isPassenger) 1 else ROUTE_TYPE_ALT
        val busiType = if (isPassenger) 0 else 1
        // An empty time string yields no route for that direction; refreshSaveButton ensures at
        // least one is non-empty.
        val upWork = if (upworkTimer.isNotEmpty()) {
            HitchRoute(
                journeyId = defVal,
                startAddress = homeAddress,
                endAddress = companyAddress,
                startTime = upworkTimer,
                passengerCount = routeType,
                tag = getString(R.string.hitch_route_go_to_work),
                commentTags = arrayListOf(),
                alertSwitch = busiType,
                alertWeekdays = WEEKDAYS
            )
        } else {
            null
        }

        // The return leg swaps start and end, so it runs company→home.
        val offWork =
            if (offWorkTimer.isNotEmpty()) {
                HitchRoute(
                    journeyId = defVal,
                    startAddress = companyAddress,
                    endAddress = homeAddress,
                    startTime = offWorkTimer,
                    passengerCount = routeType,
                    tag = getString(R.string.hitch_route_get_off_work),
                    commentTags = arrayListOf(),
                    alertSwitch = busiType,
                    alertWeekdays = WEEKDAYS
                )
            } else {
                null
            }

        return Pair(upWork, offWork)
    }

    /**
     * Wires the back arrow, both address rows, both time fields and the throttled save button.
     */
    private fun initListeners() {
        topBar.setOnLeftClickListener { finish() }
        includeHome.setOnClickListener(::onHomeClick)
        includeCompany.setOnClickListener(::onCompanyClick)
        tvUpworkTime.setOnClickListener(::onUpworkClick)
        tvDownworkTime.setOnClickListener(::onOffworkClick)
        tvSaveRoute.setOnClickListener(
            noQuickClick {

                // Drops taps that arrive while a save is still in flight or awaiting its delayed
                // finish.
                if (isSubmitting) {
                    return@noQuickClick
                }

                //点击保存按钮
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_FIRST)


                isSubmitting = true
                // When not logged in, the presenter is first told to finish on failure, then login
                // opens, and submitting is released at once because no request was sent.
                if (!isLogin()) {
                    presenter.setNeedFinish(true)
                    LoginActivity.startLogin(this)
                    isSubmitting = false
                } else {
                    // Save always uses journeyId 0.
                    presenter.requestRouteAdd(isPassenger, buildRoutes(0))
                }
            })
    }

    /**
     * Enabled only when both address labels are non-empty and at least one time is set; for
     * example, home, company and only an evening time still enable it.
     */
    private fun refreshSaveButton() {
        val homeAddress = homeAddrView.text.toString()
        val companyAddress = companyAddrView.text.toString()
        val upworkTimer = tvUpworkTime.text.toString()
        val offWorkTimer = tvDownworkTime.text.toString()
        tvSaveRoute.isEnabled =
            homeAddress.isNotEmpty() && companyAddress.isNotEmpty() && (upworkTimer.isNotEmpty() || offWorkTimer.isNotEmpty())
    }

    /**
     * The pair counts as cross-city only when both tags are present and their cityCode values
     * differ; setCityAddress then receives true for both labels, otherwise false.
     */
    private fun updateAddressViews() {
        val homeAddr = homeAddrView.tag as HitchRouteAddress?
        val companyAddr = companyAddrView.tag as HitchRouteAddress?
        val isAcrossCity = homeAddr != null && companyAddr != null && homeAddr.cityCode != companyAddr.cityCode
        homeAddrView.setCityAddress(isAcrossCity, homeAddr?.cityName, homeAddr?.shortAddress)
        companyAddrView.setCityAddress(isAcrossCity, companyAddr?.cityName, companyAddr?.shortAddress)
    }

    /**
     * Returns RESULT_OK plus the caller's callback id and a true result flag; a missing id becomes
     * an empty string.
     */
    private fun finishWithSuccess() {
        val packageName = intent?.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
        val data = Intent().apply {
            putExtra(EXTRA_CALLBACK_ID, packageName)
            putExtra(EXTRA_CALLBACK_RESULT, true)
        }
        setResult(Activity.RESULT_OK, data)
        isSubmitting = false
        this@HitchRouteAddActivity.finish()
        // Runs after finish() has been requested, so the cover is hidden while the activity is
        // closing.
        coverView?.makeGone()
    }

    /**
     * Mirror of finishWithSuccess with RESULT_CANCELED and a false result flag.
     */
    private fun finishWithFailure() {
        val packageName = intent?.getStringExtra(EXTRA_CALLBACK_ID) ?: ""
        val data = Intent().apply {
            putExtra(EXTRA_CALLBACK_ID, packageName)
            putExtra(EXTRA_CALLBACK_RESULT, false)
        }
        setResult(Activity.RESULT_CANCELED, data)
        isSubmitting = false
        this@HitchRouteAddActivity.finish()
        coverView?.makeGone()
    }

    /**
     * Opens the evening picker preset to the current value, or to 18:00 when none is set.
     */
    private fun showOffworkTimeDialog() {
        //显示底下时间
        val timerString = tvDownworkTime.text.toString().ifEmpty {
            DEFAULT_OFFWORK_TIME
        }
        // The first callback runs on close without a choice and only logs; the second receives the
        // picked hour and minute strings.
        HitchDialogUtils.showPickerTimeDialog(this, timerString, getString(R.string.hitch_please_select_offwork_time), getString(R.string.hitch_dialog_confirm), {
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF,"vauleState" to "0")
        }, { hour, min ->
            val checkHour = if (hour.length == 2) "0$hour" else hour
            //选择晚上时间成功
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_OFF,"vauleState" to "1")
            // The hour and minute unit strings are stripped and the parts joined with a colon, so
            // this view always holds an "H:M" style value for buildRoutes.
            tvDownworkTime.text =
                checkHour.replace(getString(R.string.hitch_hour), "")
                    .plus(":").plus(min.replace(getString(R.string.hitch_min), ""))
            refreshSaveButton()
        })
    }

    /**
     * Prefills the picker from the presenter's stored home address, not from the view tag, so a
     * newly picked address is not used as the next starting point.
     */
    private fun onHomeClick(view: View) {
        (coroutine as CoroutineScope).launch {
            val homeAddrTitle = homeAddrView.text?.toString() ?: ""
            val tagAddress = presenter.homeAddress
            val searchAddressHis = tagAddress?.toSearchHisInfo()
            selectAddress(homeAddrTitle, searchAddressHis, true)
        }
    }

    private fun onCompanyClick(view: View) {
        (coroutine as CoroutineScope).launch {
            val companyAddrTitle = companyAddrView.text?.toString() ?: ""
            val tagAddress = presenter.companyAddress
            val searchAddressHis = tagAddress?.toSearchHisInfo()
            selectAddress(companyAddrTitle, searchAddressHis, false)
        }
    }

    /**
     * 选择住址
     * isHome true -- 家 false -- 公司
     */
    private suspend fun selectAddress(title: String, address: SearchHisInfo?, isHome: Boolean = true) {
        // Each field falls back to the current location when there is no prior address;
        // coordinates become 0.0 when no location is known either.
        val locationManager = LocationManager.getInstance()
        val cityName = address?.cityName ?: locationManager.getCity()
        val cityCode = address?.cityCode ?: ((locationManager.getCityCode()))
        val lat = address?.lat ?: locationManager.getCurLatLng()?.latitude ?: 0.0
        val lng = address?.lng ?: locationManager.getCurLatLng()?.longitude ?: 0.0
        val hintText = if (isHome) "输入家庭地址" else "输入公司地址"

        val params = PoiPageStarter.buildExtraParams("", "", if (isHome) "" else "", "")
        // Suspends until the picker returns, and the returned intent may be null.
        val intent = poiPageStarter.startForResult(
            2, hintText, title, cityName, cityCode, lat, lng,
            title, if (isHome) 3 else 4, 1, false, false, true,
            params
        )
        // Tags the result so onActivityResult knows which side it belongs to.
        intent?.putExtra("searchType", (if (isHome) SearchType.HOME else SearchType.COMPANY).type)
        // The picker result is fed through the normal result handler with a fixed OK code; a null
        // intent is ignored there.
        onActivityResult(REQUEST_CODE_SEARCH_ADDRESS, Activity.RESULT_OK, intent)
    }

    /**
     * Opens the morning picker preset to 9:00 when empty; after it is picked or dismissed, the
     * evening picker follows if no evening time exists yet.
     */
    private fun onUpworkClick(view: View) {

        val timerString = tvUpworkTime.text.toString().ifEmpty {
            DEFAULT_UPWORK_TIME
        }

        HitchDialogUtils.showPickerTimeDialog(this, timerString, getString(R.string.hitch_please_select_upwork_time), getString(R.string.hitch_dialog_confirm),

            //点击了不选时间
            closeCallback = {
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK,"vauleState" to "0")
                if (tvDownworkTime.text.toString().isEmpty()) {
                    // Dismissing the morning picker still moves the user on to the evening picker
                    // when that time is empty.
                    showOffworkTimeDialog()
                }
            }
        ) { hour, min ->
            //选择早上时间成功
            val checkHour = if (hour.length == 2) "0$hour" else hour
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_ADD_GO_TO_WORK,"vauleState" to "1")
            tvUpworkTime.text =
                checkHour.replace(getString(R.string.hitch_hour), "").plus(":").plus(min.replace(getString(R.string.hitch_min), ""))
            refreshSaveButton()
            // After a morning time is chosen, the evening picker chains only when no evening time
            // is set.
            if (tvDownworkTime.text.toString().isEmpty()) {
                showOffworkTimeDialog()
            }
        }

    }

    private fun onOffworkClick(view: View) {
        showOffworkTimeDialog()
    }

    /**
     * Wraps super.onCreate in page tracing so the measured span covers the base class setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending delayed finish callbacks so they don't run against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    /**
     * Logs the page view with user_type "1" for passengers and "2" otherwise. isPassenger has
     * already been read in init by then.
     */
    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        //进入页面
        //设置常用地址
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_HOME_OFFICE_ROUTE,
            "user_type" to (
                    if (isPassenger) {
                        "1"
                    } else {
                        "2"
                    }
                    )
        )
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    /**
     * Logs leaving the page with the same user_type mapping as onStart.
     */
    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        //离开页面
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_HOME_OFFICE_ROUTE_OUT, "user_type" to (
                    if (isPassenger) {
                        "1"
                    } else {
                        "2"
                    }
                    )
        )
    }
}
