/*
 * Lets a passenger set home and work addresses, commute weekdays, and work and home times, then
 * saves them through HitchPassengerEditCommonAddressViewModel. On create it attaches observers to
 * the view model's LiveData and then requests the commuter detail. That detail fills the titles,
 * icons, weekdays and times. Later edits from the dialogs and the POI search are written back into
 * the same LiveData, and its observers redraw the text. Edits set hasPendingChanges, which makes
 * back navigation ask first. The save result arrives as a code that either closes the page or
 * shows a follow dialog that can open a WeChat mini program.
 */
package com.cytavel.hitch.business.common.passenger

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.common.passenger.dialog.HitchPassengerCommonAddressRemindDialog
import com.cytavel.hitch.business.common.passenger.dialog.HitchPassengerFollowWXDialog
import com.cytavel.hitch.business.common.passenger.vm.HitchPassengerEditCommonAddressViewModel
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchPassengerChooseWeekDialog
import com.cytavel.hitch.utils.HitchSimplePickerTimeDialog
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.imbundle.ImManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.vehicle.ext.toIntOrDefault
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.launch

/**
 * 常用地址设置页面
 */
class HitchPassengerEditCommonAddressActivity : BaseActivity() {
    /**
     * Obtained through ViewModelProviders for this activity, so every observer and dialog callback
     * here reads and writes the same view model instance.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(HitchPassengerEditCommonAddressViewModel::class.java)
    }
    /**
     * Set to true by any dialog edit, and by declining the follow dialog; set to false only after
     * a submit in onConfirmClick. While it is true, onBackPressed asks before leaving.
     */
    private var hasPendingChanges = false
    /**
     * Mirrors whether the home-address LiveData currently holds a non-null address. onConfirmClick
     * reads it to block saving.
     */
    private var hasHomeAddress: Boolean = false
    /**
     * Mirrors whether the company-address LiveData currently holds a non-null address. It is
     * checked alongside hasHomeAddress before saving.
     */
    private var hasWorkAddress: Boolean = false
    /**
     * Built lazily with this activity, so the POI search is created only on the first home or
     * company tap.
     */
    private val poiPageStarter: PoiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder()
            .setActivity(this)
            .build()
    }

    companion object {
        /**
         * Opens this page from a fragment, using the fragment's host activity as the intent
         * context.
         */
        fun start(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, HitchPassengerEditCommonAddressActivity::class.java))
        }

        const val REQUEST_CODE = 334
        const val KEY_CHOOSE_MAP_TYPE = "key_choose_map_type"
        //不设置时间字样
        const val VALUE_NOT_SET = "不设置"
        const val MSG_NETWORK_ERROR = "网络异常，请稍后重试"
    }

    override fun getContentView() = R.layout.hitch_passenger_edit_common_address

    override fun init() {
        super.init()
        // Listeners are bound after the base init so that the layout views can be found. Any view
        // id that is missing is skipped through the safe call.
        bindClickListeners()
    }

    fun onExtraInit() {

    }

    override fun onBackPressed() {
        // With unsaved edits, a reminder dialog is shown instead of leaving, and only its submit
        // callback closes the page. Without edits, the default back handling runs.
        if (hasPendingChanges) {
            HitchPassengerCommonAddressRemindDialog.newInstance().apply {
                submitCallback = {
                    finish()
                }
            }.show(supportFragmentManager)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.homeAddress)?.setOnClickListener { onHomeAddressClick(it) }
        findViewById<ConstraintLayout>(R.id.workAddress)?.setOnClickListener { onWorkAddressClick(it) }
        findViewById<ConstraintLayout>(R.id.weekDays)?.setOnClickListener { onWeekDaysClick(it) }
        findViewById<ConstraintLayout>(R.id.workTimes)?.setOnClickListener { onWorkTimeClick(it) }
        findViewById<ConstraintLayout>(R.id.homeTimes)?.setOnClickListener { onHomeTimeClick(it) }
        findViewById<TextView>(R.id.tvButton)?.setOnClickListener { onConfirmClick(it) }
        findViewById<ImageView>(R.id.ivOrderBack)?.setOnClickListener { onBackClick(it) }
    }

    private fun onHomeAddressClick(view: View) {
        // coroutine comes from the base activity. When it is null, the address search is not
        // started, but the click is still tracked.
        coroutine?.launch {
            selectHomeOrCompanyAddress("输入家庭地址", SearchType.HOME.type)
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_NEWHOME, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    private fun onWorkAddressClick(view: View) {
        coroutine?.launch {
            selectHomeOrCompanyAddress("输入公司地址", SearchType.COMPANY.type)
        }
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_NEWCOMPANT, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    private fun onWeekDaysClick(view: View) {
        // The dialog is seeded with the current weekdays, or an empty list if none are loaded.
        // Only weekdaysCallback changes state: it stores the new list, which its observer renders,
        // and marks pending changes.
        HitchPassengerChooseWeekDialog.newInstance(viewModel.getMAlertWeekdays().value ?: arrayListOf()).apply {
            weekdaysCallback = { list ->
                viewModel.getMAlertWeekdays().value = list
                hasPendingChanges = true
            }
            confirmCallback = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMFIRMDATE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            closeCallback = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLOSEDATE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            show(supportFragmentManager)
        }
        // The exposure and click are tracked each time the dialog opens, independent of what the
        // user then picks.
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_ROUTE_DATE_FRAME)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ROUTINE_DATE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    private fun onWorkTimeClick(view: View) {
        // Opens the time picker with the current work time, or an empty string. Only
        // onTimeSelected stores a value and marks pending changes; the other callbacks just track
        // clicks.
        HitchSimplePickerTimeDialog.newInstance(viewModel.getReqWorkTime().value ?: "", 1).apply {
            onTimeSelected = {
                viewModel.getReqWorkTime().value = it
                hasPendingChanges = true
            }
            onUnset = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_NOTICEONE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            onCancel = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMFIRMTIMEONE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            onClose = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLOSETIMEONE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            show(supportFragmentManager)
        }
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COMPANY_TIME_FRAME)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMPANY_TIME, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    private fun onHomeTimeClick(view: View) {
        // Same flow as the work-time picker, but it reads and writes the home-time LiveData and
        // passes 2 instead of 1 as the second argument.
        HitchSimplePickerTimeDialog.newInstance(viewModel.getReqHomeTime().value ?: "", 2).apply {
            onTimeSelected = {
                viewModel.getReqHomeTime().value = it
                hasPendingChanges = true
            }

            onUnset = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_NOTICETWO, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            onCancel = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMFIRMTIMETWO, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }
            onClose = {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_CLOSETIMEOTWO, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
            }

            show(supportFragmentManager)
        }
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_COMPANY_TIME_FRAME)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_HOME_TIME, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    /**
     * 确认保存
     */
    private fun onConfirmClick(view: View) {
        // True when either time differs from the not-set text. A null time also counts as
        // different. For example, a work time of "8:30" with the home time not set gives true.
        val notAllNull = (viewModel.getReqHomeTime().value != VALUE_NOT_SET
                || viewModel.getReqWorkTime().value != VALUE_NOT_SET)

        // The checks run in order, so only the first missing piece is reported. Both addresses are
        // checked before either single one, and the weekday check comes last.
        if (!hasWorkAddress && !hasHomeAddress) {
            toast("请完善家和公司地址")
        } else if (!hasHomeAddress) {
            toast("请完善家地址")
        } else if (!hasWorkAddress) {
            toast("请完善公司地址")
        } else if (viewModel.getMAlertWeekdays().value?.isNotEmpty() == false && notAllNull) { //选择了时间，但是没选天
            toast("请完善通勤日期")
        } else {
            // With no journeyLineId in the loaded detail, a new route is added; otherwise the
            // existing one is updated. Both calls receive whether any time was set.
            if (viewModel.getCommuterAssistantDetailLiveData().value?.journeyLineId.isNullOrEmpty()) {
                viewModel.addCommonAddress(notAllNull)
            } else {
                viewModel.updateCommonAddress(notAllNull)
            }

            // Cleared as soon as the request is sent. The outcome arrives later through the
            // getResUpload and getResCode observers.
            hasPendingChanges = false
        }
        // This click is tracked on every path, including when a toast blocks the save.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_COMFIRM, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    private fun onBackClick(view: View) {
        // Sends the header back button through the same pending-changes check as the system back
        // key.
        onBackPressed()
    }

    override fun onPause() {
        // The PageManger begin and end calls bracket each super lifecycle call, and the
        // LaunchManager calls mark the page stage by name.
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ROUTINE_COMMUTE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_ROUTINE_COMMUTE, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Observers are attached before the detail is requested, so the response reaches every
        // view-updating callback below.
        observeViewModel()
        viewModel.getCommuterAssistantDetail()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * 观察数据刷新界面
     */
    private fun observeViewModel() {
        //标题文案
        viewModel.getCommuterAssistantDetailLiveData().observe(this) { updateTitles(it) }

        //家和公司地址
        viewModel.getHomeAddr().observe(this) { updateHomeAddress(it) }
        // These two observers also drive hasWorkAddress and hasHomeAddress. A search result
        // applied through applySearchResult therefore updates both the text and the save check.
        viewModel.getCompanyAddr().observe(this) { updateWorkAddress(it) }

        //家和公司
        viewModel.getCommuterAssistantDetailLiveData().observe(this) {
            // Three separate observers watch the same detail LiveData, for titles, address items
            // and weekday and time items. Each new detail refreshes all three.
            updateWorkItems(it)
        }

        //周和时间
        viewModel.getCommuterAssistantDetailLiveData().observe(this) {
            // This observer pushes the server weekdays and times into their own LiveData, so the
            // observers registered next render them and later dialog edits start from them.
            updateTimeItems(it)
        }

        viewModel.getMAlertWeekdays().observe(this) { onWeekListChanged(it) }
        viewModel.getReqWorkTime().observe(this) { updateWorkTime(it) }
        viewModel.getReqHomeTime().observe(this) { updateHomeTime(it) }
        // A false upload result shows the network error toast. A true result leaves the screen
        // unchanged.
        viewModel.getResUpload().observe(this) { onNetworkResult(it) }
        //处理返回结果，关注公众号等
        viewModel.getResCode().observe(this) {
            // The view model reports save outcomes as codes, and handleResultCode reacts to each
            // one.
            handleResultCode(it)
        }
    }

    private fun handleResultCode(code: Int?) {
        // A null code is ignored. This also covers the null written back at the end of this
        // method, which notifies the observer again.
        code?.let {
            when (it) {
                // Code 0 closes the page. Code 420 shows the follow dialog. Any other code does
                // nothing except being cleared below.
                0 -> finish()
                420 -> {
                    HitchPassengerFollowWXDialog.newInstance().apply {
                        submitCallback = {
                            this@HitchPassengerEditCommonAddressActivity.coroutine?.launch {
                                // Submitting queries the notice status with type 1. Only a
                                // successful response with non-null data leads on to WeChat; any
                                // other response does nothing.
                                val wechatNotice = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply {
                                    type = 1
                                })
                                if (wechatNotice.isSuccess && wechatNotice.data != null) {
                                    wechatNotice.data?.let {
                                        if (isWeChatInstalled()) {
                                            // Launches the returned mini program with its id and a
                                            // path built from the IM user id. The last argument is
                                            // 0 when the environment tag is "pro", and 2
                                            // otherwise.
                                            HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                                                this@HitchPassengerEditCommonAddressActivity,
                                                it.miniProgramId,
                                                it.getMiniProgramPath(2, ImManager.getUserId(), 1, 16),
                                                if (HitchComponent.getEnvironmentTag() == "pro") {
                                                    0
                                                } else {
                                                    2
                                                }
                                            )
                                        } else {
                                            toast("请先安装微信")
                                        }
                                    }
                                }
                            }
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_FOLLOW, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
                        }
                        // Declining marks the page as having pending changes again, so leaving
                        // afterwards triggers the reminder dialog.
                        cancelCallback = {
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_UNFOLLOW, "user_new_id" to DBAccessor.getInstance().getUserDBAccessor().getUserNewId().orEmpty())
                            hasPendingChanges = true
                        }
                        show(supportFragmentManager)
                    }
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_FOLLOWOFFICIALACCOUNTS)
                }
            }
            // The code is reset after handling, so the same value is not acted on twice when the
            // observer is notified again.
            viewModel.getResCode().value = null
        }
    }

    private fun onNetworkResult(it: Boolean) {
        if (!it) {
            toast(MSG_NETWORK_ERROR)
        }
    }

    private fun onWeekListChanged(list: ArrayList<Int>?) {
        list?.let { showWeekText(it) }
    }

    /**
     * Replaces the layout titles only with non-empty server text; empty strings keep what is
     * already shown.
     */
    private fun updateTitles(detail: PassengerCommuterAssistantModel) {
        detail.let {
            if (it.title.isNotEmpty()) {
                findViewById<TextView>(R.id.mainTitle)?.text = it.title
            }
            if (it.subTitle.isNotEmpty()) {
                findViewById<TextView>(R.id.subTitle)?.text = it.subTitle
            }
        }
    }

    private fun updateTimeItems(detail: PassengerCommuterAssistantModel?) {
        detail?.let { it ->
            it.commuterAssistantItemModelAList?.let { items ->
                items.forEach {
                    // Item type 2 supplies the weekdays, 3 the work time and 4 the home time;
                    // other types are ignored here. The text for type 2 is set directly and may
                    // then be replaced by the weekday observer.
                    when (it.itemType) {
                        2 -> {
                            findViewById<TextView>(R.id.weekTitle)?.text = it.itemTitleString
                            findViewById<TextView>(R.id.weekText)?.text = it.detailString
                            //从后台拿回来的数据填充
                            viewModel.getMAlertWeekdays().value = it.commuterDay
                        }
                        3 -> {
                            findViewById<TextView>(R.id.workTimeTitle)?.text = it.itemTitleString
                            if (it.detailString.isEmpty()) {
                                // This writes into the model itself, not just the view. Later
                                // reads of this detail then see the not-set text instead of an
                                // empty string.
                                it.detailString = VALUE_NOT_SET
                            }
                            viewModel.getReqWorkTime().value = it.detailString
                        }
                        4 -> {
                            findViewById<TextView>(R.id.homeTimeTitle)?.text = it.itemTitleString
                            if (it.detailString.isEmpty()) {
                                it.detailString = VALUE_NOT_SET
                            }
                            viewModel.getReqHomeTime().value = it.detailString
                        }
                    }
                }
            }
        }
    }

    private fun updateWorkItems(detail: PassengerCommuterAssistantModel?) {
        // Only the first item of type 1 that has entries is used. Entries with other offPathType
        // values are skipped.
        detail?.commuterAssistantItemModelAList?.firstOrNull {
            //itemType=1是家和公司地址
            it.itemType == 1 && !it.offPathArray.isNullOrEmpty()
        }?.offPathArray?.forEach {
            //offPathType1是家，2是公司
            when (it.offPathType) {
                "1" -> {
                    findViewById<ImageView>(R.id.homeAddressIcon)?.let { view ->
                        view.loadImageUrl(it.icon)
                    }
                    // An empty server title keeps the label already in the layout, while the icon
                    // is always reloaded from the entry.
                    if (it.title.isNotEmpty()) {
                        findViewById<TextView>(R.id.homeAddressTitle)?.text = it.title
                    }
                }
                "2" -> {
                    findViewById<ImageView>(R.id.workAddressIcon)?.let { view ->
                        view.loadImageUrl(it.icon)
                    }
                    if (it.title.isNotEmpty()) {
                        findViewById<TextView>(R.id.workAddressTitle)?.text = it.title
                    }
                }
            }
        }
    }

    //公司地址
    private fun updateWorkAddress(address: HLPHPOICommonAddress?) {
        // A null shortAddr leaves the old name on screen. A non-null address still counts as
        // present even without a short name.
        address?.shortAddr?.let { findViewById<TextView>(R.id.workAddressName)?.text = it }

        hasWorkAddress = address != null
    }

    //家的地址
    private fun updateHomeAddress(address: HLPHPOICommonAddress?) {
        address?.shortAddr?.let { findViewById<TextView>(R.id.homeAddressName)?.text = it }
        hasHomeAddress = address != null
    }

    //上班时间
    private fun updateWorkTime(time: String?) {
        // A null time is ignored. An empty value and the not-set text both display as not set, and
        // any other value is formatted.
        time?.let {
            when (it) {
                "", VALUE_NOT_SET -> findViewById<TextView>(R.id.workTimeText)?.text = VALUE_NOT_SET
                else -> findViewById<TextView>(R.id.workTimeText)?.text = formatTime(it)
            }
        }
    }

    //回家时间
    private fun updateHomeTime(time: String?) {
        time?.let {
            when (it) {
                "", VALUE_NOT_SET -> findViewById<TextView>(R.id.homeTimeText)?.text = VALUE_NOT_SET
                else -> findViewById<TextView>(R.id.homeTimeText)?.text = formatTime(it)
            }
        }
    }

    //多少点开始通勤
    private fun formatTime(commuteTime: String): String {
        // Pads a single-digit hour when a minute part exists. For example, "9:30" splits into "9"
        // and "30"; since 9 is below 10, the result is "09:30", while "14:05" stays as it is.
        return commuteTime.split(":").let {
            val hour = it.getOrNull(0)
            val min = it.getOrNull(1)
            var formatTime = hour

            if (hour != null && min != null) {
                if (hour.toIntOrDefault(11) < 10) {
                    formatTime = "0$hour"
                }
            }
            formatTime = "$formatTime:$min"
            return formatTime
        }
    }

    /**
     * 设置通勤日期
     */
    private fun showWeekText(list: ArrayList<Int>) {
        // The branch order matters. Empty shows not set, and any seven entries show the whole
        // week. A size-5 list containing 1 to 5 shows the Monday-to-Friday text, even when
        // unordered. Other lists of two or more go to the range check, and a single entry is
        // listed by name.
        when {
            list.isEmpty() -> {
                findViewById<TextView>(R.id.weekText)?.text = VALUE_NOT_SET
            }
            list.size == 7 -> {
                findViewById<TextView>(R.id.weekText)?.text = "周一至周日"
            }
            list.size == 5 && list.contains(1)
                    && list.contains(2)
                    && list.contains(3)
                    && list.contains(4)
                    && list.contains(5) -> {
                findViewById<TextView>(R.id.weekText)?.text = "周一至周五"
            }

            //判断下是否连续
            list.size >= 2 -> {
                updateWeekRangeText(list)
            }
            //只有一个

            else -> {
                findViewById<TextView>(R.id.weekText)?.text = formatWeekdays(list)
            }
        }
    }

    private fun updateWeekRangeText(list: ArrayList<Int>) {
        var isConsecutive = true
        // Each entry must be exactly one more than the one before. For example, [2,3,4] passes,
        // while [1,3] or [3,2] fail and are listed day by day instead.
        for (a in 0 until list.size - 1) {
            if (list[a] + 1 != list.getOrElse(a + 1) { -1 }) {
                findViewById<TextView>(R.id.weekText)?.text = formatWeekdays(list)
                isConsecutive = false
                break
            }
        }

        if (isConsecutive) {
            //是连续的天了
            var isSpecial = false
            // The first and last entries are mapped to day names. If either is outside 1 to 7, the
            // full day list is shown instead of a range, so [6,7] shows the Saturday-to-Sunday
            // range.
            val startString = when (list.firstOrNull()) {
                1 -> "周一"
                2 -> "周二"
                3 -> "周三"
                4 -> "周四"
                5 -> "周五"
                6 -> "周六"
                7 -> "周日"
                else -> null
            }
            val s1 = startString ?: formatWeekdays(list).let {
                isSpecial = true
                it
            }
            val endString = when (list.getOrNull(list.size - 1)) {
                1 -> "周一"
                2 -> "周二"
                3 -> "周三"
                4 -> "周四"
                5 -> "周五"
                6 -> "周六"
                7 -> "周日"
                else -> null
            }
            val s2 = endString ?: formatWeekdays(list).let {
                isSpecial = true
                it
            }
            findViewById<TextView>(R.id.weekText)?.text = if (!isSpecial) {
                "${s1}至$s2"
            } else {
                s2
            }
        }
    }

    /**
     * Builds the names in Monday-to-Sunday order, whatever the input order, and repeated days are
     * written once. For example, [3,1] gives the Monday name, then the Wednesday name. The empty
     * case is handled by showWeekText before any call here.
     */
    private fun formatWeekdays(week: ArrayList<Int>): String {
        val sb = StringBuilder()

        if (week.contains(1))
            sb.append("${getString(R.string.hitch_monday)}，")

        if (week.contains(2))
            sb.append("${getString(R.string.hitch_tuesday)}，")

        if (week.contains(3))
            sb.append("${getString(R.string.hitch_wednesday)}，")

        if (week.contains(4))
            sb.append("${getString(R.string.hitch_thursday)}，")

        if (week.contains(5))
            sb.append("${getString(R.string.hitch_friday)}，")

        if (week.contains(6))
            sb.append("${getString(R.string.hitch_saturday)}，")

        if (week.contains(7))
            sb.append("${getString(R.string.hitch_sunday)}，")

        // Every appended name ends with a full-width comma, so the final character is dropped.
        return sb.substring(0, sb.length - 1)//去掉最后一个逗号
    }

    /**
     * 调用Poi获取地址并设置
     */
    private fun selectHomeOrCompanyAddress(hintText: String = "", type: Int = 3) {
        // Without a last known location, the search gets an empty city and city code and 0.0
        // coordinates.
        lifecycleScope.launch {
            val locData = LocationManager.getInstance()?.lastLocation
            val intent = poiPageStarter.startPoiSearch(
                2,
                hintText,
                "",
                locData?.city.orEmpty(),
                locData?.cityCode.orEmpty(),
                locData?.latitude ?: 0.0,
                locData?.longitude ?: 0.0,
                locData?.poiName,
                if (type == SearchType.HOME.type) {
                    // A HOME type passes 3 and a COMPANY type passes 4. Any other type falls back
                    // to 3.
                    3
                } else if (type == SearchType.COMPANY.type) {
                    4
                } else {
                    3
                },
                1,
                null,
                null,
                true
            )
            // The result extra is passed to the view model only if it is a SearchResultItem. A
            // null intent or an extra of another type passes null along with the type.
            viewModel.applySearchResult(type, intent?.getSerializableExtra("key.search.result") as? SearchResultItem)
        }
    }
}
