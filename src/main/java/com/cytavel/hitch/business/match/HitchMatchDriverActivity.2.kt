package com.cytavel.hitch.business.match

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {
        const val MIN_SCROLL_COUNT = 2
        const val TYPE_ONE = 1
        const val SORT_TYPE_DEFAULT = 3
        const val DEFAULT_COLUMN_COUNT = 4
        const val DEFAULT_FROM_TYPE = 2
        const val DEFAULT_PAGE_SIZE = 5
        const val DEFAULT_SIX_COUNT = 6
        const val MAX_PASSENGER_COUNT = 10
        const val LOAD_LIMIT = 15
        const val LIST_MAX_ITEMS = 16
        const val DEFAULT_SOURCE = "0"
        const val FILTER_NEW_SELECTED = "1"
        const val TRUSTEESHIP_ON = "1"
        const val ORDER_TYPE_SINGLE = 1
        const val ORDER_TYPE_ALL = 0

        const val KEY_PASSENGER_DETAIL = "key_pooling_passenger_detail"
        const val KEY_SECOND_PASSENGER_DETAIL = "key_second_pooling_passenger_detail"
        const val KEY_DATA_SELECTED = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"


        const val EXTRA_FROM_PUBLISH = "key_from_publish"
        const val EXTRA_TEMPORARY = "key_temporary"
        const val EXTRA_SELECTED_PAX = "key_selected_pax"
        const val EXTRA_FROM_MAIN_TOP_SEARCH = "key_is_from_driver_main_top_search_view"
        const val EXTRA_PAGE_SOURCE = "key_page_source"
        const val EXTRA_START_ADDRESS = "key_start_address"
        const val EXTRA_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val EXTRA_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"
        const val EXTRA_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"

        const val ANIMATION_DURATION = 450L
    }

    private var fromPublish = false
    private val presenter by lazy { createPresenter(this) }
    private val newDriver by lazy { createNewDriver(this) }
    private fun initListener() {

        tvDiscussPaxNum?.setTypeface(TypefacesTools.getDefaultTypeface(this))

        ivTopBarBg?.apply {
            loadImageUrl("https://resource.cdn.example/hitch_bg_match_top_bar.png")
        }

        sortView.setSortCallback(this)
        addressList.setSelectAddressCallBack(this)
        matchDate.setCallBack(this)
        orderTypeView.setOrderCallback(this)

        ivTopBarLeft.setOnClickListener(::onBackClick)
        tvSort.setOnClickListener(::onSortTextClick)
        tvAddress.setOnClickListener(::onDriverMatchClick)
        tvTime.setOnClickListener(::onTimeTextClick)

        // Tapping an overlay's root hides that overlay and resets its matching header arrow or
        // style, so the header never shows an open state for a hidden overlay.
        matchDate.rootClick {
            matchDate.makeGone()
            updateDateTimeArrow(false)
        }

        sortView.rootClick {
            sortView.makeGone()
            updateAllSortStyle(false)
        }

        addressList.rootClick {
            addressList.makeGone()
            updateAllAddressArrow(false)
        }

        orderTypeView.rootClick {
            orderTypeView.makeGone()
            updateAllOrdersStyle(false)
        }

        // The empty handler means tapping headerDetail's root hides nothing and changes no header
        // state.
        headerDetail.rootClick { }

        tvRefresh.setOnClickListener(::refreshAndHideFilter)
        ivClose.setOnClickListener(::showNotificationTip)
        tvOpen.setOnClickListener(::openSystemSetting)
        ivBackTop.setOnClickListener(::scrollToTopClick)
        tvRightAction.setOnClickListener(::cancelOrderClick)
        ivMessageCenter?.setOnClickListener(::openConversationClick)
        ivMore?.setOnClickListener(::showMorePopupClick)

        clFunctionMore?.setOnClickListener(::showMoreOrderMenuClick)
        tvCommonAutoTakeOrder.setOnClickListener(::onDelayedClick1)
        tvAutoTakeOrder.setOnClickListener(::onDelayedClick2)
        tvAutoTakeOrder2?.setOnClickListener(::onDelayedClick3)
        tvOrderTrusteeship?.setOnClickListener(::onDelayedClick4)
        llWarning?.setOnClickListener(::onDelayedClick5)
        tvDriverMatchAllOrders.setOnClickListener(::onAllOrdersClick)
        llAllOrders?.setOnClickListener(::onAllOrdersLayoutClick)
        tvDriverMatchAllSort.setOnClickListener(::onAllSortClick)
        llSort?.setOnClickListener(::onSortLayoutClick)
        clFilterHighway?.setOnClickListener(::onFilterHighwayClick)

        tvDriverMatchAllAddress.setOnClickListener(::onAllAddressClick)
        tvDriverMatchDateTime.setOnClickListener(::onDateTimeClick)
        // The earliest-time entry appears only for a journey just published or a temporary one,
        // and only when the feature is enabled. In that case the sort view is set up with
        // LIST_MAX_ITEMS (16) and false, and the earliest-time event is uploaded once, here.
        if ((fromPublish || presenter.tempJourney()) && isEarlyTimeEnabled()) {
            sortView?.setFromType(LIST_MAX_ITEMS, false)
            rlEarlyTime?.makeVisible()
            tvEarlyTime2?.makeVisible()
            presenter.uploadEarliestUtb()
        }

        rlEarlyTime?.setOnClickListener(::onEarlyTimeClick)
        tvEarlyTime2?.setOnClickListener(::onEarlyTime2Click)
        llModifyOrder?.setOnClickListener(::onModifyOrderClick)
        llModifyOrder3?.setOnClickListener(::onModifyOrder3Click)

        wxNoticeOnBottomLayout?.findViewById<View>(R.id.wxCloseButton)?.setOnClickListener(::onWxCloseClick)
        wxNoticeOnBottomLayout?.findViewById<View>(R.id.wxOpenButton)?.setOnClickListener(::onWxOpenClick)

        // Setting any listener makes the empty view clickable, so taps on it are consumed instead
        // of reaching the views behind it.
        llEmptyView?.setOnClickListener(::doNothing)

        clDiscussEntrance?.setOnClickListener(::onDiscussEntranceClick)
        clRouteSelect3?.setOnClickListener(::onRouteSelect3Click)
    }

    /*
    * 顶部筛选栏点击“全部”：收起其他筛选浮层，切换订单类型浮层的显示
    * */
    private fun refreshFilterViews() {

        // The other three overlays are hidden first, so at most the order-type overlay is open
        // afterwards.
        addressList.makeGone()
        sortView.makeGone()
        matchDate.makeGone()
        // isShown is read before the toggle, so this branch closes an open order-type overlay and
        // opens a closed one. Closing restores the grey header row and a fully transparent second
        // row; opening turns both white.
        if (orderTypeView.isShown) {
            llFilter1?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            clFilter2?.setBackgroundColor(Color.parseColor("#00ffffff"))
            orderTypeView.makeGone()
        } else {
            llFilter1?.setBackgroundColor(Color.parseColor("#ffffff"))
            clFilter2?.setBackgroundColor(Color.parseColor("#ffffff"))
            orderTypeView.makeVisible()
            // The entry animation runs only when the overlay is being opened.
            orderTypeView.startTranslation()
        }
        // isShown is read again after the toggle, so the "all orders" style follows the overlay's
        // new state. The other three arrows are reset because their overlays were hidden above.
        updateAllOrdersStyle(orderTypeView.isShown)
        updateDateTimeArrow(false)
        updateAllAddressArrow(false)
        updateAllSortStyle(false)
        // Only fromType 1 or 4 ties the filter header's visibility to the order-type overlay;
        // other values leave the header as it is.
        if (fromType == 1 || fromType == 4) {
            updateFilterHeaderVisibility(orderTypeView.isShown)
        }
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            Pair("newFilter", "0"),
            Pair("filterContent", "全部"),
            Pair("pageEntry", presenter.getPageFrom())
        )

    }

    private fun onAutoOrderViewStateShowClick(activity: HitchMatchDriverActivity, view: View) {
        runNoQuickClick {
            activity.autoTakeOrder()
        }
    }

    private fun onAutoOrderViewStateHideClick(activity: HitchMatchDriverActivity, view: View) {
        runNoQuickClick {
            activity.editTrusteeship()
        }
    }

    private fun autoTakeOrder() {
        // While the selection is locked, the auto-take dialog is replaced by the notice dialog.
        if (!isSelectionLocked()) {
            presenter.showAutoTakingOrderDialog()
        } else {
            showNoticeDialog()
        }
    }

    private fun onReCreateOrderClick(activity: HitchMatchDriverActivity, view: View) {
        activity.presenter.reCreateOrder()
    }


    private fun editTrusteeship() {
        // While the selection is locked, the trusteeship dialog is replaced by the notice dialog
        // and no click event is tracked.
        if (!isSelectionLocked()) {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_EDIT_TRUSTEESHIP,
                Pair("isTrusteeship", if (presenter.getOrderTrusteeshipDetailConfig()?.type ?: 0 == 1) "1" else "0"),
                Pair("driv_journey_guid", presenter.getJourneyId())
            )
            showOrderTrusteeshipDialog()
        } else {
            showNoticeDialog()
        }
    }

    private fun selectEarliestSort() {
        tvEarlyTime?.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
        tvEarlyTime2?.apply {
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(
                ContextCompat.getColor(
                    this@HitchMatchDriverActivity,
                    R.color.hitch_color_242629
                )
            )
        }
        // Passes sort type 2, not SORT_TYPE_DEFAULT (3), before the sort UI is reset to match.
        presenter.selectSortType(2)
        resetSortUi(true)
        // Any open sort or order-type overlay is closed so that no popup stays over the list after
        // the earliest sort is chosen.
        if (sortView?.visibility == View.VISIBLE) {
            sortView?.makeGone()
        }
        if (orderTypeView?.visibility == View.VISIBLE) {
            orderTypeView?.makeGone()
        }
        // Two events are sent: the earliest-sort click and a generic filter-bar click labelled
        // "时间".
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_EARLIEST)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            Pair("newFilter", "0"),
            Pair("filterContent", "时间"),
            Pair("pageEntry", presenter.getPageFrom())
        )
    }

}
