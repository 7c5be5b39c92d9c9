/*
 * Shows a paged list of withdrawal records for the status codes passed in the arguments, and loads
 * the first page only once the fragment is both resumed and visible. The view model makes the
 * requests. Its state LiveData switches the screen between loading, content, empty and error
 * views. Its item LiveData either replaces the list (first load or a new date range) or appends a
 * page. A pinned month header follows the first visible row, and tapping a month opens a date
 * picker whose chosen range is stored and reused by every later request, retry and load-more.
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
import com.cytavel.platform.balance.adapter.WithdrawDetailListAdapter
import com.cytavel.platform.balance.helper.DatePickerHelper
import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.net.ApiState.State
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.util.loadUrl
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.platform.balance.view.MonthHeadView.MonthClickListener
import com.cytavel.platform.balance.view.NoDataFooterView
import com.cytavel.platform.balance.vm.WithdrawDetailListVM
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIStateView.OnFillBtnClickListener
import com.sankuai.waimai.router.utils.RouterUtils
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import kotlinx.android.synthetic.main.pb_fragment_withdraw_detail_list.view.*

class WithdrawDetailListFragment : Fragment() {
    // Inflated once and kept, so a later onCreateView call on the same instance returns the same
    // root view.
    private var contentView: View? = null
    // Passed unchanged to every records request and load-more; null or empty also decides whether
    // the page tracking events fire.
    private var statusList: List<Int>? = null
    private var payLoading: PayLoading? = null
    // Created in initViews; if initViews returned early for lack of a context, it stays null and
    // the adapter listeners in bindListeners are not set.
    private var adapter: WithdrawDetailListAdapter? = null

    /**
     * fromPage
     */
    private var fromPage: String? = null

    // Forwarded to the adapter and to the tracking calls.
    private var tabName: String? = null

    /**
     * startDate
     */
    private var startDate: String? = null

    /**
     * endDate
     */
    private var endDate: String? = null

    /**
     * 是否可见
     */
    private var visibleToUser = false
    // Together with visibleToUser, gates the first load: whichever of onResume and
    // setUserVisibleHint runs last with both true starts it.
    private var resumed = false
    // Set after the first loadData, so the lazy load runs once per instance; later loads come from
    // the button, the date picker or load-more.
    private var dataRequested = false
    // Set when the page-enter event is sent, so onDestroy sends the matching leave event only if
    // an enter event went out.
    private var pageEventReported = false
    // createDate of the second row of the latest fresh list, sent with both page events.
    private var lastCreateDate: String? = null
    // Scoped to this fragment, so each instance keeps its own records, paging state and section
    // map.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(WithdrawDetailListVM::class.java)
    }

    // A null activity counts as finished, so a late picker callback after detach does nothing.
    private fun isActivityFinished() =
            activity?.let { it.isFinishing || it.isDestroyed } ?: true

    // True only after a range is picked, because startDate and endDate are set solely in the date
    // picker callback.
    private fun hasDateRange() = !startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()

    private fun isListEmpty() = statusList.isNullOrEmpty()

    // Null until a response has filled recordData; used as the picker's lower bound, the adapter's
    // current month and a tracking value.
    private fun fetchStartDate() = viewModel.recordData?.startDate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave statusList null, which isListEmpty treats as empty.
        statusList = arguments?.getIntegerArrayList(STATUS_KEY)
        tabName = arguments?.getString(TAB_NAME_KEY)
        fromPage = arguments?.getString("fromPage", "")
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        if (contentView == null) {
            contentView =
                    inflater.inflate(R.layout.pb_fragment_withdraw_detail_list, container, false)
        }
        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the enter condition: statusList empty and the enter event already sent.
        if (isListEmpty() && pageEventReported) {
            WithdrawListInfoUbtTrack.pageEvent(false, fromPage, lastCreateDate)
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Covers the case where the fragment became visible before it resumed.
        if (visibleToUser && !dataRequested) {
            loadData()
            dataRequested = true
        }
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initViews creates the adapter that bindListeners attaches to, and the
        // observers need the views and adapter when LiveData delivers its current value.
        initViews()
        bindListeners()
        observeViewModel()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
        // Covers the case where the fragment was already resumed and only now becomes visible.
        if (this.resumed && isVisibleToUser && !dataRequested) {
            loadData()
            dataRequested = true
        }
    }

    private fun initViews() {
        val context = this.context ?: return
        this.payLoading = PayLoading(context)
        requireView().apply {
            // Pull-to-refresh stays off; only bottom load-more is used, and the show methods
            // switch it on and off.
            refreshView.setEnableRefresh(false)
            refreshView.setRefreshFooter(ClassicsFooter(context))
            content_rv.layoutManager = LinearLayoutManager(context)
            // Starts without data; rows arrive through itemLiveData.
            adapter = WithdrawDetailListAdapter(null, fromPage, tabName)
            content_rv.adapter = adapter
        }
    }

    private fun loadData() {
        // Both dates are null until the user picks a range.
        viewModel.getWithdrawRecords(statusList, startDate, endDate)
    }

    private fun bindListeners() {
        requireView().apply {
            refreshView.setOnLoadMoreListener {
                // The last loaded row is the paging cursor; with no rows the request is skipped.
                val item = adapter?.data?.lastOrNull() ?: return@setOnLoadMoreListener
                viewModel.loadMore(statusList, item, startDate, endDate)
            }
            // Each reported first visible position is mapped to a month through the view model's
            // section map.
            pinned_head_view.bindRV(content_rv, object : MonthHeadView.PinnedAdapter() {
                override fun updateData(firstVisiblePosition: Int) {
                    updateMonthHeader(firstVisiblePosition)
                }
            })
            pinned_head_view.monthClickListener = object : MonthClickListener {
                override fun onClick(monthTime: String?, income: String?, expend: String?) {
                    openDatePicker(monthTime)
                    WithdrawListInfoUbtTrack.monthExposeOrClick(false,
                            fromPage, tabName, monthTime, fetchStartDate())
                }
            }
            state_view.setOnFillBtnClickListener(object : OnFillBtnClickListener {
                override fun onClick() {
                    // In the empty state with a picked range, the button is a date picker prompt
                    // (see showEmptyState) and reopens the picker at the current start; in every
                    // other case, errors included, it repeats the request with the same filters.
                    if (hasDateRange() && viewModel.stateLiveData.value == State.EMPTY) {
                        openDatePicker(startDate)
                    } else {
                        loadData()
                    }
                }
            })
        }
        // Opens the record's detail page with guid, applyNo and createDate appended to the route
        // uri, then reports the click; rows without a record, or taps after detach, are ignored.
        adapter?.setOnItemClickListener { _, _, position ->
            val record = (adapter?.getItem(position) as WithdrawDetailListItem?)?.withdrawRecord
            val context = this.context
            if (record != null && context != null) {
                val url = "/withdraw_detail_info/v2"
                val uri = HelloRouter.build(context, url).uri
                val param = hashMapOf(
                        "fromPage" to "platform_withDraw_list",
                        "guid" to record.guid,
                        "applyNo" to record.applyNo,
                        "createDate" to record.createDate)
                val routerUri = RouterUtils.appendParams(uri, param)
                HelloRouter.navigate(context, routerUri.toString())
                WithdrawListInfoUbtTrack.recordExposeOrClick(
                        false, fromPage, tabName, record)
            }
        }
        // Month rows inside the list act like the pinned header: they open the picker at that
        // month and report the click.
        adapter?.monthClickListener = object : MonthClickListener {
            override fun onClick(monthTime: String?, income: String?, expend: String?) {
                openDatePicker(monthTime)
                WithdrawListInfoUbtTrack.monthExposeOrClick(
                        false, fromPage, tabName, monthTime, fetchStartDate())
            }
        }
    }

    private fun observeViewModel() {
        // Any state other than the four named ones shows the error view, with -1 when the state
        // carries no code, which gets the refresh button.
        viewModel.stateLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                State.SHOW_LOADING -> payLoading?.showLoading()
                State.HIDE_LOADING -> payLoading?.hideLoading()
                State.SUCCESS -> showContent()
                State.EMPTY -> showEmptyState(it.msg)
                else -> showErrorState(it.code ?: -1)
            }
        })
        viewModel.itemLiveData.observe(viewLifecycleOwner, Observer { item ->
            val list = item.items
            // loaded true means a load-more page, which is appended and whose status decides the
            // footer; otherwise the rows are a fresh first page that replaces the list.
            if (item.loaded) {
                if (!list.isNullOrEmpty()) {
                    adapter?.addData(list)
                }
                when (item.status) {
                    // Statuses 2 and 1 just end the footer's loading, 4 also switches to the error
                    // view without a button, and 3 ends paging with the no-more footer; other
                    // values leave the footer loading.
                    2, 1 -> requireView().refreshView.finishLoadMore()
                    4 -> {
                        requireView().refreshView.finishLoadMore()
                        // 103: token error
                        showErrorState(103)
                    }
                    3 -> showNoMoreData()
                }
            } else {
                // Set before setNewData, so the adapter already holds the current start month when
                // it binds the new rows.
                adapter?.currentMonth = fetchStartDate()
                if (!list.isNullOrEmpty()) {
                    // Scrolls to the top and refreshes the header from position 0, since the new
                    // list may be shorter than the old scroll offset.
                    requireView().content_rv.scrollToPosition(0)
                    updateMonthHeader(0)
                    adapter?.setNewData(list)
                    // With a single row, lastCreateDate keeps its previous value.
                    if (list.size > 1) {
                        lastCreateDate = list[1].withdrawRecord?.createDate
                    }
                    // Sent at most once per instance, and only when statusList is null or empty.
                    if (!pageEventReported && isListEmpty()) {
                        WithdrawListInfoUbtTrack.pageEvent(true, fromPage, lastCreateDate)
                        pageEventReported = true
                    }
                }
                if (item.hasMore) {
                    showNoMoreData()
                }
            }
        })
    }

    // Turns load-more back on and clears footers, so a page shown after an empty or error view
    // starts without the no-more footer.
    private fun showContent() {
        requireView().apply {
            root_view.setBackgroundResource(R.color.pb_color_f6f6f6)
            pinned_head_view.visibility = View.VISIBLE
            state_view.visibility = View.GONE
            refreshView.visibility = View.VISIBLE
            refreshView.setEnableLoadMore(true)
        }
        adapter?.removeAllFooterView()
    }

    // Footers are cleared first, so repeated calls leave a single no-data footer.
    private fun showNoMoreData() {
        requireView().refreshView.setEnableLoadMore(false)
        adapter?.removeAllFooterView()
        context?.let {
            adapter?.addFooterView(NoDataFooterView(it))
        }
        requireView().refreshView.finishLoadMore()
    }

    // Code 103 shows the token message with empty button text; any other code shows the network
    // message and a refresh button, whose tap runs loadData through bindListeners.
    private fun showErrorState(code: Int) {
        requireView().apply {
            root_view.setBackgroundResource(R.color.pb_color_w)
            state_view.visibility = View.VISIBLE
            refreshView.visibility = View.GONE
            refreshView.setEnableLoadMore(false)
            pinned_head_view.visibility = View.GONE
            state_view.apply {
                setTitleText(getString(R.string.pb_common_net_error_title))
                setImageResource(R.drawable.pb_state_error)
                if (code == 103) {
                    setDescText(getString(R.string.pb_token_error))
                    setFillBtnText("")
                } else {
                    setDescText(getString(R.string.pb_common_net_error_subtitle))
                    setFillBtnText(getString(R.string.pb_common_click_refresh))
                }
            }
        }
    }

    // An empty server message falls back to the default title; the picker button and subtitle
    // appear only when a range has been picked, matching the branch in the button listener.
    private fun showEmptyState(msg: String?) {
        requireView().apply {
            root_view.setBackgroundResource(R.color.pb_color_w)
            state_view.visibility = View.VISIBLE
            refreshView.visibility = View.GONE
            refreshView.setEnableLoadMore(false)
            pinned_head_view.visibility = View.GONE
            state_view.apply {
                setTitleText(if (msg.isNullOrEmpty())
                    getString(R.string.pb_common_detail_list_empty_title) else msg)
                if (hasDateRange()) {
                    setFillBtnText(getString(R.string.pb_common_click_to_date_picker))
                    setDescText(getString(R.string.pb_common_detail_list_empty_subtitle))
                } else {
                    setFillBtnText("")
                    setDescText("")
                }
            }
        }
        context?.let {
            requireView().state_view.loadUrl(it, "https://resource.example/balance_common_empty.png")
        }
    }

    // Positions missing from the section map give a null month text.
    private fun updateMonthHeader(i: Int) {
        val item = viewModel.sectionMap[i]
        requireView().pinned_head_view.setMonthText(item?.monthTime)
    }

    // Does nothing until a response has supplied both a start date and a picker DSL.
    private fun openDatePicker(monthTime: String?) {
        val dateStart = fetchStartDate()
        val datePickerDSL = viewModel.recordData?.datePickerDSL
        if (dateStart.isNullOrEmpty() || datePickerDSL.isNullOrEmpty()) return
        context?.let {
            DatePickerHelper.showTimePicker(it,
                    datePickerDSL, dateStart, monthTime) { newStart, newEnd ->
                if (isActivityFinished()) return@showTimePicker
                // Stored before the request, so later load-more, retry and empty-state handling
                // use the same range.
                startDate = newStart
                endDate = newEnd
                viewModel.getWithdrawRecords(statusList, newStart, newEnd)
            }
        }
    }

    // The status list must be put as an Integer ArrayList, since onCreate reads it with
    // getIntegerArrayList.
    companion object {
        const val STATUS_KEY = "status"
        const val TAB_NAME_KEY = "tabName"
    }
}
