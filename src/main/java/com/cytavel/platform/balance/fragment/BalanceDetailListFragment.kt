/*
 * Shows one tab of a paged list of balance records, with a pinned month header, load-more paging,
 * a date-range picker and empty or error states. Data is requested only once the fragment is both
 * resumed and visible to the user, and it goes through BalanceDetailListVM. The view model's state
 * LiveData switches between loading, content, empty and error views. Its items LiveData either
 * replaces the adapter data or appends a page. Header and footer updates read the view model's
 * sectionMap and recordData, which must already be filled by a load. Page exposure events fire
 * only for the all-records type, once when first shown and again in onDestroy.
 */
package com.cytavel.platform.balance.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerHelper
import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.BalanceDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_balance_detail_list.*

class BalanceDetailListFragment : Fragment() {

    companion object {
        const val ARG_TYPE = "type"

        const val ARG_TAB_NAME = "tabName"

    }

    private var contentView: View? = null

    private var loadingDialog: PayLoading? = null

    // Null when the fragment has no arguments, and -1 when the type key is absent; isAllType
    // treats both as the all-records list.
    private var fragmentType: Int? = null
    private var tabName: String? = null
    private var fromPage: String? = null
    private var adapter: BalanceDetailListAdapter? = null

    // Set only by a date picker selection; while both are non-empty, hasDateRange is true and they
    // are passed to every load and load-more call.
    private var selectStartDate: String? = null
    private var selectEndDate: String? = null

    // Together with resumed, this gates the first request, because onResume and setUserVisibleHint
    // can arrive in either order.
    private var userVisible = false
    private var resumed = false

    // Once true it is never reset, so neither lifecycle path reloads; later loads come from the
    // retry button or the date picker.
    private var dataRequested = false

    private val viewModel: BalanceDetailListVM by lazy {
        ViewModelProviders.of(this@BalanceDetailListFragment).get(BalanceDetailListVM::class.java)
    }

