/*
 * Runs the filter bar of the driver matching screen: sort, address, date, order type, highway fee,
 * earliest-time sort and the pool quick filter. Most click handlers open or close one drop-down
 * panel (sort view, address list, date view or order-type view), close the others, and restyle
 * each label's color and arrow to match whether its panel is shown. A pick returned through the
 * panel callbacks is written into the activity-scoped FilterVM or HitchMatchDriverVM, and then
 * OrderListVM is asked to refresh the list. Two label sets exist: the "all" labels used when
 * filterVm.isAllFilterStyle() is true, and the plain sort and address labels otherwise. onCreate
 * wires the callbacks, listeners and observers, and nothing here reacts to input before it runs.
 */
package com.cytavel.hitch.business.match.newDriver.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.ext.hideView
import com.cytavel.business.hitch.common.ext.setVisibleAnimated
import com.cytavel.business.hitch.common.ext.showView
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.dialog.TimeFilterDialog
import com.cytavel.hitch.business.match.newDriver.ui.action.FilterUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.HitchMatchDriverUIAction
import com.cytavel.hitch.business.match.newDriver.ui.action.OrderListUIAction
import com.cytavel.hitch.business.match.newDriver.ui.event.FilterUISingleEvent
import com.cytavel.hitch.business.match.newDriver.view.HitchPoolQuickFilterView
import com.cytavel.hitch.business.match.newDriver.viewmodel.FilterVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.HitchMatchDriverVM
import com.cytavel.hitch.business.match.newDriver.viewmodel.OrderListVM
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Desc: 司机端匹配页筛选区 ViewCard
 *
 * 负责：排序、地址列表、时间选择、订单类型、全部订单/全部排序、高速费及拼单快筛等筛选区域。
 * 状态通过 FilterVM、OrderListVM 和 HitchMatchDriverVM 驱动。
 */
