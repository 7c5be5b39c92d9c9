/*
 * Runs the screen for adding, editing or deleting a saved hitch route: start and end address,
 * departure time, route name and reminder weekdays. The entrance code and optional route come from
 * the launch intent, or from a deep-link path that forces driver add mode. They decide the title,
 * the prefilled fields and whether the presenter is asked to add, update or delete. Address picks
 * come back through onActivityResult and are stored in startAddress and endAddress. Every field
 * change re-runs updateSubmitButton. Presenter callbacks post CommonAddrChangEvent on EventBus,
 * show a toast and close the page.
 */
package com.cytavel.hitch.business.route.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.efs.sdk.launch.LaunchManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.common.ext.toSearchHisInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.api.HitchShowLableRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.model.entity.ShowLableResult
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.route.edit.presenter.HitchRouteEditPresenter
import com.cytavel.hitch.business.route.edit.presenter.HitchRouteEditPresenterImpl
import com.cytavel.hitch.business.route.view.RouteRateDialog
import com.cytavel.hitch.event.CommonAddrChangEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.getBooleanExtraOrDefault
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.hitch_activity_edit_route.*
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements the presenter's View, which calls back into showEditDone, showSaveResult,
 * showRouteDeleted and showAddress.
 */
class HitchRouteEditActivity : BaseActivity(), HitchRouteEditPresenter.View {

    /**
     * Chosen in init; it sets the default seat count, hides the reminder row for passengers and is
     * sent with every presenter request.
     */
    private var isPassenger : Boolean = false

    /**
     * Route passed in for editing or prefilling; it stays null in plain add mode and when the page
     * is opened from the add deep link.
     */
    private var route: HitchRoute? = null

    /**
     * Set to true only by setupEditMode; onAddRouteClick uses it to choose between update and add.
     */
    private var isEditMode = false

    companion object {

        private const val EXTRA_IS_PASSENGER = "intent_is_passenger"

        private const val EXTRA_HITCH_ROUTE = "intent_hitch_route"

        private const val EXTRA_ENTRANCE = "intent_entrance"

        /**
         * Default seat counts used when no route supplies one: 1 for a passenger, 4 for a driver.
         */
        private const val PASSENGER_COUNT_PASSENGER = 1
        private const val PASSENGER_COUNT_DRIVER = 4

        // 入口
        const val ENTRANCE_DEFAULT = 0

        const val ENTRANCE_GO_TO_WORK = 1

        const val ENTRANCE_GET_OFF_WORK = 2

        const val ENTRANCE_EDIT = 3

        const val ENTRANCE_RESERVED = 4

        const val ENTRANCE_ADD = 5

        private const val REQUEST_CODE_SELECT_ADDRESS = 100

        private const val REQUEST_CODE_RESERVED = 101

        /**
         * Puts the role, the optional route and the entrance code into the intent under the EXTRA_
         * keys that init reads back.
         */
        fun start(context: Context, isPassenger: Boolean, route:HitchRoute? = null, entrance: Int = ENTRANCE_DEFAULT) {
            AnkoInternals.internalStartActivity(
                context,
                HitchRouteEditActivity::class.java,
                arrayOf(
                    EXTRA_IS_PASSENGER to isPassenger,
                    EXTRA_HITCH_ROUTE to route,
                    EXTRA_ENTRANCE to entrance
                )
            )
        }

    }

    private var startAddress: HitchRouteAddress? = null

    // 终点
    private var endAddress: HitchRouteAddress? = null

    /**
     * Starts at 0, is replaced in init by the role default and then by route.passengerCount in
     * fillFormFromRoute, and is sent unchanged in buildRoute.
     */
    private var passengerCount = 0

    private var entrance = 0

    private var adapter: BaseQuickAdapter<String, BaseViewHolder>? = null

    /**
     * The presenter captures route when it is first created, so it must not be touched before init
     * has read the route extra.
     */
    val presenter by lazy {
        HitchRouteEditPresenterImpl(this, this, route)
    }

