/*
 * Shows a paged list of bill records, with a channel/type filter, a month header pinned to the top
 * of the list, and a date-range picker that re-queries the list. onCreate reads fromPage, builds
 * the views, wires the listeners, subscribes to the view model's state and items LiveData, then
 * starts the first load. The state stream decides which of the list, the empty view or the error
 * view is visible. The items stream either replaces the adapter data as a fresh first page or
 * appends a further page. The filter, the date picker and the retry button all end in loadData,
 * which sends the current conditions and dates held in this activity's fields.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.publicbundle.utils.DeviceUtil as SizeUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.BillDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerHelper
import com.cytavel.platform.balance.model.response.BillQueryCondition
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BillDetailListUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BillDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pb_activity_bill_detail_list.*

class BillDetailListActivity : FragmentActivity() {

    // ViewModelProviders scopes the view model to this activity, so the same instance and its
    // loaded data are returned after a configuration change.
    private val billListVM by lazy {
        ViewModelProviders.of(this).get(BillDetailListVM::class.java)
    }

    // Kept so onDestroy can release it.
    private var immersionBar: ImmersionBar? = null

    private var payLoading: PayLoading? = null

    // Source tag, taken from the deep-link query or the intent extra; it is passed to the adapter
    // and to every tracking call.
    private var fromPage: String? = null
    // startDate and endDate are only set together by the date picker; the range counts as selected
    // only when both are non-empty.
    private var startDate: String? = null
    private var endDate: String? = null
    // The filter sets the channel and type conditions; their codes go with every load and
    // load-more, or null when no filter is chosen.
    private var channelCondition: BillQueryCondition? = null
    private var typeCondition: BillQueryCondition? = null
    // Sent with both the enter and the leave page events.
    private var lastFinishTime: String? = null
    // Ensures the enter event is sent once, and the leave event only if the enter event was sent.
    private var pageTracked = false

    private var adapter: BillDetailListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_bill_detail_list)
        // initViews needs fromPage for the adapter, and bindListeners needs the adapter that
        // initViews creates, so these calls must stay in this order.
        parseFromPage()
        initViews()
        bindListeners()
        observeData()
        loadData()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }


    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
        // The leave event reuses fromPage and the lastFinishTime that was current when the enter
        // event was sent or later updated.
        if (pageTracked) {
            BillDetailListUbtTrack.pageEvent(false, fromPage, lastFinishTime)
        }
    }

    private fun parseFromPage() {
        // The query parameter wins; the extra is read only when there is no URI, no parameter or
        // an empty one.
        this.fromPage = intent.data?.getQueryParameter("fromPage")
        if (this.fromPage.isNullOrEmpty()) {
            this.fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initStatusBar()
        payLoading = PayLoading(this)
        // Pull-to-refresh is off; only the load-more footer drives paging.
        refreshView.setEnableRefresh(false)
        refreshView.setRefreshFooter(ClassicsFooter(this))
        content_rv.layoutManager = LinearLayoutManager(this)
        adapter = BillDetailListAdapter(null, fromPage)
        content_rv.adapter = adapter
    }

    private fun onBackClick() {
        finish()
    }

    private fun onHelpClick() {
        InitDataHolder.config?.routeCallback?.openUrl(this, "https://short.example/6YmP9B")
        BillDetailListUbtTrack.helpClick()
    }

    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            onBackClick()
        }

        title_bar.setOnRightTextClickListener {
            onHelpClick()
        }

        refreshView.setOnLoadMoreListener {
            onLoadMore()
        }

        // A new filter selection replaces both conditions and reloads from the first page, keeping
        // any selected date range.
        filter_view.selectBlock = { channelCondition, typeCondition ->
            this.channelCondition = channelCondition
            this.typeCondition = typeCondition
            loadData()
        }

        // The pinned header is refreshed with the first visible adapter position as the list
        // scrolls.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter() {
            override fun updateData(firstVisiblePosition: Int) {
                updateMonthHeader(firstVisiblePosition)
            }

        })

        pinned_head_view.monthClickListener = object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        }

        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // On an empty result under a date range, the button is labelled for the date
                // picker, so it opens the picker at startDate. Every other case, including network
                // errors, reloads.
                if (isDateRangeSelected()
                    && billListVM.stateLiveData.value == ApiState.State.EMPTY
                ) {
                    showDatePicker(startDate)
                } else {
                    loadData()
                }
            }
        })

        // Month headers inside the list open the picker just like the pinned header.
        adapter?.monthClickListener = object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePicker(monthTime)
            }
        }

        adapter?.setOnItemClickListener { _, _, position ->
            val record = this.adapter?.getItem(position)?.billRecord ?: return@setOnItemClickListener
            val uri = HelloRouter.build(this, "/bill_detail_info/v2").uri
            // The detail page always gets a fixed fromPage tag, while tracking uses this page's
            // own fromPage.
            val detailUri = RouterUtils.appendParams(
                uri,
                mapOf(
                    "fundTradeNo" to record.fundTradeNo,
                    "finishTime" to record.finishTime,
                    "fromPage" to "platform_customer_bill"
                )
            )
            HelloRouter.navigate(this, detailUri.toString())
            BillDetailListUbtTrack.recordClick(fromPage, record)
        }
    }

    private fun observeData() {
        // The code falls back to -1 when it is null, so an error with no code still shows the
        // generic error with a retry button.
        billListVM.stateLiveData.observe(this, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> {
                    payLoading?.showLoading()
                }
                ApiState.State.HIDE_LOADING -> {
                    payLoading?.hideLoading()
                }
                ApiState.State.EMPTY -> {
                    showEmptyState(it.msg)
                }
                ApiState.State.SUCCESS -> {
                    showContent()
                }
                else -> {
                    showNetError(it.code ?: -1)
                }
            }
        })

        billListVM.itemsLiveData.observe(this, Observer {
            val items = it.items
            // When success is true, the page is appended. type then picks the footer handling: 1
            // or 2 only stop the spinner, 4 also shows the token-error state, 3 disables load-more
            // with a no-data footer, and other values do nothing further.
            if (it.success) {
                if (!items.isNullOrEmpty()) {
                    adapter?.addData(items)
                }
                when(it.type) {
                    1, 2 -> {
                        refreshView.finishLoadMore()
                    }
                    4 -> {
                        refreshView.finishLoadMore()
                        showNetError(103)
                    }
                    3 -> {
                        showNoMoreData()
                    }
                    else -> {
                    }
                }
            } else {
                // This branch treats the result as a fresh first page. It refreshes the filter and
                // the adapter's month, replaces the data, scrolls to the top and resets the pinned
                // header to position 0.
                updateFilterVisibility()
                adapter?.currentMonth = getRecordStartDate()
                if (!items.isNullOrEmpty()) {
                    content_rv.scrollToPosition(0)
                    updateMonthHeader(0)
                    adapter?.setNewData(items)
                    if (items.size > 1) {
                        // Uses the second item's finish time; with a single item, the previous
                        // value is kept.
                        lastFinishTime = items[1].billRecord?.finishTime
                    }
                    if (!pageTracked) {
                        BillDetailListUbtTrack.pageEvent(true, fromPage, lastFinishTime)
                        pageTracked = true
                    }
                }
                if (it.hasMore) {
                    showNoMoreData()
                }
            }
        })
    }

    private fun loadData() {
        // Always requests the first page; null conditions or dates are passed through as null.
        billListVM.loadBillRecords(
            typeCondition?.code,
            channelCondition?.code,
            startDate,
            endDate
        )
    }

    private fun onLoadMore() {
        // The last adapter item serves as the paging anchor; with an empty list, load-more does
        // nothing.
        val item = adapter?.data?.lastOrNull() ?: return
        billListVM.loadMore(
            typeCondition?.code,
            channelCondition?.code,
            item,
            startDate,
            endDate
        )
    }

    private fun updateMonthHeader(position: Int) {
        // sectionMap is looked up by adapter position; when an entry is missing, the month text
        // and both amounts are cleared.
        val item = billListVM.sectionMap[position]
        pinned_head_view.setMonthText(item?.headData?.monthTime)
        val title = getString(R.string.pb_common_prefix_income)
        // An empty amount is passed as null, not as an empty string.
        if (item?.headData?.totalInAmount.isNullOrEmpty()) {
            pinned_head_view.setIncomeText(title, null)
        } else {
            pinned_head_view.setIncomeText(title, item?.headData?.totalInAmount)
        }

        val expendTitle = getString(R.string.pb_common_prefix_expend)
        if (item?.headData?.totalOutAmount.isNullOrEmpty()) {
            pinned_head_view.setExpendText(expendTitle, null)
        } else {
            pinned_head_view.setExpendText(expendTitle, item?.headData?.totalOutAmount)
        }
    }

    private fun updateFilterVisibility() {
        val billData = billListVM.billRecordData
        // The filter is hidden only when both the channel list and the type list are null or
        // empty. setData still runs whenever billRecordData exists.
        if (billData?.payChannels.isNullOrEmpty() && billData?.payTypes.isNullOrEmpty()) {
            filter_view.visibility = View.GONE
        } else {
            filter_view.visibility = View.VISIBLE
        }
        billData?.let {
            filter_view.setData(
                it.filterBillDSL,
                it.payChannels,
                it.payTypes
            )
        }
    }

    private fun showNoMoreData() {
        // Disables load-more, replaces all footers with a single no-data footer, and stops any
        // spinner that is still running.
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        adapter?.addFooterView(NoDataFooterView(this))
        refreshView.finishLoadMore()
    }

    private fun showContent() {
        // The content layout has no bottom padding on the filter, while the empty and error
        // layouts add 12dp below it.
        val verticalPadding = SizeUtil.dp2px(this, 12f)
        val startPadding = SizeUtil.dp2px(this, 8f)
        filter_view.setPadding(startPadding, verticalPadding, 0, 0)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    private fun showEmptyState(text: String?) {
        val verticalPadding = SizeUtil.dp2px(this, 12f)
        val startPadding = SizeUtil.dp2px(this, 8f)
        filter_view.setPadding(startPadding, verticalPadding, 0, verticalPadding)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(
            if (text.isNullOrEmpty()) getString(R.string.pb_common_detail_list_empty_title) else text
        )
        // The picker button and hint show only under a selected range; empty strings hide them
        // otherwise.
        if (isDateRangeSelected()) {
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
            state_view.setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
        } else {
            state_view.setFillBtnText("")
            state_view.setDescText("")
        }
        state_view.loadUrl(
            this@BillDetailListActivity,
            "https://resource.example/balance_common_empty.png"
        )
    }

    private fun showNetError(code: Int) {
        val verticalPadding = SizeUtil.dp2px(this, 12f)
        val startPadding = SizeUtil.dp2px(this, 8f)
        filter_view.setPadding(startPadding, verticalPadding, 0, verticalPadding)

        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        state_view.setImageResource(R.drawable.pb_state_error)
        // 103: token error, no retry button
        if (code == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    private fun showDatePicker(monthTime: String?) {
        val startName = getRecordStartDate()
        val datePickerDSL = billListVM.billRecordData?.datePickerDSL
        // The picker needs both the record start date and the picker DSL from the loaded data; if
        // either is missing, nothing opens.
        if (startName.isNullOrEmpty() || datePickerDSL.isNullOrEmpty()) return
        DatePickerHelper.showTimePicker(
            this,
            datePickerDSL,
            startName,
            monthTime
        ) { start, end ->
            if (isActivityGone()) return@showTimePicker
            startDate = start
            endDate = end
            loadData()
        }
    }

    private fun isDateRangeSelected(): Boolean {
        return !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()
    }

    private fun getRecordStartDate(): String? {
        return billListVM.billRecordData?.startDate
    }

    private fun initStatusBar() {
        // The title bar is padded to sit below the transparent status bar, with dark status icons.
        immersionBar = ImmersionBar.with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    // True once finish() has been called or the activity is destroyed.
    private fun isActivityGone(): Boolean {
        return isFinishing || isDestroyed
    }

    companion object
}