@ExperimentalCoroutinesApi
class FilterCard(activity: AppCompatActivity) : AssociateActivity(activity),
    HitchMatchSortView.SortCallback,
    HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback {

    // ---- Views ----
    private val headerView by lazy { activity.findViewById<View>(R.id.headerView) }
    /**
     * headerDetail gets an empty click listener in initListeners. Like the other view fields, it
     * is looked up lazily on first access, so it must not be read before the activity's layout is
     * set.
     */
    private val headerDetail by lazy { activity.findViewById<View>(R.id.headerDetail) }
    private val refreshView by lazy { activity.findViewById<View>(R.id.tvRefresh) }
    /**
     * Only used to start a refresh when the refresh text is tapped.
     */
    private val refreshLayout by lazy { activity.findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val orderRecycler by lazy { activity.findViewById<RecyclerView>(R.id.orderRecycler) }
    /**
     * Hidden while a panel is open. It is shown again only when filterVm.isHeaderHidden() is false
     * and filterVm.selectedType == 1.
     */
    private val matchHeader by lazy { activity.findViewById<View>(R.id.llMatchHeader) }
    /**
     * Its background switches between two colors as the sort panel opens and closes.
     * setPoolQuickFilterVisible(true) hides it.
     */
    private val headerSortLayout by lazy { activity.findViewById<View>(R.id.rlHeaderSort) }

    // 全部订单/排序/地址/时间
    private val allOrdersText by lazy { activity.findViewById<TextView>(R.id.tvDriverMatchAllOrders) }
    /**
     * On collapse, this label falls back to the neutral color only when its text equals
     * filterVm.defaultSortText().
     */
    private val allSortText by lazy { activity.findViewById<TextView>(R.id.tvDriverMatchAllSort) }
    private val allAddressText by lazy { activity.findViewById<TextView>(R.id.tvDriverMatchAllAddress) }
    private val dateTimeText by lazy { activity.findViewById<TextView>(R.id.tvDriverMatchDateTime) }
    /**
     * Shown or hidden in the all-filter style. addressText takes this role in the plain style.
     */
    private val allAddressLayout by lazy { activity.findViewById<View>(R.id.rlAllAddress) }
    /**
     * The four panel views below pass their picks back through the callback interfaces this class
     * implements. Each panel's rootClick block restores the label styling.
     */
    private val sortView by lazy { activity.findViewById<HitchMatchSortView>(R.id.sortView) }
    private val addressList by lazy { activity.findViewById<HitchMatchAddressListView>(R.id.addressList) }
    private val matchDate by lazy { activity.findViewById<HitchMatchDateView>(R.id.matchDate) }
    private val orderTypeView by lazy { activity.findViewById<HitchMatchOrderView>(R.id.orderTypeView) }

    // 时间筛选文字
    private val timeText by lazy { activity.findViewById<TextView>(R.id.tvTime) }

    // 排序/地址文字
    private val sortText by lazy { activity.findViewById<TextView>(R.id.tvSort) }
    /**
     * The plain-style address label. In the all-filter style, allAddressText is used instead.
     */
    private val addressText by lazy { activity.findViewById<TextView>(R.id.tvAddress) }

    // 最早排序
    private val earlyTimeLayout by lazy { activity.findViewById<View>(R.id.rlEarlyTime) }
    /**
     * Highlighted when the earliest entry is tapped. It returns to the neutral color when a
     * regular sort is picked.
     */
    private val earlyTimeText by lazy { activity.findViewById<TextView>(R.id.tvEarlyTime) }

    // 高速筛选
    private val highwayFilterLayout by lazy { activity.findViewById<View>(R.id.clFilterHighway) }
    /**
     * The radio's checked state is flipped by clicks on highwayFilterLayout rather than by tapping
     * the radio itself.
     */
    private val highwayFeeRadio by lazy { activity.findViewById<RadioButton>(R.id.hitch_match_driver_highway_filter_radio) }
    private val highwayText by lazy { activity.findViewById<TextView>(R.id.tvHighway) }

    // 快速拼单过滤（sticky）
    private val poolQuickFilterSticky by lazy { activity.findViewById<LinearLayout>(R.id.hitch_pool_quick_filter_sticky) }
    /**
     * Filled from FilterUISingleEvent.UpdateQuickFilterEvent. Its clicks drive the quick-filter
     * part of the list query.
     */
    private val poolQuickFilterStickyView by lazy { activity.findViewById<HitchPoolQuickFilterView>(R.id.hitch_pool_quick_filter_sticky_view) }
    private val poolQuickFilterTitleView by lazy { activity.findViewById<RichTextView>(R.id.hitch_pool_quick_filter_title_view) }

    // ---- VMs ----
    private val filterVm by lazy { ViewModelProvider(activity).get(FilterVM::class.java) }
    private val orderListVm by lazy { ViewModelProvider(activity).get(OrderListVM::class.java) }
    private val hitchMatchDriverVm by lazy { ViewModelProvider(activity).get(HitchMatchDriverVM::class.java) }

    // ========== 地址选择 ==========

    private fun updateAddressSelection(item: HitchDiscoveryItem) {
        hitchMatchDriverVm.addressData().value = item
        filterVm.filterResetFlag().value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    // ========== 高速筛选 ==========

    private fun setHighwayFilter(type: Boolean) {
        filterVm.highwayFeeData().value = type
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    // ========== 订单类型 ==========

    private fun setOrderTypeFilter(type: IntArray) {
        // The setter order is the same as in updateAddressSelection: value first, then the flag,
        // then the refresh.
        filterVm.statusTypesData.value = type
        filterVm.filterResetFlag().value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    // ========== 快速拼单过滤标题 ==========

    private fun buildQuickFilterTitle(): RichTextEntity {
        // The title comes from the cached main config's page config "2". If the config, any link
        // in that chain, or its detail list is missing or empty, the built-in entity below is
        // used.
        val title = MainConfigMgr.getCachedMainConfig(context)?.hitchDriverPrePoolorderConfig?.getPageConfig("2")?.quickFilterTitle
        if (title != null && title.richTextDetailList.isNotEmpty()) return title

        // The fallback is three bold segments, with only the middle one given its own color.
        return RichTextEntity(
            defaultTextFontSize = 18f,
            defaultTextColor = "#242629",
            richTextDetailList = listOf(
                RichTextDetail(text = "以下为", textFontWeight = "bold"),
                RichTextDetail(text = "可合拼", textFontWeight = "bold", textColor = "#0B82F1"),
                RichTextDetail(text = "的订单", textFontWeight = "bold")
            )
        )
    }

    // ========== 排序类型 ==========

    private fun setSortType(type: Int) {
        // The sort type is written into HitchMatchDriverVM, not FilterVM. The caller then reads
        // filterVm.sortOrder separately.
        hitchMatchDriverVm.sortTypeData().value = type
        filterVm.filterResetFlag().value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    // ========== UI 状态切换 ==========

    private fun setAddressArrowDown() {
        // Keeps the highlight color but shows the down arrow. This marks a closed list whose
        // chosen address differs from the origin item.
        addressText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        addressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_ic_match_triangle_down), null)
    }

    /** Shows the all-address label with its drop-down arrow, or without it where the list can't be filtered. */
    fun setAllAddressArrow(show: Boolean) {
        allAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, if (show) ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray) else null, null)
    }

    /**
     * The all-filter counterpart of setAddressArrowDown.
     */
    private fun setAllAddressArrowDown() {
        allAddressText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        allAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray), null)
    }

    /**
     * Expanded means highlight color with an up arrow. Collapsed always goes back to the neutral
     * color and a down arrow.
     */
    private fun setAddressExpanded(isExpand: Boolean) {
        if (isExpand) {
            addressText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            addressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_ic_match_triangle_up_blue), null)
        } else {
            addressText.setTextColor(getContextColor(context, R.color.hitch_color_666666))
            addressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_ic_match_triangle_down), null)
        }
    }

    private fun setAllAddressExpanded(isExpand: Boolean) {
        if (isExpand) {
            allAddressText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            allAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_up_gray), null)
        } else {
            // TextUtils.equals treats two nulls as equal. If the label reads "X" and originItem is
            // "X", the color turns neutral. With any other text, or a null originItem with
            // non-null text, the current color is kept, so a non-origin pick stays highlighted.
            if (TextUtils.equals(allAddressText.text, filterVm.originItem?.text)) {
                allAddressText.setTextColor(getContextColor(context, R.color.hitch_color_333333))
            }
            allAddressText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    /**
     * Each state swaps both the text color and the sort icon.
     */
    private fun setSortExpanded(isExpand: Boolean) {
        if (isExpand) {
            sortText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_ic_sort_blue), null)
        } else {
            sortText.setTextColor(getContextColor(context, R.color.hitch_color_666666))
            sortText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_ic_sort_gray), null)
        }
    }

    /**
     * The icon is the same in both states, so only the color changes. On collapse, a non-default
     * sort label keeps whatever color it had.
     */
    private fun setDriverSortExpanded(isExpand: Boolean) {
        if (isExpand) {
            allSortText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        } else {
            if (TextUtils.equals(allSortText.text, filterVm.defaultSortText())) {
                allSortText.setTextColor(getContextColor(context, R.color.hitch_color_333333))
            }
        }
        allSortText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_match_driver_header_sort), null)
    }

    /**
     * Opening hides the match header. Closing reshows it only under the same two conditions used
     * elsewhere in this class.
     */
    private fun setMatchHeaderExpanded(isExpand: Boolean) {
        if (isExpand) {
            hideView(matchHeader)
        } else {
            if (!filterVm.isHeaderHidden() && filterVm.selectedType == 1) {
                showView(matchHeader)
            }
        }
    }

    /**
     * On collapse, the neutral color is restored only when the label equals
     * filterVm.defaultDateText().
     */
    private fun setDateTimeExpanded(isExpand: Boolean) {
        if (isExpand) {
            dateTimeText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            dateTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_up_gray), null)
        } else {
            if (TextUtils.equals(dateTimeText.text, filterVm.defaultDateText())) {
                dateTimeText.setTextColor(getContextColor(context, R.color.hitch_color_333333))
            }
            dateTimeText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    /**
     * On collapse, the neutral color is restored only when the label equals the "all orders"
     * string resource.
     */
    private fun setAllOrdersExpanded(isExpand: Boolean) {
        if (isExpand) {
            allOrdersText.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            allOrdersText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_up_gray), null)
        } else {
            // Callers set the label text before calling this, so the check sees the newly picked
            // text.
            if (TextUtils.equals(allOrdersText.text, context.getString(R.string.hitch_match_drivers_all_order))) {
                allOrdersText.setTextColor(getContextColor(context, R.color.hitch_color_333333))
            }
            allOrdersText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    /**
     * Combines the sort-row background change with hiding or reshowing the match header.
     */
    private fun setHeaderSortExpanded(show: Boolean) {
        if (show) {
            headerSortLayout.setBackgroundColor(getContextColor(context, R.color.hitch_color_ffffff))
            hideView(matchHeader)
        } else {
            headerSortLayout.setBackgroundColor(getContextColor(context, R.color.hitch_color_f5f5f5))
            if (!filterVm.isHeaderHidden() && filterVm.selectedType == 1) {
                showView(matchHeader)
            }
        }
    }

    /**
     * true resets the all-sort label to the default text, neutral color and sort icon, and clears
     * the sortView radio check. This runs after the earliest entry is picked, so no regular sort
     * still looks selected. false only turns the earliest text back to the neutral color.
     */
    private fun resetSortSelection(type: Boolean) {
        if (type) {
            allSortText?.text = context.getString(R.string.hitch_match_sort_default)
            allSortText?.setTextColor(getContextColor(context, R.color.hitch_color_333333))
            allSortText?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.hitch_match_driver_header_sort), null)
            sortView?.clearCheck()
        } else {
            earlyTimeText?.setTextColor(getContextColor(context, R.color.hitch_color_333333))
        }
    }

    /**
     * Showing hides the header sort row, shows the sticky container, and shows its title. Hiding
     * affects only the sticky container; the header sort row and the title keep their current
     * visibility.
     */
    fun setPoolQuickFilterVisible(show: Boolean) {
        if (show) {
            headerSortLayout?.let { hideView(it) }
            poolQuickFilterSticky?.let { showView(it) }
            // The title is rebuilt each time this is shown, so it reflects the config cached at
            // that moment.
            poolQuickFilterTitleView?.setRichText(buildQuickFilterTitle())
            poolQuickFilterTitleView?.let { showView(it) }
        } else {
            poolQuickFilterSticky?.let { hideView(it) }
        }
    }

    /**
     * Records the visibility in FilterVM, then animates whichever address control the current
     * filter style uses.
     */
    fun setAddressFilterVisible(show: Boolean) {
        filterVm.updateAddressVisible(show)
        if (filterVm.isAllFilterStyle()) {
            allAddressLayout.setVisibleAnimated(show)
        } else {
            addressText.setVisibleAnimated(show)
        }
    }

    /**
     * Turns selectedType into the code sent with the highway click event. For example, 4 becomes
     * "1", and any type not listed here, such as 7, becomes "".
     */
    private fun mapRankTypeCode(type: Int): String = when (type) {
        1 -> "0"
        2 -> "4"
        3 -> "5"
        4 -> "1"
        5 -> "7"
        6 -> "6"
        10 -> "2"
        else -> ""
    }

    /**
     * The label is set, then the text is handed to the adapter, then the list is refreshed.
     */
    private fun setTimeFilterText(text: String) {
        timeText.text = text
        // The let returns null unless the adapter is a HitchMatchDriverOrderAdapter, so
        // setTimeOption is skipped for any other adapter or when there is no adapter.
        orderRecycler?.adapter.let { if (it is HitchMatchDriverOrderAdapter) it else null }?.setTimeOption(text)
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
    }

    /**
     * Handles LiveData changes the same way setAddressFilterVisible handles direct calls. A null
     * value is ignored. The observer uses the activity as lifecycle owner.
     */
    private fun observeData() {
        filterVm.addressVisibleData().observe(activity) { value ->
            value?.let {
                filterVm.updateAddressVisible(it)
                if (filterVm.isAllFilterStyle()) {
                    allAddressLayout.setVisibleAnimated(it)
                } else {
                    addressText.setVisibleAnimated(it)
                }
            }
        }
    }

    // ========== Lifecycle ==========

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // These calls are the first access to most of the lazy views and VMs, so the layout must
        // already be set when onCreate runs.
        initEvents()
        initListeners()
        observeData()

        // 初始化快速拼单过滤 sticky view
        poolQuickFilterStickyView?.initView()
        // The clicked id is submitted to FilterVM first. Then FilterVM's selected ids, copied into
        // a Set, and its filter type are pushed into OrderListVM before the refresh is requested.
        poolQuickFilterStickyView?.setOnFilterClick { filterId, filterName ->
            filterVm.submitAction(FilterUIAction.QuickFilterClickAction(filterId))
            filterVm.filterResetFlag().value = false
            orderListVm.updateQuickFilterIds(filterVm.selectedQuickFilterIds().toSet())
            orderListVm.updateQuickFilterType(filterVm.quickFilterType())
            orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
            // The click is logged with the tapped filter's name and a fixed is_carpooling value of
            // "0".
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_QUICK_FILTER_POOL,
                "filterContent" to filterName, "is_carpooling" to "0")
        }
    }

    private fun initEvents() {
        // Only UpdateQuickFilterEvent is handled. An empty filter list hides the sticky container.
        // Otherwise the view is refreshed with the filters and the selected id, and an exposure
        // event is logged.
        observeState(filterVm) { event ->
            when (event) {
                is FilterUISingleEvent.UpdateQuickFilterEvent -> {
                    if (event.filters.isEmpty()) {
                        poolQuickFilterSticky?.let { hideView(it) }
                    } else {
                        poolQuickFilterStickyView?.refresh(event.filters, event.selectedId)
                        // filterContent is the comma-joined contents with null read as empty. For
                        // example, contents "a" and null give "a,".
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_QUICK_FILTER_POOL,
                            "filterContent" to event.filters.joinToString(separator = ",") { it.filterContent.orEmpty() },
                            "is_carpooling" to "0")
                    }
                }
            }
        }
    }

    private fun initListeners() {
        // Points every panel's callback at this card, so picks arrive in selectSortType,
        // selectAddress, selectDate and selectOrderType.
        sortView?.sortCallback = this
        addressList?.selectAddressCallBack = this
        matchDate?.callBack = this
        orderTypeView?.orderCallback = this

        // 排序
        sortText.setOnClickListener {
            // Closes the address list before toggling sort, so at most one of these two panels
            // stays open. The label styles are then read from sortView.isShown after the toggle.
            hideView(addressList)
            setAddressExpanded(false)
            if (sortView.isShown) {
                hideView(sortView)
            } else {
                showView(sortView)
                sortView.startTranslation()
            }
            setSortExpanded(sortView.isShown)
            // The header sort row is restyled when selectedType is 1 or the header is hidden.
            if (filterVm.selectedType == 1 || filterVm.isHeaderHidden()) {
                setHeaderSortExpanded(sortView.isShown)
            }
            // pax_journey_num is built with a string template. If the adapter is not a
            // HitchMatchDriverOrderAdapter, it logs the text "null".
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
                "source" to filterVm.origin,
                "driv_journey_guid" to filterVm.journeyGuid(),
                "driv_route_guid" to "",
                "time_filter" to filterVm.timeFilter(),
                "pax_journey_num" to "${(orderRecycler?.adapter as? HitchMatchDriverOrderAdapter)?.getSingleOrderInfos()?.size}",
                "rank_type" to filterVm.mapIndexToType(filterVm.sortOrder).toString(),
                "destination_label" to (filterVm.discoveryItem?.text ?: ""))
        }

        // 地址
        addressText.setOnClickListener {
            // setSelectedData runs before the list is shown, so the list can mark the current
            // discoveryItem.
            hideView(sortView)
            setSortExpanded(false)
            addressList.setSelectedData(filterVm.discoveryItem)
            if (addressList.isShown) {
                hideView(addressList)
            } else {
                showView(addressList)
            }
            setAddressExpanded(addressList.isShown)
        }

        // 时间筛选弹窗
        timeText.setOnClickListener {
            // The dialog opens on the current selection. Its callback ignores the first argument
            // and applies only the text.
            val dialog = TimeFilterDialog.newInstance(filterVm.selectedTimeFilter())
            dialog.callback = { _, text -> setTimeFilterText(text) }
            dialog.show(fm)
        }

        // matchDate rootClick
        matchDate.rootClick {
            // Collapses the date label and restores the closed header background.
            setDateTimeExpanded(false)
            headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        }

        // sortView rootClick
        sortView.rootClick {
            // In the all-filter style, this returns early after restyling the all-sort label and
            // the header. The match header and plain sort steps below run only in the plain style.
            if (filterVm.selectedType == 1) {
                setHeaderSortExpanded(false)
            }
            if (filterVm.isAllFilterStyle()) {
                setDriverSortExpanded(false)
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
                return@rootClick
            }
            if (filterVm.selectedType == 1) {
                if (!filterVm.isHeaderHidden()) {
                    showView(matchHeader)
                }
                setHeaderSortExpanded(false)
            }
            setSortExpanded(false)
        }

        // addressList rootClick
        addressList.rootClick {
            // If the current item matches the origin item, the label collapses to neutral.
            // Otherwise it stays highlighted with a down arrow. The header background is reset
            // only in the all-filter style.
            if (filterVm.isAllFilterStyle()) {
                if (TextUtils.equals(filterVm.discoveryItem?.text, filterVm.originItem?.text)) {
                    setAllAddressExpanded(false)
                } else {
                    setAllAddressArrowDown()
                }
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
            } else {
                if (TextUtils.equals(filterVm.discoveryItem?.text, filterVm.originItem?.text)) {
                    setAddressExpanded(false)
                } else {
                    setAddressArrowDown()
                }
            }
        }

        // orderTypeView rootClick
        orderTypeView.rootClick {
            // The match header is restored only for selectedType 1. The order label and header
            // background are restored in every case.
            if (filterVm.selectedType == 1) {
                setMatchHeaderExpanded(false)
            }
            setAllOrdersExpanded(false)
            headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        }

        // headerDetail: 拦截点击
        headerDetail.setOnClickListener { }

        // 刷新
        refreshView.setOnClickListener {
            // Starts the pull-to-refresh animation. For selectedType 1, it also closes the sort
            // panel and restores the header area.
            refreshLayout.autoRefresh()
            if (filterVm.selectedType == 1) {
                hideView(sortView)
                setHeaderSortExpanded(false)
                if (!filterVm.isHeaderHidden()) {
                    showView(matchHeader)
                }
            }
        }

        // 全部订单
        allOrdersText.setOnClickListener {
            // The other three panels are closed first. The header turns white while the order-type
            // panel is open.
            hideView(addressList)
            hideView(sortView)
            hideView(matchDate)
            if (orderTypeView.isShown) {
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
                hideView(orderTypeView)
            } else {
                headerView.setBackgroundColor(Color.parseColor("#ffffff"))
                showView(orderTypeView)
                orderTypeView.startTranslation()
            }
            // Every other "all" label is collapsed after the toggle, so only the order-type label
            // can show as expanded.
            setAllOrdersExpanded(orderTypeView.isShown)
            setDateTimeExpanded(false)
            setAllAddressExpanded(false)
            setDriverSortExpanded(false)
            if (filterVm.selectedType == 1) {
                setMatchHeaderExpanded(orderTypeView.isShown)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MATCH_ALL_ORDER,
                "source" to filterVm.origin, "type" to "0")
        }

        // 全部排序
        allSortText.setOnClickListener {
            // Closes the other panels and collapses their labels before toggling sort. The header
            // background follows the sort panel's state.
            hideView(addressList)
            hideView(orderTypeView)
            hideView(matchDate)
            setAllOrdersExpanded(false)
            setDateTimeExpanded(false)
            setAllAddressExpanded(false)
            if (sortView.isShown) {
                hideView(sortView)
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
            } else {
                showView(sortView)
                sortView.startTranslation()
                headerView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // This reads as (!isFromJourney && !isFromTempJourney) || !isEarliestSortEnabled,
            // which is the opposite of the check that shows the earliest entry. So the all-sort
            // label is restyled here only when that entry is absent.
            if (!filterVm.isFromJourney() && !filterVm.isFromTempJourney() || !filterVm.isEarliestSortEnabled()) {
                setDriverSortExpanded(sortView.isShown)
            }
            if (filterVm.selectedType == 1) {
                setHeaderSortExpanded(sortView.isShown)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
                "source" to filterVm.origin,
                "driv_journey_guid" to filterVm.journeyGuid(),
                "driv_route_guid" to "",
                "time_filter" to filterVm.timeFilter(),
                "pax_journey_num" to "${(orderRecycler?.adapter as? HitchMatchDriverOrderAdapter)?.getSingleOrderInfos()?.size}",
                "rank_type" to filterVm.mapIndexToType(filterVm.sortOrder).toString(),
                "destination_label" to (filterVm.discoveryItem?.text ?: ""))
        }

        // 全部地址
        allAddressText.setOnClickListener {
            // Closes sort, order type and date. It collapses their labels before toggling the
            // address list and its label.
            hideView(sortView)
            hideView(orderTypeView)
            hideView(matchDate)
            setAllOrdersExpanded(false)
            setDateTimeExpanded(false)
            setSortExpanded(false)
            // The list is given the current discoveryItem before being shown.
            addressList.setSelectedData(filterVm.discoveryItem)
            if (addressList.isShown) {
                hideView(addressList)
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
            } else {
                showView(addressList)
                headerView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            setAllAddressExpanded(addressList.isShown)
        }

        // 时间选择
        dateTimeText.setOnClickListener {
            // The same closing pattern as the other "all" handlers, applied to the date panel.
            hideView(sortView)
            hideView(orderTypeView)
            hideView(addressList)
            setAllOrdersExpanded(false)
            setSortExpanded(false)
            setAllAddressExpanded(false)
            if (matchDate.isShown) {
                hideView(matchDate)
                headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
            } else {
                showView(matchDate)
                matchDate.startTranslation()
                headerView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            setDateTimeExpanded(matchDate.isShown)
        }

        // 满足条件时展示最早排序入口
        if ((filterVm.isFromJourney() || filterVm.isFromTempJourney()) && filterVm.isEarliestSortEnabled()) {
            // The sort view is told its source type before the earliest entry is shown.
            sortView?.setFromType(16, false)
            earlyTimeLayout?.let { showView(it) }
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_TMP_JOURNET_EARLIEST)
        }

        // Highlights the earliest label, then setSortType(2) stores the sort and refreshes the
        // list. resetSortSelection(true) then clears the regular sort choice so both entries do
        // not look active.
        earlyTimeLayout?.setOnClickListener {
            earlyTimeText?.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            setSortType(2)
            resetSortSelection(true)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
        }

        // The radio is toggled by hand. The new value is stored, and the list is refreshed before
        // logging.
        highwayFilterLayout?.setOnClickListener {
            highwayFeeRadio?.let { button ->
                val checked = !button.isChecked
                button.isChecked = checked
                setHighwayFilter(checked)
                // Sends filterType "1" when now checked and "0" when unchecked. A missing page
                // entry or highway text is logged as "".
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FILTER_SEEK_LIST,
                    hashMapOf(
                        "filterType" to if (checked) "1" else "0",
                        "newFilter" to "0",
                        "filterContent" to (highwayText?.text?.toString() ?: ""),
                        "pageEntry" to (hitchMatchDriverVm.pageEntryData().value ?: "")
                    ))
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_MATCH_DRIVER_SEEK_HIGHWAY,
                    "source" to filterVm.origin,
                    "carpool_before_reply_list_source" to mapRankTypeCode(filterVm.selectedType))
            }
        }
    }

    // ========== Callbacks ==========

    override fun selectAddress(item: HitchDiscoveryItem) {
        // Both branches set the label and pick its style before updateAddressSelection stores the
        // item and refreshes. Only the plain-style branch also submits UpdatePassengerCountAction.
        if (filterVm.isAllFilterStyle()) {
            allAddressText.text = item.text
            // A pick equal to the origin item collapses to neutral. Any other pick stays
            // highlighted with a down arrow.
            if (TextUtils.equals(item.text, filterVm.originItem?.text)) {
                setAllAddressExpanded(false)
            } else {
                setAllAddressArrowDown()
            }
            updateAddressSelection(item)
            headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            addressText.text = item.text
            if (TextUtils.equals(item.text, filterVm.originItem?.text)) {
                setAddressExpanded(false)
            } else {
                setAddressArrowDown()
            }
            updateAddressSelection(item)
            hitchMatchDriverVm.submitAction(HitchMatchDriverUIAction.UpdatePassengerCountAction)
        }
    }

    /**
     * Type and value go into HitchMatchDriverVM, the label is set, the adapter receives the value,
     * and the list is refreshed.
     */
    override fun selectDate(type: Int, dateValue: String) {
        hitchMatchDriverVm.dateTypeData().value = type
        hitchMatchDriverVm.dateValueData().value = dateValue
        dateTimeText.text = dateValue
        headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        orderRecycler?.adapter.let { if (it is HitchMatchDriverOrderAdapter) it else null }?.setTimeOption(dateValue)
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
        // Runs after the label is set. Picking the default date text therefore turns the label
        // neutral, while any other date keeps the highlight color.
        setDateTimeExpanded(false)
    }

    /**
     * The label is set first, so the later setAllOrdersExpanded(false) compares against the new
     * text.
     */
    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        allOrdersText.text = typeText
        setOrderTypeFilter(typeArray)
        // Reads filterVm.selectedOrderTypes() after setOrderTypeFilter has stored the new type
        // array.
        orderRecycler?.adapter.let { if (it is HitchMatchDriverOrderAdapter) it else null }?.updateOrderTypes(filterVm.selectedOrderTypes())
        headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        filterVm.filterResetFlag().value = false
        orderListVm.submitAction(OrderListUIAction.RefreshUIAction(true))
        setAllOrdersExpanded(false)
    }

    /**
     * In selectedType 1, the header sort row gets its closed background back before the label is
     * updated.
     */
    override fun selectSortType(type: Int, sortText: String) {
        if (filterVm.selectedType == 1) {
            headerSortLayout.setBackgroundColor(getContextColor(context, R.color.hitch_color_f5f5f5))
        }
        if (filterVm.isAllFilterStyle()) {
            // The label is set before collapsing, so a pick equal to the default sort text turns
            // the label neutral.
            allSortText.text = sortText
            setDriverSortExpanded(false)
            headerView.setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            this@FilterCard.sortText.text = sortText
            setSortExpanded(false)
        }
        // When the earliest entry is present, a regular pick un-highlights the earliest label. The
        // all-sort label is then forced back to the highlight color, overriding the collapse
        // above.
        if ((filterVm.isFromJourney() || filterVm.isFromTempJourney()) && filterVm.isEarliestSortEnabled()) {
            resetSortSelection(false)
            setDriverSortExpanded(true)
        }
        // Logged before setSortType runs. before_rank_type is read from filterVm.sortOrder and
        // after_rank_type from the picked type.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to filterVm.origin,
            "driv_journey_guid" to filterVm.journeyGuid(),
            "driv_route_guid" to "",
            "before_rank_type" to filterVm.mapIndexToType(filterVm.sortOrder).toString(),
            "after_rank_type" to filterVm.mapIndexToType(type).toString(),
            "time_filter" to filterVm.timeFilter(),
            "pax_journey_num" to "${(orderRecycler?.adapter as? HitchMatchDriverOrderAdapter)?.getSingleOrderInfos()?.size}",
            "destination_label" to (filterVm.discoveryItem?.text ?: ""))
        setSortType(type)
        // After the sort is stored, the adapter receives the option mapped from
        // filterVm.sortOrder.
        orderRecycler?.adapter.let { if (it is HitchMatchDriverOrderAdapter) it else null }?.setSelectedOption(filterVm.mapIndexToType(filterVm.sortOrder))
    }
}