    private var routeNameTags = arrayListOf<String>()

    /**
     * Reminder weekdays numbered 1 (Monday) to 7 (Sunday), defaulting to Monday through Friday;
     * buildRoute sends this list.
     */
    private var weekdays = arrayListOf(1, 2, 3, 4, 5)

    /**
     * Built lazily because it needs the activity instance; selectAddress uses it to open the
     * address picker.
     */
    private val poiPageStarter by lazy {
        (PoiPageStarter.DynamicBuilder()
            .setActivity(this)
            .build())
    }

    override fun getContentView(): Int {
        return R.layout.hitch_activity_edit_route
    }
    override fun init() {

        // A launch whose URI path is the driver add-route path skips the extras, so isPassenger is
        // false, the entrance is ENTRANCE_ADD and route stays null.
        val pageUri = intent.data?.path
        if (pageUri == "/hitch/driver/common/routes/add") {
            isPassenger = false
            entrance = ENTRANCE_ADD
        } else {
            isPassenger = intent.getBooleanExtraOrDefault(EXTRA_IS_PASSENGER, false)
            route = intent.getParcelableExtra(EXTRA_HITCH_ROUTE)
            entrance = intent.getIntExtra(EXTRA_ENTRANCE, ENTRANCE_DEFAULT)
        }

        // The first access to presenter happens here, after route has been assigned, so the
        // presenter sees the intent's route.
        setPresenter(presenter)
        presenter.setPageMode(entrance)
        rllyAlert.visibility = if (isPassenger) View.GONE else View.VISIBLE
        // Role default seat count; fillFormFromRoute may overwrite it later in setupPageMode.
        passengerCount = if (isPassenger) PASSENGER_COUNT_PASSENGER else PASSENGER_COUNT_DRIVER

        // The order matters: setupPageMode fills addresses and the name first, so the address
        // views and the auto-open time picker below work on the final state.
        setupPageMode()
        initTagList()
        initListeners()
        updateAddressViews()
        autoOpenTimePicker()
    }

    override fun isTintStatusBar(): Boolean = true