    /**
     * 曝光事件控制字段
     */
    private var pageExposed = false
    // Carried by both the open and the close page events, so the close event in onDestroy reports
    // the value from the latest full load.
    private var lastCreateDate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentType = arguments?.getInt(ARG_TYPE, -1)
        fromPage = arguments?.getString("fromPage", "")
        tabName = arguments?.getString(ARG_TAB_NAME, "")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The inflated view is cached and returned again if the view is recreated, but
        // onViewCreated still runs each time and rebuilds the adapter and listeners.
        if (contentView == null) {
            contentView =
                inflater.inflate(R.layout.pb_fragment_balance_detail_list, container, false)
        }

        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the closing page event only if the opening one was sent, so each true event is
        // paired with at most one false event.
        if (isAllType() && pageExposed) {
            BalanceDetailListUbtTrack.pageEvent(false, fromPage, lastCreateDate)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Example: when setUserVisibleHint(true) arrives before resume, no request is made there;
        // it is made here once resumed becomes true.
        if (userVisible && !dataRequested) {
            requestData()
            dataRequested = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        bindListeners()
        observeData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
        // The mirror of the check in onResume: when the fragment is already resumed, becoming
        // visible triggers the single first request.
        if (resumed && isVisibleToUser && !dataRequested) {
            requestData()
            dataRequested = true
        }

    }

    // Does nothing when there is no context, which leaves adapter null; later calls all go through
    // adapter?. and then do nothing.
    private fun initViews() {
        context?.let { safeContext ->
            loadingDialog = PayLoading(safeContext)
            refreshView.setEnableRefresh(false)
            refreshView.setRefreshFooter(ClassicsFooter(safeContext))
            content_rv.layoutManager = LinearLayoutManager(safeContext)
            adapter = BalanceDetailListAdapter(null, fromPage, tabName)
            content_rv.adapter = adapter
        }
    }

    private fun requestData() {
        viewModel.loadRecords(fragmentType, selectStartDate, selectEndDate)
    }

    private fun bindListeners() {
        refreshView.setOnLoadMoreListener {
            // The last loaded item is the paging cursor; with an empty list the listener returns
            // without calling finishLoadMore.
            val last = adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener
            viewModel.loadMore(fragmentType, last, selectStartDate, selectEndDate)
        }

        // The pinned header asks for data by the first visible position, and updateHeadView looks
        // that position up in sectionMap.
        pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter() {
            override fun updateData(firstVisiblePosition: Int) = updateHeadView(firstVisiblePosition)
        })


        pinned_head_view.monthClickListener = object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                showDatePickerFor(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, getStartDate())
            }
        }

        state_view.setOnFillBtnClickListener(object : HMUIStateView.OnFillBtnClickListener {
            override fun onClick() {
                // After a date filter gave an empty result, the button reopens the picker at the
                // selected start instead of repeating the same query.
                if (hasDateRange() && viewModel.getState().value == ApiState.State.EMPTY) {
                    showDatePickerFor(selectStartDate)
                } else {
                    requestData()
                }
            }
        })

        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position) as? BalanceDetailListItem
            val record = item?.balanceRecord
            val context = context
            // Only rows whose item is a BalanceDetailListItem with a balanceRecord open the detail
            // page; any other row is ignored.
            if (record != null && context != null) {
                val newUri = HelloRouter.build(context, "/balance_detail_info/v2").uri
                val uri = RouterUtils.appendParams(newUri, hashMapOf(
                    "fromPage" to "platform_balance_list",
                    "guid" to record.guid,
                    "applyNo" to record.applyNo,
                    "createDate" to record.createDate,
                    "direction" to record.direction.toString()
                ))
                HelloRouter.navigate(this.context, uri.toString())
                BalanceDetailListUbtTrack.recordExposeOrClick(false, fromPage, tabName, record)
            }

        }

        // Month rows inside the list act the same as the pinned header: open the picker for that
        // month and log a click event.
        adapter?.monthClickListener = object : MonthHeadView.MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {

                showDatePickerFor(monthTime)
                BalanceDetailListUbtTrack.monthExposeOrClick(false, fromPage, tabName, monthTime, income, expend, getStartDate())

            }
        }

    }

    // Null until the view model has received recordData from a load, so the picker and
    // currentMonth depend on a finished request.
    private fun getStartDate(): String? {
        return viewModel.recordData?.startDate
    }

    private fun observeData() {
        // The state LiveData drives which view is visible; any state not handled by name shows the
        // network error, using -1 when it carries no code.
        viewModel.getState().observe(viewLifecycleOwner, Observer {
            when (it) {
                ApiState.State.SHOW_LOADING -> loadingDialog?.showLoading()
                ApiState.State.HIDE_LOADING -> loadingDialog?.hideLoading()
                ApiState.State.EMPTY -> showEmptyState(it.msg)
                ApiState.State.SUCCESS -> showContent()
                else -> showNetError(it.code ?: -1)
            }

        })

        viewModel.getItems().observe(viewLifecycleOwner, Observer {
            val items = it.items
            val isLoadMore = it.loading
            // The loading flag marks an appended page; otherwise the result replaces the list.
            if (isLoadMore) {
                if (!items.isNullOrEmpty()) {
                    adapter?.addData(items)
                }

                // Types 1 and 2 only end the footer spinner, type 4 also shows the error screen
                // with code 103, and type 3 shows the no-data footer, which also ends loading.
                if (it.type == 2 || it.type == 1) {
                    refreshView.finishLoadMore()
                } else if (it.type == 4) {
                    refreshView.finishLoadMore()
                    showNetError(103)
                } else if (it.type == 3) {
                    showNoDataFooter()
                }

            } else {
                // Set before new data arrives so the adapter renders month rows against the
                // current start date.
                adapter?.currentMonth = getStartDate()

                if (!items.isNullOrEmpty()) {

                    // Scrolls to the top and refreshes the header from position 0 before swapping
                    // data, so the pinned header matches the first section of the new list.
                    content_rv.scrollToPosition(0)
                    updateHeadView(0)
                    adapter?.setNewData(items)

                    if (items.size > 1) {
                        // With at least two items, this takes the createDate of the item at index
                        // 1; with a single item, the earlier value is kept.
                        lastCreateDate = items[1].balanceRecord?.createDate
                    }
                    // The opening page event fires once per fragment instance, only for the
                    // all-records list and only after a non-empty full load.
                    if (!pageExposed && isAllType()) {
                        BalanceDetailListUbtTrack.pageEvent(true, fromPage, lastCreateDate)
                        pageExposed = true
                    }

                }
                if (it.hasMore) {
                    showNoDataFooter()
                }
            }

        })
    }


    private fun showContent() {
        root_view.setBackgroundResource(R.color.pb_color_f6f6f6)
        pinned_head_view.visibility = View.VISIBLE
        state_view.visibility = View.GONE
        refreshView.visibility = View.VISIBLE
        refreshView.setEnableLoadMore(true)
        adapter?.removeAllFooterView()
    }

    private fun updateHeadView(firstVisiblePosition: Int) {
        // Any entry in sectionMap that is not a BalanceDetailListItem, or a missing one, leaves
        // every header text null.
        val headItem = viewModel.sectionMap[firstVisiblePosition] as? BalanceDetailListItem

        pinned_head_view.setMonthText(headItem?.headData?.monthTime)
        val context = context
        val preIncome = context?.getString(R.string.pb_common_prefix_income) ?: ""
        val income = headItem?.headData?.totalInAmount
        // An empty amount string is passed as null, so the header gets only two cases: an amount
        // or none.
        if (income.isNullOrEmpty()) {
            pinned_head_view.setIncomeText(preIncome, null)
        } else {
            pinned_head_view.setIncomeText(preIncome, income)
        }
        val preExpend = context?.getString(R.string.pb_common_prefix_expend) ?: ""
        val expend = headItem?.headData?.totalOutAmount
        if (expend.isNullOrEmpty()) {
            pinned_head_view.setExpendText(preExpend, null)
        } else {
            pinned_head_view.setExpendText(preExpend, expend)
        }
    }

    // Disables further paging and swaps in a single no-data footer; removing the old footers first
    // keeps the footer from appearing twice.
    private fun showNoDataFooter() {
        refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        refreshView.finishLoadMore()
    }

    // The picker opens only when recordData has both a non-empty startDate and datePickerDSL;
    // otherwise the click does nothing.
    private fun showDatePickerFor(monthTime: String?) {
        val startDate = getStartDate()

        val keys = viewModel.recordData?.datePickerDSL

        if (!startDate.isNullOrEmpty() && !keys.isNullOrEmpty()) {
            context?.let {
                DatePickerHelper.showTimePicker(it, keys, startDate, monthTime) { start, end ->
                    if (!isActivityAlive()) {
                        selectStartDate = start
                        selectEndDate = end
                        viewModel.loadRecords(fragmentType, start, end)
                    }
                }
            }
        }
    }

    // Code 103 shows the token message and an empty button text; any other code shows the generic
    // subtitle and a refresh button.
    private fun showNetError(code: Int) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE
        state_view.setTitleText(getString(R.string.pb_common_net_error_title))
        state_view.setImageResource(R.drawable.pb_state_error)
        if (code == 103) {
            state_view.setDescText(getString(R.string.pb_token_error))
            state_view.setFillBtnText("")
        } else {
            state_view.setDescText(getString(R.string.pb_common_net_error_subtitle))
            state_view.setFillBtnText(getString(R.string.pb_common_click_refresh))
        }
    }

    // A non-empty message from the state is used as the title; otherwise the default empty title
    // is used.
    private fun showEmptyState(msg: String?) {
        root_view.setBackgroundResource(R.color.pb_color_w)
        state_view.visibility = View.VISIBLE
        refreshView.visibility = View.GONE
        refreshView.setEnableLoadMore(false)
        pinned_head_view.visibility = View.GONE

        val title = if (msg.isNullOrEmpty()) {
            getString(R.string.pb_common_detail_list_empty_title)
        } else {
            msg
        }

        state_view.setTitleText(title)

        val desc: String
        // Only a filtered result offers the date picker button, and the button listener checks the
        // same condition to decide between the picker and a retry.
        if (hasDateRange()) {
            desc = getString(R.string.pb_common_detail_list_empty_subtitle)
            state_view.setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
        } else {
            state_view.setFillBtnText("")
            desc = ""
        }
        state_view.setDescText(desc)

        context?.let {
            val empty = "https://resource.example/balance_common_empty.png"
            state_view.loadUrl(it, empty)
        }

    }

    private fun isActivityAlive(): Boolean {
        val activity = activity
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    // Both a missing arguments bundle (null) and a missing type key (-1) count as the all-records
    // list.
    private fun isAllType(): Boolean {
        return fragmentType == null || fragmentType == -1
    }

    private fun hasDateRange(): Boolean {
        return !selectStartDate.isNullOrEmpty() && !selectEndDate.isNullOrEmpty()
    }
}
