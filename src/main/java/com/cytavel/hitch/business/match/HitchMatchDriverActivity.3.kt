package com.cytavel.hitch.business.match

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.util.Spanny
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack
        , HitchMatchDateView.Callback,
        HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {
    private var fromPublish = false

    private var matchJob: Job? = null

    private val presenter: HitchMatchDriverPresenterImpl by lazy { HitchMatchDriverPresenterImpl(this, this) }

    // The value falls back to 1 when the extra is absent. It is read lazily, so the first access
    // must happen after the intent is available.
    private val fromType: Int by lazy { intent.getIntExtra("key_from_type", 1) }

    private val adapter: HitchMatchDriverOrderAdapter by lazy { HitchMatchDriverOrderAdapter(this) }

    // The no-argument Handler binds to the looper of the thread that constructs the activity.
    private val handler = Handler()

    private val driverType: Int by lazy { intent.getIntExtra("key_driver_type", 0) }

    // This is captured when the activity object is constructed, not when the page is shown.
    private var pageEnterTime = System.currentTimeMillis()

    private fun refreshSortView(){
        // The other dropdown panels are closed first so that only the sort panel can be open.
        findViewById<HitchMatchAddressListView>(R.id.addressList).makeGone()
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).makeGone()
        findViewById<HitchMatchDateView>(R.id.matchDate).makeGone()
        updateAllOrdersStyle(false)
        updateDateTimeArrow(false)
        updateAllAddressArrow(false)

        // This toggles the sort panel. The filter bar background goes white while the panel is
        // open and returns to grey and transparent when it closes.
        if(findViewById<HitchMatchSortView>(R.id.sortView).isShown){
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<HitchMatchSortView>(R.id.sortView).makeVisible()
            findViewById<HitchMatchSortView>(R.id.sortView).startTranslation()
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_RANK_TYPE,
                "newFilter" to "0",
                "filterContent" to "智能排序弹窗",
                "pageEntry" to presenter.getPageFrom()
            )
        }
        // Sort styling is skipped only when isTempMatch() is true and the page came from
        // publishing or is a temp journey; every other case restyles from the sort view's new
        // visibility.
        if((!fromPublish && !presenter.tempJourney()) || !isTempMatch()){
            updateAllSortStyle(findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }

        // The arrow follows the sort view's visibility after the toggle and the weight of tvSort2.
        // A typeface that is neither DEFAULT nor DEFAULT_BOLD leaves the arrow unchanged.
        if(findViewById<HitchMatchSortView>(R.id.sortView).isShown){
            if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_grey)
            } else if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT_BOLD){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_up_black)
            }
        } else {
            if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            } else if(findViewById<TextView>(R.id.tvSort2)?.typeface == Typeface.DEFAULT_BOLD){
                findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
            }
        }

        // The header sort row is synced only for entry types 1 and 4.
        if(fromType == 1 || fromType == 4){
            updateHeaderSortVisibility(findViewById<HitchMatchSortView>(R.id.sortView).isShown)
        }

        // When the order list is null, the size becomes Int? and toString() sends the text "null",
        // not "0".
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to getPoolingSource(),
            "driv_journey_guid" to presenter.getJourneyId(),
            "driv_route_guid" to presenter.getLineId(),
            "time_filter" to presenter.getLastTimeOptionSelected(),
            "pax_journey_num" to getOrderList()?.size.toString(),
            "rank_type" to presenter.getUbtRankSort().toString(),
            "destination_label" to (presenter.getSelectedAddressItem()?.text ?: "")
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_FILTER_BAR_ITEM_CLICK,
            "newFilter" to "0",
            "filterContent" to "智能排序",
            "pageEntry" to presenter.getPageFrom()
        )
    }

    private fun checkTrusteeshipAndAlter() {
        // A journey is blocked if any passenger bargain on it has status 2. Null bargain lists
        // count as no match, not as an error.
        val trusteeOrder = HitchDriverDiscussFareManager.instance.getBargainListLiveData().value?.driverBargainOrderList?.find {
            it.driverJourneyGuid == presenter.getJourneyId() && it.paxBargainOrderList?.map { it.bargainStatus }?.contains(2) ?: false
        }
        when {
            trusteeOrder != null -> {
                toast("请先处理协商中订单")
                return
            }
            presenter.getOrderTrusteeshipDetailConfig()?.type == 1 -> {
                toast(getString(R.string.hitch_stop_order_trusteeship_to_modify))
                return
            }
            else -> {
                openPublishDriver()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_ALTER_JOURNEY, "driver_journey_guid" to presenter.getJourneyId())
            }
        }
    }

    private fun isTrusteeshipMode() = getMatchState() == 3
    // Selection is locked for trusteeship type 2 in every case. For any type other than 1, it is
    // also locked when match mode is 1, match state is 3 and the match is not a line route match.
    private fun isSelectionLocked() = getTrusteeshipType() == 2 || (getTrusteeshipType() != 1 && getMatchMode() == 1 && getMatchState() == 3 && !isLineRouteMatch())

    /**
     * Shows the audit dialog that fits the current trusteeship type.
     */
    private fun showNoticeDialog() {
        // Only trusteeship types 0, 2 and 4 show a dialog; other types show nothing.
        // allowTrusteeship is true only when the match state is 3.
        when (getTrusteeshipType()) {
            0 -> showAuditingDialog(mContext = this, allowTrusteeship = isTrusteeshipMode())
            2 -> showAuditFailDialog(mContext = this, allowTrusteeship = isTrusteeshipMode()) { openFailReasonPage() }
            4 -> showAddAuditDialog(mContext = this) { jumpToAddAudit() }
            else -> {}
        }
    }

    private fun jumpToAddAudit() {
        // If coroutine is null, the call does nothing and no audit page opens.
        coroutine?.launch {
            presenter.jumpToAddAudit()
        }
    }

    private fun checkZmAndJumpToEditAudit() {
        coroutine?.launch {
            presenter.checkZmAndJumpToEditAudit()
        }
    }

    private fun openFailReasonPage() {
        // Missing city code or city name is sent as an empty string, not null.
        openWebPage("aggregate-page/fail-reason", listOf(
                "cityCode" to (LocationManager.getInstance().getCityCode4() ?: ""),
                "cityName" to (LocationManager.getInstance().getCity() ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10", "noIntroduce" to "1"))
    }

    private fun styleAddressView() {
        findViewById<TextView>(R.id.tvAddress).setTextColor(getContextColor(this, R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_ic_match_triangle_down), null)
    }

    private fun styleAllAddressView() {
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getContextColor(this, R.color.hitch_color_0b82f1))
        findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.hitch_arrow_down_gray), null)
    }

    // Maps the entry type to the source value sent with tracking events
    private fun getPoolingSource(): String {
        // Pooling source 1 overrides the entry type, so it always maps to "10". For entry type 1,
        // pooling source 2 gives "7" and anything else gives "1". Unknown entry types give "-1".
        if(presenter.getPoolingFrom() == 1){
            return "10"
        } else {
            return when (fromType) {
                1 -> {
                    if(presenter.getPoolingFrom() == 2) "7" else "1"
                }
                2 -> {
                    "2"
                }
                3 -> {
                    "3"
                }
                4 -> {
                    "4"
                }
                5 -> {
                    "5"
                }
                6 -> {
                    "6"
                }
                else -> "-1"
            }
        }
    }

    /**
     * 构造Spanny
     */
    private fun buildDiscoverSpanny(context: Context, newPassengerCount: Int): Spanny {
        val spanny = Spanny()
        // Every segment uses 12 dp text, because the second AbsoluteSizeSpan argument makes the
        // size density-independent.
        spanny.append(
                "发现", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_666666
                )
        )
        )
        // The count is capped for display, so 150 shows "99+" and 99 shows "99".
        spanny.append(
                if (newPassengerCount > 99) "99+" else "$newPassengerCount",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(context, R.color.hitch_color_0b82f1))
        )
        spanny.append(
                "位新乘客，", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_666666
                )
        )
        )
        spanny.append(
                "点击刷新", AbsoluteSizeSpan(12, true), ForegroundColorSpan(
                getContextColor(
                        context, R.color.hitch_color_0b82f1
                )
        )
        )
        return spanny
    }

    companion object {
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"

        const val KEY_POOLING_FROM = "key_pooling_from"
        const val EXTRA_FROM_PUBLISH = "key_from_publish"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val EXTRA_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val EXTRA_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"

        const val TYPE_ONE = 1
        const val TYPE_TWO = 2
        const val DEFAULT_COLUMN_COUNT = 4

        const val VALUE_TWO = "2"
        const val VALUE_THREE = "3"
        const val DATA_SELECTED = "data_selected"
        const val ANIMATION_DURATION = 450L
        const val EXTRA_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"

        /**
         * A positive second fetches with a callback that hands the same count to
         * retryMatchListAction. Zero or negative does one plain fetch. The package order list is
         * refreshed in both branches for temp journeys or entry type 4.
         */
        private fun retryMatchList(second: Int, activity: HitchMatchDriverActivity) {
            if (second > 0) {
                activity.presenter.getMatchPageData2(callback = {
                    retryMatchListAction(activity, second)
                })
            } else {
                activity.presenter.getMatchPageData2()
            }
            if (activity.presenter.tempJourney() || activity.fromType == 4) {
                activity.presenter.getPackageOrderList()
            }
        }
    }

}