    /**
     * Handles only REQUEST_CODE_SELECT_ADDRESS. Null data, or data without the selected-address
     * extra, changes nothing and skips the address view refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_ADDRESS -> {
                data?.let {
                    SearchAddressManager.attachSelectedAddress(data)
                    val selectHisInfo =
                        it.getSerializableExtra("key.select.address.data")
                            ?: return@let
                    // searchType tells which field the pick belongs to; the default -1 matches
                    // neither branch, so only updateAddressViews runs.
                    val searchType = it.getIntExtra("searchType", -1)
                    val hisInfo = selectHisInfo as SearchHisInfo
                    if (searchType == SearchType.START.type) {
                        // 出发地

                        setFromWhereText(hisInfo.name ?: "")
                        // Copies the picked point into a route address, with longitude and
                        // latitude turned into strings.
                        startAddress = HitchRouteAddress(
                            hisInfo.lng.toString(),
                            hisInfo.lat.toString(),
                            hisInfo.address,
                            hisInfo.name,
                            hisInfo.cityCode,
                            hisInfo.cityName,
                            hisInfo.adCode,
                            hisInfo.poiId
                        )
                        updateSubmitButton()

                    } else if (searchType == SearchType.END.type) {
                        // 目的地
                        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_DESTINATION, "vauleState" to "1")
                        setToWhereText(hisInfo.name ?: "")
                        endAddress = HitchRouteAddress(
                            hisInfo.lng.toString(),
                            hisInfo.lat.toString(),
                            hisInfo.address,
                            hisInfo.name,
                            hisInfo.cityCode,
                            hisInfo.cityName,
                            hisInfo.adCode,
                            hisInfo.poiId
                        )
                        updateSubmitButton()
                        // Choosing the destination can open the time picker, which happens only
                        // when both addresses are set and no time has been entered yet.
                        autoOpenTimePicker()
                    }
                    updateAddressViews()
                }
            }
        }
    }

    fun onIdle() {
    }

    /**
     * Edit succeeded: notifies listeners of the common-address change and closes the page.
     */
    override fun showEditDone() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_update_success))

        finish()
    }

    /**
     * Add succeeded. After a go-to-work route, it opens the page again for the return trip before
     * finishing.
     */
    override fun showSaveResult() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_add_success))
        if (entrance == ENTRANCE_GO_TO_WORK) {
            // 添加成功后展示下班条
            start(this, isPassenger, HitchRoute().also { it.startAddress = endAddress; it.endAddress = startAddress }, ENTRANCE_GET_OFF_WORK)
        }
        finish()
    }

    override fun showRouteDeleted() {
        EventBus.getDefault().post(CommonAddrChangEvent())
        toast(getString(R.string.hitch_delete_success))
        finish()
    }
    /**
     * 初始化标签
     */
    private fun initTagList() {
        // Shows the clear icon only when the name field already holds text, for example the preset
        // name in the work-route modes.
        ivRouteNameClear.setVisibleOrGone(etRouteName.text.length > 0)
        ivRouteNameClear.setOnClickListener {
            onRouteNameClearClick(it)
        }

        adapter = object:BaseQuickAdapter<String, BaseViewHolder>(R.layout.hitch_item_common_route_name_tag) {
            override fun convert(helper: BaseViewHolder?, item: String?) {
                // Falls back to the to-work name when an item is null.
                helper?.getView<TextView>(R.id.tvTagName)?.text = item ?: getString(R.string.hitch_routename_to_work)
            }
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            onTagItemClick(adapter, view, position)
        }

        nameTipContainer.adapter = adapter
        nameTipContainer.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Horizontal tag strip with 8 spacing between items; it is shown only while the name field
        // has focus.
        nameTipContainer.addItemDecoration(ItemSpaceDecoration(8))



        // Loads the suggested name tags in the background with a fixed roleType. The list is
        // filled only when the response succeeds and carries data, so on failure it stays empty.
        coroutine.launch {
            val response = HitchCommonRepo.getHitchShowLable(HitchShowLableRequest().also {
                it.roleType = 2
            })

            if (response.isSuccess && response.data != null) {
                val data: ShowLableResult? = response.data
                data?.let {
                    adapter?.setNewData(it.tagList)
                }
            }
        }
    }

    /**
     * 初始化监听
     */
    private fun initListeners() {
        topBar.setOnLeftClickListener {
            onBackClick()
        }

        tvAddRoute.setOnClickListener {
            onAddRouteClick(it)
        }

        llStart.setOnClickListener {
            onFromWhereClick(it)
        }

        llEnd.setOnClickListener {
            onToWhereClick(it)
        }

        rlTime.setOnClickListener {
            onDepartureTimeClick(it)
        }

        // 路线标签输入变化
        etRouteName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                // Logs whether the name is empty ("0") or filled ("1") after every edit.
                HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_NAME, "vauleState" to  if (s.isEmpty()) "0" else "1")
                ivRouteNameClear.setVisibleOrGone(s.length > 0)
                // Limits names to 15 characters. A 16-character paste is cut to its first 15 and
                // the cursor is put at the end. The setText inside setRouteName fires this watcher
                // again with length 15, so the cut happens only once.
                if (s.length > 15) {
                    toast(getString(R.string.hitch_hint_route_name_length))
                    setRouteName(s.subSequence(0, 15).toString())
                    etRouteName.setSelection(15)
                }
                updateSubmitButton()
            }
        })

        // 路线标签聚焦变化
        etRouteName.setOnFocusChangeListener { v, hasFocus ->
            onRouteNameFocusChanged(v, hasFocus)
        }

        // 选择提醒日期
        llOrderHint.setOnClickListener { onOrderHintClick(it) }

        // 提醒开关
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onAlertCheckedChanged(buttonView, isChecked)
        }
    }

    /**
     * 填充表单
     */
    private fun fillFormFromRoute() {
        // Does nothing without a route. Otherwise it copies seats, addresses, time, name and
        // weekdays into the form and the fields.
        route?.let {
            passengerCount = it.passengerCount
            setFromWhereText(it.startAddress?.shortAddress ?: "")
            setToWhereText(it.endAddress?.shortAddress ?: "")
            setDepartureTimeText(it.startTime ?: "")
            setRouteName(it.tag ?: "")

            startAddress = it.startAddress
            endAddress = it.endAddress
            setWeekdays(it.alertWeekdays)

            // Turns the button into Save and enables it without running updateSubmitButton,
            // because a stored route is treated as complete.
            tvAddRoute?.text = getString(R.string.hitch_save)
            tvAddRoute?.isEnabled = true
        }
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateSubmitButton() {
        // Submit needs both addresses, a departure time and a route name. In the work-route modes
        // the name is preset, so addresses and time decide.
        val canSubmit = startAddress != null && endAddress != null &&
                !etDepartureTime?.text.toString().isNullOrEmpty() &&
                !etRouteName?.text.toString().isNullOrEmpty()

        tvAddRoute?.isEnabled = canSubmit
    }

    /**
     * 更新地址显示
     */
    private fun updateAddressViews() {
        // City names are shown only when both addresses exist and their city codes differ, for
        // example a start and end in two cities. A single address or the same city shows the short
        // address alone.
        val showCity = startAddress != null && endAddress != null &&
                startAddress?.cityCode != endAddress?.cityCode
        etFromWhere.setCityAddress(showCity, startAddress?.cityName, startAddress?.shortAddress)
        etToWhere.setCityAddress(showCity, endAddress?.cityName, endAddress?.shortAddress)
    }

    /**
     * 自动打开时间选择
     */
    private fun autoOpenTimePicker() {
        // Opens the time picker by simulating a tap on the time row, so the same listener and the
        // same focus clearing run.
        if (startAddress != null && endAddress != null &&
            etDepartureTime?.text.toString().isNullOrEmpty()) {
            rlTime?.performClick()
        }
    }

    /**
     * 获取星期摘要
     */
    private fun getWeekdaySummary(): String {
        // Seven days give the every-day text, and exactly Monday to Friday gives the work-days
        // text. Any other set is spelled out, for example {6, 7} becomes the every prefix plus
        // Saturday and Sunday.
        return when {
            weekdays.size == 7 -> getString(R.string.hitch_every_day)
            weekdays.size == 5 && weekdays.containsAll(listOf(1, 2, 3, 4, 5)) ->
                getString(R.string.hitch_work_days)
            else -> buildWeekdayText()
        }
    }

    /**
     * 构建星期文本
     */
    private fun buildWeekdayText(): String {
        val weekdayMap = mapOf(
            1 to getString(R.string.hitch_monday),
            2 to getString(R.string.hitch_tuesday),
            3 to getString(R.string.hitch_wednesday),
            4 to getString(R.string.hitch_thursday),
            5 to getString(R.string.hitch_friday),
            6 to getString(R.string.hitch_saturday),
            7 to getString(R.string.hitch_sunday)
        )

        val builder = StringBuilder()
        // Walks the map in its insertion order, Monday to Sunday, so the names come out in week
        // order whatever order weekdays holds.
        weekdayMap.forEach { (day, text) ->
            if (weekdays.contains(day)) {
                builder.append("$text ")
            }
        }

        // An empty selection yields an empty string. Otherwise the trailing space is dropped and
        // the every prefix is added.
        return if (builder.isEmpty()) "" else {
            builder.substring(0, builder.length - 1).let {
                getString(R.string.hitch_every) + it
            }
        }
    }

    /**
     * 更新星期显示
     */
    private fun updateOrderHint() {
        tvOrderHint?.text = getWeekdaySummary()
    }

    /**
     * Builds the payload from the current fields. journeyId is 0 when adding. The route name is
     * trimmed, and the reminder switch becomes 1 or 0.
     */
    private fun buildRoute(journeyId: Long): HitchRoute {
        return HitchRoute(
            journeyId,
            startAddress,
            endAddress,
            etDepartureTime.text.toString(),
            passengerCount,
            etRouteName.text.toString().trim(),
            routeNameTags,
            if (checkBox.isChecked) 1 else 0,
            weekdays
        )
    }


    /**
     * Presenter callback that sets the start address and its label, then refreshes the city
     * display.
     */
    override fun showAddress(addr: HitchRouteAddress) {

        setFromWhereText(addr.shortAddress ?: "")
        startAddress = addr
        updateAddressViews()
    }

    /**
     * Opens the address picker, seeding city, city code and coordinates from the current address
     * when there is one. Otherwise it uses the device location, and finally empty strings and 0.0.
     */
    private suspend fun selectAddress(title: String, searchHisInfo: SearchHisInfo?, isDeparture:Boolean = true) {



        // Reads the current city, city code and position from the location manager to use as
        // fallbacks.
        val cp = LocationManager.getInstance().getCity()
        val adcode = LocationManager.getInstance().getCityCode4()
        val lat = LocationManager.getInstance().getLatLng()?.latitude
        val lng = LocationManager.getInstance().getLatLng()?.longitude

        val starter = poiPageStarter
        val builtIntent = starter.startForResult(
            2,
            "",
            title,
            searchHisInfo?.cityName ?: cp ?: "",
            searchHisInfo?.cityCode ?: adcode ?: "",
            searchHisInfo?.lat ?: lat ?: 0.0,
            searchHisInfo?.lng ?: lng ?: 0.0,
            title,
            if (isDeparture) {
                1
            } else {
                2
            },
            1,
            null,
            null,
            null,
            PoiPageStarter.buildParams(
                "",
                "",
                if (isDeparture) "" else "",
                ""
            )
        )

        builtIntent?.apply {
            // Tags the result with the field it belongs to, so onActivityResult can tell a start
            // pick from an end pick.
            putExtra("searchType", if (isDeparture) SearchType.START.type else SearchType.END.type)
        }

        // Passes the returned intent straight through the onActivityResult handler with the
        // address request code, so both paths update the form the same way.
        onActivityResult(REQUEST_CODE_SELECT_ADDRESS, Activity.RESULT_OK, builtIntent)
    }


    private fun onBackClick() {

        finish()
    }

    private fun onDeleteClick() {
        // Deletion is requested only for a route that has a journeyId; otherwise the tap does
        // nothing.
        route?.journeyId?.let {
            presenter.requestRouteDelete(isPassenger, it)
        }

    }

    private fun setRouteName(name:String) {
        // Bold marks a filled value and the default typeface an empty one; the address and time
        // setters below follow the same rule.
        etRouteName.typeface = if (name.isNullOrEmpty()) android.graphics.Typeface.DEFAULT else android.graphics.Typeface.DEFAULT_BOLD
        etRouteName.setText(name)
    }

    private fun setWeekdays(weekdays:List<Int>?) {
        // A null or empty list keeps the current weekdays, but the summary text is still
        // refreshed.
        if (!weekdays.isNullOrEmpty()) {
            this@HitchRouteEditActivity.weekdays.clear()
            this@HitchRouteEditActivity.weekdays.addAll(weekdays)
        }
        updateOrderHint()
    }

    private fun setFromWhereText(name:String) {
        etFromWhere.typeface = if (name.isNullOrEmpty()) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }
        etFromWhere.text = name
    }

    private fun setToWhereText(name:String) {
        etToWhere.typeface = if (name.isNullOrEmpty()) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }
        etToWhere.text = name
    }

    private fun setDepartureTimeText(name:String) {
        etDepartureTime.typeface = if (name.isNullOrEmpty()) {
            Typeface.DEFAULT
        } else {
            Typeface.DEFAULT_BOLD
        }
        etDepartureTime.text = name
    }

    /**
     * 设置页面模式
     */
    private fun setupPageMode() {
        // Sets up the form for the entrance code. Edit and add prefill from the route. The two
        // work modes preset the name and hide the name row. Any other code is a blank add form.
        when (entrance) {

            ENTRANCE_GO_TO_WORK -> {
                topBar.setTitle(R.string.hitch_route_go_to_work)
                llRouteName.makeGone()
                setRouteName(getString(R.string.hitch_routename_to_work))
                tvAddRoute.setText(R.string.hitch_route_confirm_add_work_route)
            }

            ENTRANCE_GET_OFF_WORK -> {
                topBar.setTitle(R.string.hitch_route_get_off_work)
                llRouteName.makeGone()
                setRouteName(getString(R.string.hitch_routename_leave_work))
                tvAddRoute.setText(R.string.hitch_route_add_get_off_work_route)
                // The return trip built by showSaveResult brings its addresses along, so only the
                // time is left to fill in.
                route?.let {
                    startAddress = it.startAddress
                    endAddress = it.endAddress
                    setFromWhereText(it.startAddress?.shortAddress ?: "")
                    setToWhereText(it.endAddress?.shortAddress ?: "")
                }
            }

            ENTRANCE_EDIT -> {
                setupEditMode()
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_EDIT_ROUTE, "role" to (if (isPassenger) "1" else "2"), "route_guid" to route?.journeyId.toString())
            }

            ENTRANCE_ADD -> {
                topBar.setTitle(R.string.hitch_add_default_route)
                llRouteName.makeVisible()
                tvAddRoute.setText(R.string.hitch_add_route)
                // Add mode can still prefill from a route passed in, then checks at once whether
                // the form can be submitted.
                fillFormFromRoute()
                updateSubmitButton()
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_ADD_ROUTE, "role" to (if (isPassenger) "1" else "2"))
            }

            else -> {
                topBar.setTitle(R.string.hitch_add_default_route)
                llRouteName.makeVisible()
                tvAddRoute.setText(R.string.hitch_add_route)

                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_ADD_ROUTE, "role" to (if (isPassenger) "1" else "2"))
            }
        }

        // A given route sets the reminder switch. For drivers the hint under it is shown only
        // while the reminder is off.
        route?.let {
            checkBox.isChecked = it.isAlertSwitchOpened()
            if (!isPassenger) {
                alertHintTv.setVisibleOrGone(!checkBox.isChecked)
            }
        }
    }

    /**
     * 设置编辑模式
     */
    private fun setupEditMode() {
        // Marks edit mode before filling the form, so submitting sends an update, and adds a
        // delete action to the top bar.
        isEditMode = true
        topBar.setRightAction(getString(R.string.hitch_delete))
        topBar.setOnRightActionClickListener {
            onDeleteClick()
        }
        topBar.setTitle(getString(R.string.hitch_edit_default_route))

        fillFormFromRoute()
    }



    /* ------------------------------------ Events ------------------------------------- */

    private fun onAddRouteClick(view: View) {
        // Wrapped in runNoQuickClick with a 1000 ms interval so repeated taps do not send
        // duplicate requests.
        runNoQuickClick(1000L) {
            if (isEditMode) {
                // 编辑模式
                route?.journeyId?.let { id ->
                    HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_MODIFY)
                    // An update is sent only when the route has a journeyId; without one, the tap
                    // in edit mode sends nothing.
                    presenter.requestRouteUpdate(isPassenger, buildRoute(id))
                }
            } else {
                // 添加模式
                presenter.requestRouteAdd(isPassenger, buildRoute(0))
            }

        }
    }

    private fun onRouteNameClearClick(view: View) {
        // Keeps focus on the name field after clearing, so the tag strip stays open.
        etRouteName.requestFocus()
        setRouteName("")
    }

    private fun onFromWhereClick(view: View) {
        // 取消标签编辑
        etRouteName.clearFocus()
        // The picker runs in a coroutine because selectAddress suspends. The current label is its
        // title, and the stored start address is its seed.
        coroutine.launch {
            val keyword = etFromWhere.text?.toString() ?: ""
            selectAddress(keyword, startAddress?.toSearchHisInfo(), true)
        }
    }

    private fun onToWhereClick(view: View) {
        // 取消标签编辑
        etRouteName.clearFocus()
        coroutine.launch {
            val keyword = etToWhere.text?.toString() ?: ""
            selectAddress(keyword, endAddress?.toSearchHisInfo(), false)
        }
    }

    private fun onDepartureTimeClick(view: View) {
        // 取消标签编辑
        etRouteName.clearFocus()

        // Opens the time picker with the current time text. Closing it logs "0", and choosing a
        // time logs "1".
        HitchDialogUtils.showPickerTimeDialog(this, etDepartureTime?.text.toString(), closeCallback = {
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME, "vauleState" to "0")
        }) { hour, minute ->

            val hourText = if (hour.length == 2) "0" + hour else hour
            // Removes the hour and minute unit strings from the picker values and stores the
            // result as hour:minute.
            setDepartureTimeText("${ hourText.replace(getString(R.string.hitch_hour), "") }:${ minute.replace(getString(R.string.hitch_min), "") }")
            HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_EDIT_TIME, "vauleState" to "1")
            updateSubmitButton()
        }
    }

    /**
     * 搭车提醒
     */
    private fun onAlertCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Shows the hint only when the checkbox is visible and unchecked.
        alertHintTv.setVisibleOrGone(checkBox.isVisible && !isChecked)
    }

    /**
     * 路线标签聚焦变化
     */
    private fun onRouteNameFocusChanged(view: View, hasFocus: Boolean) {
        // The tag suggestions follow the name field's focus, which is why the address and time
        // taps clear that focus first.
        nameTipContainer.setVisibleOrGone(hasFocus)
    }

    /**
     * 点击搭车提醒
     */
    private fun onOrderHintClick(view: View) {
        // Opens the weekday dialog with the current selection; the chosen days go through
        // setWeekdays, which refreshes the summary.
        RouteRateDialog.newInstance(weekdays)
            .show(supportFragmentManager) { daySelected ->
                setWeekdays(daySelected)
            }
    }

    /**
     * 选择路线名称标签
     */
    private fun onTagItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Falls back to the to-work name when the tapped position has no item. Clearing focus
        // afterwards closes the tag strip.
        val name = this.adapter?.getItem(position) ?: getString(R.string.hitch_routename_to_work)
        setRouteName(name)
        etRouteName.clearFocus()

        HitchUbt.trackClick(HitchClickUbtLogValues.HITCH_CLICK_DRIVER_COMMON_ROUTE_MARK, "markName" to name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace markers bracket each lifecycle call to super so the page monitoring SDKs record
        // how long it takes.
        LaunchManager.onTracePage(this ,"page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this,"onCreate", true)

    }
    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause", true)
    }
    override fun onRestart() {
        LaunchManager.onTracePage(this ,"page_onReStart", true)
        super.onRestart()
    }
    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume", true)
        LaunchManager.onTracePage(this ,"page_onResume", false)
    }
    override fun onStart() {
        LaunchManager.onTracePage(this ,"page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart", true)
    }
    override fun onStop() {
        LaunchManager.onTracePage(this ,"page_onStop", true)
        super.onStop()

        // Sends the page-out event that matches the page-view event from setupPageMode; the two
        // work-route modes send none.
        when(entrance) {
            HitchRouteEditActivity.ENTRANCE_GO_TO_WORK, HitchRouteEditActivity.ENTRANCE_GET_OFF_WORK -> {
            }
            HitchRouteEditActivity.ENTRANCE_ADD -> {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_ADD_ROUTE_OUT, "role" to (if (isPassenger) "1" else "2"))
            }
            HitchRouteEditActivity.ENTRANCE_EDIT -> {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_EDIT_ROUTE_OUT, "role" to (if (isPassenger) "1" else "2"))
            }
            else -> {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_ADD_ROUTE_OUT, "role" to (if (isPassenger) "1" else "2"))
            }
        }
    }

}
