package com.cytavel.hitch.business.match

import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideVertically
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.publicbundle.utils.SystemUtils
import kotlinx.android.synthetic.main.hitch_activity_match_driver.*
import kotlinx.coroutines.Job

/**
 * 描述 司机端－约车单列表
 *
 */
class HitchMatchDriverActivity : BaseActivity(),
    HitchImMessageListener,
    HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    companion object {
        const val DEFAULT_PAGE_SIZE = 5

        const val KEY_PASSENGER_DETAIL = "key_pooling_passenger_detail"
        const val KEY_SECOND_PASSENGER_DETAIL = "key_second_pooling_passenger_detail"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val EXTRA_FROM_PUBLISH = "key_from_publish"
        const val EXTRA_TEMPORARY = "key_temporary"
        const val EXTRA_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        /** * 区分从司机 首页顶部搜索框跳转过去的 */
        const val EXTRA_FROM_MAIN_TOP_SEARCH = "key_is_from_driver_main_top_search_view"
        const val EXTRA_PAGE_SOURCE = "key_page_source"
        const val EXTRA_START_ADDRESS = "key_start_address"
        const val KEY_END_ADDRESS = "key_end_address"

        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"

        /**
         * Used when the intent carries no KEY_POOLING_FROM value.
         */
        const val DEFAULT_FROM_TYPE = 2
        const val KEY_DATA_SELECTED = "data_selected"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_IN_CITY = "key_in_city"
    }

    private val presenter by lazy { HitchMatchDriverPresenterImpl(view = this) }

    private var matchJob: Job? = null

    private var hasLoadedOrders = false

    /**
     * Lazy so that the intent is read on first use, not while the activity is being constructed.
     * If the extra is absent the value is DEFAULT_FROM_TYPE (2).
     */
    private val fromType: Int by lazy { intent.getIntExtra(KEY_POOLING_FROM, DEFAULT_FROM_TYPE) }

    private var allAddressItem: HitchDiscoveryItem? = null

    private val adapter: HitchMatchDriverOrderAdapter by lazy { initAdapter() }

    private var currentPage: Int = 0

    /**
     * Each no-argument Handler binds to the looper of the constructing thread, which is the main
     * thread for an activity.
     */
    private val handler = Handler()

    private val handler2 = Handler()

    private val bannerHandler = Handler()

    private var startTime: Long = 0

    /**
     * Runs when the object is constructed, before onCreate, so any time measured from startTime
     * includes activity creation.
     */
    init {
        startTime = System.currentTimeMillis()
    }

    private var hasFilterChanged: Boolean = false

    /**
     * The refresh starts first. Only fromType 1 also collapses the sort panel and restores the
     * filter header, and the header is restored only for non-pooling orders.
     */
    private fun refreshAndHideFilter(view: View) {
        refreshLayout.autoRefresh()
        if (fromType == 1) {
            sortView.gone()
            updateHeaderSortVisibility(sortVisible = false)
            if (!presenter.isPoolingOrder()) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun updateDateTimeArrow(selected: Boolean) {
        if (selected) {
            tvDriverMatchDateTime.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            tvDriverMatchDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray), null)
        } else {
            // The grey colour is restored only while the label still shows the default time
            // option. A non-default choice keeps the highlight colour after the list closes, but
            // the arrow always turns back down.
            if (TextUtils.equals(tvDriverMatchDateTime.text, presenter.getTimeOptionDefaultSelected())) {
                tvDriverMatchDateTime.setTextColor(getContextColor(R.color.hitch_color_333333))
            }
            tvDriverMatchDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    private fun showNotificationTip(view: View) {
        llNotificationTip.slideVertically(800L, false)
    }

    /**
     * 修改全城箭头
     */
    private fun updateAllAddressArrow(selected: Boolean) {
        if (selected) {
            tvDriverMatchAllAddress.setTextColor(getContextColor(R.color.hitch_color_0b82f1))
            tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_up_gray), null)
        } else {
            // Same rule as the date label. If allAddressItem is null, its text is null and matches
            // only a null label, so the highlight colour usually stays.
            if (TextUtils.equals(tvDriverMatchAllAddress.text, allAddressItem?.text)) {
                tvDriverMatchAllAddress.setTextColor(getContextColor(R.color.hitch_color_333333))
            }
            tvDriverMatchAllAddress.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
        }
    }

    private fun openSystemSetting(view: View) {
        SystemUtils.openSystemSetting(this)
    }

    /**
     * While the sort panel is open the header row turns white and the filter header is hidden. On
     * close it returns to f5f5f5, and the header comes back under the same rule as
     * updateFilterHeaderVisibility.
     */
    private fun updateHeaderSortVisibility(sortVisible: Boolean) {
        if (sortVisible) {
            rlHeaderSort.setBackgroundColor(getContextColor(R.color.hitch_color_ffffff))
            llMatchHeader.gone()
            spaceFilterTop?.gone()
            spaceFilterBottom?.gone()
        } else {
            rlHeaderSort.setBackgroundColor(getContextColor(R.color.hitch_color_f5f5f5))
            // The filter header is shown again only for non-pooling orders opened with fromType 1
            // or 4. In every other case it is left in whatever state it already had, not hidden.
            if (!presenter.isPoolingOrder() && (fromType == 1 || fromType == 4)) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun scrollToTopClick(view: View) {
        orderRecycler.smoothScrollToPosition(0)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_HITCH_DRIV_BACKTOTOP,
            "page_id" to "driv_seek_list"
        )
    }

    private fun updateFilterHeaderVisibility(visible: Boolean) {
        if (visible) {
            llMatchHeader.gone()
            spaceFilterTop?.gone()
            spaceFilterBottom?.gone()
        } else {
            if (!presenter.isPoolingOrder() && (fromType == 1 || fromType == 4)) {
                llMatchHeader.visible()
                spaceFilterTop?.visible()
                spaceFilterBottom?.visible()
            }
        }
    }

    private fun cancelOrderClick(view: View) {
        presenter.cancelOrder()
    }

    /**
     * true resets both sort labels to the default text and style and clears the checked sort
     * option. false only restores the early-time labels and leaves the sort selection untouched.
     */
    private fun resetSortUi(clicked: Boolean) {
        if (clicked) {
            tvDriverMatchAllSort?.text = getString(R.string.hitch_match_sort_default)
            tvDriverMatchAllSort?.setTextColor(getContextColor(R.color.hitch_color_333333))
            tvDriverMatchAllSort?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort), null)
            tvSort2?.text = getString(R.string.hitch_match_sort_default)
            tvSort2?.typeface = Typeface.DEFAULT
            tvSort2?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_5A6066))
            ivSortArrow2?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)

            sortView?.clearCheck()
        } else {
            tvEarlyTime?.setTextColor(getContextColor(R.color.hitch_color_333333))
            tvEarlyTime2?.typeface = Typeface.DEFAULT
            tvEarlyTime2?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_5A6066))
        }
    }

    private fun openConversationClick(view: View) {
        HitchConversationListActivity.start(this)
        // im_unread is the unread badge's displayed text, or an empty string when the badge view
        // or its text is null.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to presenter.getJourneyId(),
            "im_unread" to "${tvUnReadMessage?.text?.toString().orEmpty()}"
        )
    }

    private fun showMorePopupClick(v: View) {
        // If ivMore is null, no popup is shown and none of the three events below are logged.
        ivMore?.let {
            HitchPopupWindow.showDriverMatchMore(
                this,
                it,
                ::onPublishMoreClick,
                { cancelOrderClick(it) }
            )
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE, "driv_journey_guid" to presenter.getJourneyId())
            // Both menu entries are logged as exposed every time the popup opens, whether or not
            // they are tapped.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH, "driv_journey_guid" to presenter.getJourneyId())
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL, "driv_journey_guid" to presenter.getJourneyId())
        }
    }

    private fun showMoreOrderMenuClick(view: View) {
        clFunctionMore?.let {
            HitchPopupWindow.showDriverMatchMore2(
                this,
                it,
                listOf(
                    if (presenter.getAutoOrderState() == -1) null else Triple(R.drawable.hitch_icon_match_more_recreate_order2, getString(R.string.hitch_republish), { recreateOrderClick(it) }),
                    Triple(R.drawable.hitch_icon_match_more_cancel_order2, getString(R.string.hitch_order_cancel), { cancelOrderClick(it) })
                )
            )
        }
    }
    private fun onDelayedClick1(view: View) = runNoQuickClick { initListener18Callback1(view).invoke() }

    private fun onDelayedClick2(view: View) = runNoQuickClick { initListener19Callback1(view).invoke() }

    private fun onDelayedClick5(view: View) = runNoQuickClick { initListener22Callback1(view).invoke() }

    private fun onDelayedClick4(view: View) = runNoQuickClick { initListener21Callback1(view).invoke() }

    private fun onDelayedClick3(view: View) = runNoQuickClick { initListener20Callback1(view).invoke() }

}
