package com.cytavel.hitch.business.match

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
    HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback, HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    private var guide: Guide? = null

    /**
     * Created on first use, with this activity passed in both roles.
     */
    private val presenter: HitchMatchDriverPresenterImpl by lazy { HitchMatchDriverPresenterImpl(this, this) }

    /**
     * Intent extras are read lazily on first access. Missing extras fall back to 0, false or an
     * empty string.
     */
    private val auditStatus: Int by lazy { intent.getIntExtra("auditStatus", 0) }

    private val auditType: Int by lazy { intent.getIntExtra("auditType", 0) }

    private val driverType: Int by lazy { intent.getIntExtra("driverType", 0) }

    private val newDriver: Boolean by lazy { intent.getBooleanExtra("newDriver", false) }

    private val infoGuid: String by lazy { intent.getStringExtra("infoGuid") ?: "" }

    override fun resetMatchState() {
        // With no items yet, the loading block replaces the list. Otherwise the list is shown and
        // a refresh is triggered.
        if (orderAdapter.data.isEmpty()) {
            findViewById<LinearLayout>(R.id.llLoading).makeVisible()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeGone()
        } else {
            findViewById<LinearLayout>(R.id.llLoading).makeGone()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun updateOrderCount(count: Int) {
        // The total row and the refresh text are mutually exclusive. Once a count arrives, the
        // total row is hidden.
        findViewById<LinearLayout>(R.id.llTotal).makeGone()
        findViewById<TextView>(R.id.tvRefresh).makeVisible()
        findViewById<TextView>(R.id.tvRefresh).text = buildDiscoverSpanny(this@HitchMatchDriverActivity, count)
    }

    // state: -1 hides the auto take order views, 0 and 2 show auto take order, 1 shows order trusteeship
    override fun updateItemState(state: Int, isRequesting: Boolean) {
        // Any state other than -1, 0, 1 or 2 changes nothing. Lookups use ?. except llFunction1,
        // which must exist in every layout this runs with.
        when (state) {
            -1 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
                findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                    text = getString(R.string.hitch_republish)
                    setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                }
                // Each branch replaces the llFunction1 listener, so only the handler of the latest
                // state is active.
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onReCreateOrderClick(this, it)
                }
            }
            0, 2 -> {
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                // The loading indicator is shown only while a request is in progress.
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isRequesting)
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderViewStateHideClick(this, it)
                }
            }
            1 -> {
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.text = if (isRequesting) "\u6258\u7ba1\u4e2d" else "\u8ba2\u5355\u6258\u7ba1"
                findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
                findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(isRequesting)
                findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                // Exposure is tracked on every call with state 1. isTrusteeship is "1" only when
                // the config type is 1, and a null config gives "0".
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EDIT_TRUSTEESHIP, "isTrusteeship" to if (presenter.orderTrusteeshipDetailConfig?.type == 1) "1" else "0", "driv_journey_guid" to presenter.journeyId)

                // isRequesting picks the blue icon and 0083ff text over the black icon and 242629
                // text.
                if (isRequesting) {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                    findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                        text = "\u6b63\u5728\u6258\u7ba1"
                        setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_0083ff))
                    }
                } else {
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                    findViewById<TextView>(R.id.tvFunction1Name)?.apply {
                        text = "\u8ba2\u5355\u6258\u7ba1"
                        setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_242629))
                    }
                }
                findViewById<LinearLayout>(R.id.llFunction1).setOnClickListener {
                    onAutoOrderViewStateShowClick(this, it)
                }
            }
        }
    }

    override fun showShareCard(cardDetail: MatchOrderShareCardEntity) {
        // Inserts at the position the card carries, so cardDetail.index must lie within 0..size of
        // the list. Each call adds another type 5 entry.
        orderAdapter.data.add(cardDetail.index, HitchMatchDriverEntity(type = 5, orderShareCard = cardDetail))
        orderAdapter.notifyDataSetChanged()
    }

    override fun showAutoReceiveFollowDialog(item: WechatNoticeItem?) {
        val dialog = HitchAutoReceiveFollowWechatDialog.newInstance(item)
        // Following triggers the presenter's auto receive order change.
        dialog.setFollowCallback {
            presenter.changeAutoReceiveOrder(this@HitchMatchDriverActivity)
        }
        dialog.show(supportFragmentManager)
    }


    override fun showTipText(text: String) {
        // The same text goes to the header and the adapter, and the countdown is then stopped.
        findViewById<TextView>(R.id.tvTime).text = text
        orderAdapter.setTimeText(text)
        stopCountDown()
    }


    override fun showRouteDetail(journeyId: String?, startAddr: HitchRouteAddr?, endAddr: HitchRouteAddr?, orderType: Int, passengerCount: Int, vehicleLicensePlateNum: String, vehicleModelName: String, vehicleColor: String, tags: List<Int>?) {
        // isOpenMultiType decides which header renderer draws the route.
        if (presenter.isOpenMultiType) {
            refreshMatchHeader(journeyId, startAddr, endAddr, orderType, passengerCount, vehicleLicensePlateNum, vehicleModelName, vehicleColor, tags)
        } else {
            refreshMatchHeaderForDriver(journeyId, startAddr, endAddr, orderType, passengerCount, vehicleLicensePlateNum, vehicleModelName, vehicleColor, tags)
        }
    }

    override fun showOrderDialog(startAddress: String, endAddress: String, date: String, count: Int) {
        val newStartName: String?
        val newEndName: String?
        if (startAddress.length > 8 && endAddress.length > 8) {
            newStartName = startAddress.truncateWithEllipsis(8)
            newEndName = endAddress.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startAddress.length > 8) {
            // Width left for the start address is the row width minus the measured end text minus
            // 42dp, with a missing view or paint counted as 0. For example, a 600px row, a 200px
            // end text and 42dp at density 3 (126px) leave 274px.
            val validEnd = findViewById<LinearLayout>(R.id.llAddress)?.width.let { it ?: 0 } - findViewById<TextView>(R.id.tvEndAddress2)?.paint?.measureText(endAddress)?.toInt().let { it ?: 0 } - DeviceUtil.dp2px(this@HitchMatchDriverActivity, 42f)
            // A width of zero or less is not applied, so the start view keeps whatever maxWidth it
            // had before.
            validEnd.takeIf {
                it > 0
            }?.let { width ->
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = width
            }
            newStartName = startAddress
            newEndName = endAddress
        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
            newStartName = startAddress
            newEndName = endAddress
        }
        // An empty name leaves the previous text in place. The "3" views below always get the
        // full, untruncated names, even when empty.
        newStartName?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvStartAddress2)?.text = it
        }
        newEndName?.takeIf { it.isNotEmpty() }?.let {
            findViewById<TextView>(R.id.tvEndAddress2)?.text = it
        }
        findViewById<TextView>(R.id.tvStartAddress3)?.text = startAddress
        findViewById<TextView>(R.id.tvEndAddress3)?.text = endAddress

        // The date must match "yyyy-MM-dd HH:mm". If parsing fails, the exception is swallowed and
        // both date views keep their old text.
        try {
            val dateTime = HitchDateUtils.parseDateTime(date, "yyyy-MM-dd HH:mm").millis
            val realDate =  HitchDateUtils.formatDateTimeWithRelativeDay(dateTime)
            findViewById<TextView>(R.id.tvDate2)?.text = realDate
            findViewById<TextView>(R.id.tvDate3)?.text = realDate
        } catch (e: Exception) {
        }
        // A count of zero or less leaves both count views unchanged.
        count.takeIf {
            it > 0
        }?.let {
            findViewById<TextView>(R.id.tvPeopleCount2)?.text = this@HitchMatchDriverActivity.getString(R.string.hitch_passenger_count, it)
            findViewById<TextView>(R.id.tvPeopleCount3)?.text = this@HitchMatchDriverActivity.getString(R.string.hitch_driver_count_new, it)
        }
    }

    companion object {
        const val FROM_TYPE_0 = "0"
        const val FROM_TYPE_1 = "1"
        const val KEY_POOLING_PASSENGER_DETAIL = "key_pooling_passenger_detail"
        const val FROM_TYPE_2 = "2"
        const val DATA_SELECTED = "data_selected"
        const val ANIMATION_DURATION = 450L
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_LINE_START_TIME = "key_line_start_time"
        const val KEY_LINE_PEOPLE_COUNT = "key_line_people_count"
        const val KEY_LINE_SHOW_TOMORROW = "key_line_show_tomorrow"
        const val KEY_DEST_PASSENGER_START_TIME = "keyt_dest_passenger_start_time"
        const val TYPE_1 = 1
        const val TYPE_2 = 2
    }
}
