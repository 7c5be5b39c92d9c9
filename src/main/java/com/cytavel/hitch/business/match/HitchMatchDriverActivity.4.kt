package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.truncateWithEllipsis
import com.cytavel.hitchplatform.widget.guideview.Guide
import com.cytavel.publicbundle.utils.DeviceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import java.util.UUID

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val KEY_DATA_SELECTED = "data_selected"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"

        const val SORT_TYPE_DEFAULT = 3
        const val DEFAULT_PAGE_SIZE = 5
    }

    private var expandableView: View? = null
    private var recyclerView: RecyclerView? = null
    private var autoTakingOn = false
    private var guide: Guide? = null
    private var bannerClosed = false
    private var modifyOrderTipPopup: PopupWindow? = null
    private var heightAnimator: ValueAnimator? = null

    private fun bindOrderInfo(
        orderTime: Long,
        recommendOrigin: HitchRouteAddr?,
        recommendDest: HitchRouteAddr?,
        passengerCount: Int,
        orderTitle: String,
        packageImgUrl: String,
        orderDesc: String
    ) {
        findViewById<TextView>(R.id.tvDate).text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvStartAddress).text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress).text = recommendDest?.shortAddr
        findViewById<TextView>(R.id.tvPeopleCount).text = getString(R.string.hitch_passenger_count, passengerCount)

        findViewById<View>(R.id.viewDivider).makeGone()
        findViewById<TextView>(R.id.tvPoolingStatus).makeGone()
        // Posted so refreshAddressLayout runs after the new address texts have been laid out and
        // their widths are known.
        findViewById<LinearLayout>(R.id.llStartAddress).post {
            refreshAddressLayout()
        }
        // 透明头部信息
        findViewById<TextView>(R.id.tvStartAddress2)?.text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress2)?.text = recommendDest?.shortAddr
        val startAddressText = recommendOrigin?.shortAddr ?: ""
        val endAddressText = recommendDest?.shortAddr ?: ""
        // Only the second header gets this width handling. The 8-character limit applies to both
        // texts at once, and after truncation the start text's width cap is lifted.
        val textSizeExceededLimit = startAddressText.length > 8 && endAddressText.length > 8
        if (textSizeExceededLimit) {
            // 起终点都超过8个字时只展示8个字符
            findViewById<TextView>(R.id.tvStartAddress2)?.text = startAddressText.truncateWithEllipsis(8)
            findViewById<TextView>(R.id.tvEndAddress2)?.text = endAddressText.truncateWithEllipsis(8)
            // maxWidth may have been capped by an earlier call on this reused view, so it is reset
            // here and in the last branch.
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        } else if (startAddressText.length > 8) {
            // 仅起点超过8字展示，计算文本展示区域
            val llAddressWidth = findViewById<LinearLayout>(R.id.llAddress)?.width ?: 0
            // The end text is measured in full because it is not shortened in this branch.
            val endAddressWidth = findViewById<TextView>(R.id.tvEndAddress2)?.paint?.let {
                it.measureText(recommendDest?.shortAddr ?: "").toInt()
            } ?: 0
            // The start text gets whatever width is left. For example, a 600px row, a 200px end
            // text and 42dp at density 3 (126px) leave 274px. If the row has not been laid out yet
            // its width reads as 0, the result is negative, and the previous maxWidth is kept.
            val availableWidth =
                llAddressWidth - endAddressWidth - DeviceUtil.dip2px(this, 42f)
            if (availableWidth > 0) {
                findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = availableWidth
            }

        } else {
            findViewById<TextView>(R.id.tvStartAddress2)?.maxWidth = Int.MAX_VALUE
        }

        findViewById<TextView>(R.id.tvDate2)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvPeopleCount2)?.text = getString(R.string.hitch_passenger_count, passengerCount)

        findViewById<TextView>(R.id.tvStartAddress3)?.text = recommendOrigin?.shortAddr
        findViewById<TextView>(R.id.tvEndAddress3)?.text = recommendDest?.shortAddr
        findViewById<TextView>(R.id.tvDate3)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(orderTime)
        findViewById<TextView>(R.id.tvPeopleCount3)?.text = getString(R.string.hitch_driver_count_new, passengerCount)

    }

    // 展开/收起动画：同步更新占位视图和列表的高度
    private fun onHeightAnimatorUpdate(animator: ValueAnimator) {
        // Values that are null or not Float are ignored, so the animator must be a float animator.
        if (animator.animatedValue != null && animator.animatedValue is Float) {
            val height = (animator.animatedValue as Float).toInt()
            (expandableView?.layoutParams as? LinearLayout.LayoutParams)?.let { params ->
                params.height = height
                expandableView?.layoutParams = params
            }
            recyclerView?.let { view ->
                val params = view.layoutParams as LinearLayout.LayoutParams
                params.height = height
                view.layoutParams = params
            }
            recyclerView?.adapter?.notifyDataSetChanged()
            // The reference is dropped once the animation reaches its end value, so the next
            // expand or collapse starts from a fresh animator.
            if (animator.animatedFraction == 1.0f) {
                heightAnimator = null
            }
        }
    }

    private fun onAutoTakingOrderBtnClick(view: View) {
        runNoQuickClick { onAutoTakingOrderClick() }
    }

    private fun onItemChildClick(quickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.ivAvatar -> onAvatarClick(position)
            R.id.ivMoreHelp -> onMoreHelpClick(position)
            R.id.tvCardCancel -> runNoQuickClick { onCardCancelClick(position) }
            R.id.tvAddRouteQuick -> runNoQuickClick { onAddRouteQuickClick() }
            R.id.tvOrderShareButton -> runNoQuickClick { onOrderShareClick() }
            R.id.tvOrderShareClose -> runNoQuickClick { onOrderShareCloseClick(position) }
            R.id.ivClose -> runNoQuickClick { onCardCloseClick(position) }
            R.id.closeBannerIv -> {
                // 关闭banner：移除类型为7的条目
                adapter.setNewData(adapter.data.filter { it.type != 7 })
                bannerClosed = true
            }
        }
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so a refresh
        // gesture does not compete with collapsing the header.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).isEnabled = verticalOffset >= 0
        if (presenter.isModifyOrderCase) {
            val llOrderInfo2 = findViewById<LinearLayout>(R.id.llOrderInfo2)
            if (llOrderInfo2 != null && llOrderInfo2.isVisible()) {
                val tvStatus = findViewById<TextView>(R.id.tvStatus)
                // The status text has scrolled fully out once its height plus the negative offset
                // drops below zero. For example, a height of 60 and an offset of -61 give -1. The
                // status then moves into the top bar title and the bar turns opaque white.
                if ((tvStatus?.height ?: 0) + verticalOffset < 0) {
                    findViewById<TextView>(R.id.tvTitle2)?.let {
                        it.text = findViewById<TextView>(R.id.tvStatus)?.text
                    }
                    findViewById<ImageView>(R.id.ivTopBarBg)?.makeGone()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#ffffff"))
                } else {
                    findViewById<TextView>(R.id.tvTitle2)?.text = ""
                    findViewById<ImageView>(R.id.ivTopBarBg)?.makeVisible()
                    findViewById<RelativeLayout>(R.id.main_rlt)?.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }
            val llMatchHeader = findViewById<View>(R.id.llMatchHeader)
            // Here the check is <= 0, so the filter bars turn white as soon as the header is
            // exactly scrolled away.
            if ((llMatchHeader?.height ?: 0) + verticalOffset <= 0) {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_f8f9fa_radius_8_highway)
            } else {
                findViewById<LinearLayout>(R.id.llFilter1)?.setBackgroundColor(Color.parseColor("#F5F5F5"))
                findViewById<ConstraintLayout>(R.id.clFilter2)?.setBackgroundColor(Color.parseColor("#00ffffff"))
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.setBackgroundColor(0)
                findViewById<TextView>(R.id.tvHighway)
                    ?.setBackgroundResource(R.drawable.hitch_shape_ffffff_radius_8_highway)
            }
            // The tip is closed once scrolling starts and the reference is cleared, so it is
            // dismissed only once.
            if (verticalOffset < 0 && modifyOrderTipPopup?.isShowing == true) {
                modifyOrderTipPopup?.dismiss()
                modifyOrderTipPopup = null
            }
        }
    }

    private fun onBargainJourneyListChanged(response: HitchDriverGetBargainJourneyListResponse?) {
        HitchDriverDiscussFareManager.showDiscussEntrance(
            response,
            findViewById<ConstraintLayout>(R.id.clDiscussEntrance),
            findViewById<TextView>(R.id.tvDiscussPaxNum),
            findViewById<View>(R.id.vRedPoint)
        )
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Each pull refresh starts a new tracking session before the list is reloaded.
        presenter.ubtSessionId = UUID.randomUUID().toString()
        presenter.loadMatchOrders(isPullRefresh = true)
        // isFromDropDownRefresh is set true only after this check, so the first call made while it
        // is false skips the package-order reload.
        if ((presenter.tempJourney() || fromType == 4) && presenter.isFromDropDownRefresh) {
            // The status is set to 2 only when there are existing package orders to mark.
            if (packageOrderAdapter.data.size != 0) {
                updatePackageOrderStatus(2)
            }
            presenter.getPackageOrderList()
        }
        presenter.isFromDropDownRefresh = true
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_LIST_REFRESH,
            "driv_journey_guid" to presenter.journeyId,
            "driv_route_guid" to presenter.lineId
        )
    }
}
