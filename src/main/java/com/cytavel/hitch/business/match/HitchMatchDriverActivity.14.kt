package com.cytavel.hitch.business.match

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.temp.HitchDriverTempMatchActivity
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.publicbundle.utils.DeviceUtil
import org.jetbrains.anko.startActivity

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    private var fromPublish = false
    private var allAddressItem: HitchDiscoveryItem? = null
    /**
     * Created with no looper argument, so it binds to the thread that builds the activity.
     */
    private val handler = Handler()
    private var enterTime = System.currentTimeMillis()

    override fun selectAddress(item: HitchDiscoveryItem) {
        if (presenter.isOpenMultiType) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).text = item.text
            // Picking the "all" entry turns the highlight off; any other destination is shown as
            // an active filter.
            if (TextUtils.equals(item.text, allAddressItem?.text)) {
                updateAllAddressArrow(false)
            } else {
                styleAllAddressView()
            }
            presenter.selectAddress(item)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvAddress).text = item.text
            if (TextUtils.equals(item.text, allAddressItem?.text)) {
                updateAddressIcon(false)
            } else {
                styleAddressView()
            }
            presenter.selectAddress(item)
            // Only the single-filter layout shows an empty header, driven by the count of the
            // chosen item.
            showEmptyHeader(item.count)
        }
    }

    override fun selectDate(type: Int, dateValue: String) {
        // The presenter is given both the type and the label before the UI and adapter change, so
        // later sort tracking logs the new time filter.
        presenter.timeOptionSelected = type
        presenter.lastTimeOptionSelected = dateValue
        findViewById<TextView>(R.id.tvDriverMatchDateTime).text = dateValue
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        orderAdapter.updateDateValue(dateValue)
        // A manual filter change stops any running countdown.
        stopCountDown()
        updateDateTimeArrow(false)
    }

    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        findViewById<TextView>(R.id.tvDriverMatchAllOrders).text = typeText
        // The second order label shows only "全部" for any text starting with it, so a longer "全部…"
        // label still fits.
        findViewById<TextView>(R.id.tvAllOrder2)?.text = if (typeText.startsWith("全部")) "全部" else typeText
        // The presenter must take the new types before the adapter reads multiOrderType and
        // selectTypeArray back from it.
        presenter.selectOrderType(typeArray)
        orderAdapter.updateOrderType(presenter.multiOrderType, presenter.selectTypeArray)
        findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
        findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        // Clears the drop-down flag so the reload from this selection is not treated as a
        // pull-to-refresh.
        presenter.fromDropDownRefresh = false
        stopCountDown()
        updateAllOrdersStyle(false)
    }

    override fun selectSortType(type: Int, sortText: String) {
        if (getFromType() == 1) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getContextColor(R.color.hitch_color_f5f5f5))
        }
        if (presenter.isOpenMultiType) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort).text = sortText
            findViewById<TextView>(R.id.tvSort2)?.text = sortText
            updateAllSortStyle(false)
            findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#f8f8f9"))
            findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
        } else {
            findViewById<TextView>(R.id.tvSort).text = sortText
            updateSortIcon(false)
        }
        // For a publish or temp journey that needs a sort refresh, the sort UI is reset first and
        // then re-highlighted; swapping these two calls would leave the sort label unstyled.
        if ((fromPublish || presenter.tempJourney()) && shouldSortRefresh()) {
            resetSortUi(false)
            updateAllSortStyle(true)
        }
        findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_black)
        // Both trackClick calls must stay before presenter.selectSortType(type):
        // "before_rank_type" reads the presenter's current sort, so moving them after would log
        // the new sort twice. A null order list is logged as the text "null", and no selected
        // address as "".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to getPoolingSource(),
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId,
            "before_rank_type" to presenter.getUbtRankSort().toString(),
            "after_rank_type" to presenter.getUbtRankSort(type).toString(),
            "time_filter" to presenter.lastTimeOptionSelected,
            "pax_journey_num" to getOrderList()?.size.toString(),
            "destination_label" to (presenter.selectedAddressItem?.text ?: "")
        )
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_SEEK_RANK_TYPE,
            "newFilter" to "0",
            "filterContent" to sortText,
            "pageEntry" to presenter.pageFrom
        )
        // The adapter is refreshed from the presenter only after the presenter has taken the new
        // type, so it gets the new sort.
        presenter.selectSortType(type)
        orderAdapter.updateRankSort(presenter.getUbtRankSort())
    }

    companion object {

        const val FROM_TYPE_TRANSIT_LINE = 4
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVERY_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val DEFAULT_FROM_TYPE = 2

        /**
         * The passenger's own type becomes the from-type; KEY_POOLING_FROM 1 marks this entry, and
         * startPooling passes 2.
         */
        fun startWithPax(context: Context, selectedPax: MatchDriverInfo) {
            context.startActivity<HitchMatchDriverActivity>(
                    "key_from_type" to selectedPax.type,
                    KEY_JOURNEY_DRIVER_GUID to selectedPax.driverGuid,
                    "key_selected_pax" to selectedPax,
                    KEY_POOLING_FROM to 1)
        }

        /**
         * 拼车场景
         */
        fun startPooling(context: Context, driverJourneyId: String, paxJourney: DriverPaxJourney, subPassengerDetail: DriverPaxJourney? = null) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to 1,
                KEY_JOURNEY_DRIVER_GUID to driverJourneyId,
                "key_pooling_passenger_detail" to paxJourney,
                "key_second_pooling_passenger_detail" to subPassengerDetail,
                KEY_POOLING_FROM to 2
            )
        }

        /**
         * 临时行程
         */
        fun startTempMatch(context: Context, driverJourneyId: String, isOpenInCity: Boolean = false,
                           from: Int = 1, showTomorrow: Boolean = false, sourceType: String = "3", showTempTips: Boolean = false, autoRefreshTempMatch:Boolean = false) {
            // Does not open this activity; temp journeys are handled by
            // HitchDriverTempMatchActivity.
            HitchDriverTempMatchActivity.start(
                context, driverJourneyId, isOpenInCity, from, showTomorrow, sourceType, showTempTips, autoRefreshTempMatch)
        }

        fun startWithAddresses(context: Context, startAddress: HitchRouteAddr? = null, endAddress: HitchRouteAddr? = null,
                               fromType: Int = 5,
                               destJourneyStartTime: String = "") {
            // Extra keys must match the strings read on the receiving side character for
            // character.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                "key_start_address" to startAddress,
                KEY_END_ADDRESS to endAddress,
                "keyt_dest_passenger_start_time" to destJourneyStartTime)
        }

        fun startWithLine(context: Context, lineId: String, fromType: Int = 1) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_LINE_ID to lineId)
        }

        /**
         * 线路匹配
         * @param journeyLineId  司机行程线路id
         * @param inCity         是否是同城行程
         * @param start          起点
         * @param end            终点
         * @param selectedWeek   按照周发单司机可选的周几出发选项
         * @param timeStamp  最晚出发时间
         * @param type 是否展示明天
         * @param peopleCount 人数
         */
        fun startForLineRoute(context: Context,
                              journeyLineId: String,
                              inCity: Boolean,
                              start: HitchRouteAddress?,
                              end: HitchRouteAddress?,
                              selectedWeek: List<Int>?,
                              timeStamp: String?,
                              type: Boolean = false,
                              peopleCount: Int) {
            // Always opens with FROM_TYPE_TRANSIT_LINE (4), whatever the caller's context.
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to FROM_TYPE_TRANSIT_LINE,
                KEY_JOURNEY_LINE_ID to journeyLineId,
                "key_in_city" to inCity,
                "key_start_address" to start,
                KEY_END_ADDRESS to end,
                KEY_SELECTED_WEEKS to selectedWeek,
                KEY_LINE_START_TIME to timeStamp,
                "key_line_show_tomorrow" to type,
                "key_line_people_count" to peopleCount
            )
        }

        fun startFromDiscovery(context: Context, journeyIdList: HitchDiscoveryInfo, selectedItem: HitchDiscoveryItem, fromType: Int) {
            context.startActivity<HitchMatchDriverActivity>(
                "key_from_type" to fromType,
                KEY_JOURNEY_DISCOVERY_ID to journeyIdList,
                "data_selected" to selectedItem)
        }
    }

    /**
     * 司机匹配乘客预览卡片
     */
    class SpaceItemDecoration(var context: Context, var type:Int, var match:Boolean = false) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The position can be RecyclerView.NO_POSITION (-1) for a view being removed; such a
            // view gets only the bottom gap.
            val position = parent.getChildAdapterPosition(view)
            val space = DeviceUtil.dp2px(context, 10f)
            // In match mode the first card gets no bottom gap; every other card is spaced 10dp
            // below, for example 30px at density 3.
            if (!match || position != 0) {
                outRect.bottom = space
            }
            if (position == 0) {
                // With type 1 the first card sits flush with the top; otherwise it gets the same
                // 10dp gap.
                outRect.top = if (type == 1) 0 else space
            }
        }
    }

    /**
     * 线路司机匹配预览卡片
     */
    class PackageOrderItemDecoration(var context: Context, var type:Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val space = DeviceUtil.dp2px(context, 10f)
            // Each card gets a right gap, and only the first also gets a left one, so cards are
            // 10dp apart rather than 20dp.
            outRect.right = space
            if (position == 0) {
                outRect.left = space
            }
        }
    }


}
