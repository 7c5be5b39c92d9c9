package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.publicbundle.utils.DeviceUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener, HitchMatchDriverPresenter.View,
    HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    override fun updateLoadMoreState(isVisible: Boolean, hasSetAutoTake: Boolean) {
        if (getFromType() == 4) {
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).setVisibleOrGone(isVisible)
            findViewById<HitchLoadingIndicatorView>(R.id.commonLoadingView).setVisibleOrGone(hasSetAutoTake)
            findViewById<TextView>(R.id.tvCommonAutoTakeOrder).text = if (hasSetAutoTake)  getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
        } else {
            val text = if (hasSetAutoTake)  getString(R.string.hitch_auto_snatching_orders) else getString(R.string.hitch_auto_snatch_orders)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.setVisibleOrGone(isVisible)
            findViewById<HitchLoadingIndicatorView>(R.id.loadingView)?.setVisibleOrGone(hasSetAutoTake)
            findViewById<TextView>(R.id.tvAutoTakeOrder)?.text = text
            // -1 swaps the function slot for republish, 1 shows trusteeship, and 0 or 2 show auto
            // snatch. Any other state leaves these views as they were.
            when (presenter.getAutoOrderState()) {
                -1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeGone()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.makeGone()
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                    findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                    findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_match_more_recreate_order3)
                    findViewById<TextView>(R.id.tvFunction1Name)?.text = getString(R.string.hitch_republish)
                    findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    // The click listener is replaced on every call, so llFunction1 always runs the
                    // action for the latest state.
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onReCreateOrderClick2(it)
                    }
                }
                1 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeGone()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeVisible()
                    findViewById<ImageView>(R.id.ivWarning)?.makeVisible()
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingBtnClick(it)
                    }
                }
                0,
                2 -> {
                    findViewById<LinearLayout>(R.id.llAutoTakeOrder)?.makeVisible()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.makeVisible()
                    findViewById<HitchLoadingIndicatorView>(R.id.loadingView2)?.setVisibleOrGone(hasSetAutoTake)
                    findViewById<TextView>(R.id.tvOrderTrusteeship)?.makeGone()
                    findViewById<ImageView>(R.id.ivWarning)?.makeGone()
                    findViewById<TextView>(R.id.tvAutoTakeOrder2)?.text = text
                    if (hasSetAutoTake) {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_blue)
                        findViewById<TextView>(R.id.tvFunction1Name)?.text = "正在抢单"
                        findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_0083ff))
                    } else {
                        findViewById<ImageView>(R.id.ivFunction1Icon)?.setBackgroundResource(R.drawable.hitch_icon_auto_take_order_or_order_trusteeship3_black)
                        findViewById<TextView>(R.id.tvFunction1Name)?.text = "自动抢单"
                        findViewById<TextView>(R.id.tvFunction1Name)?.setTextColor(ContextCompat.getColor(this, R.color.hitch_color_242629))
                    }
                    findViewById<LinearLayout>(R.id.llFunction1)?.setOnClickListener {
                        onAutoTakingOrderClick(it)

                    }
                }
            }
        }
    }

    override fun hideMatchLoading() {
        findViewById<LinearLayout>(R.id.llLoading).makeGone()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).makeVisible()
        if (presenter.isModifyOrderCase()) {
            // The tip shows only while llOrderInfo2 is visible. It also shows only until the
            // shared-preference flag is set, which happens right after the first showing.
            if (findViewById<LinearLayout>(R.id.llOrderInfo2)?.isVisible() == true && !HitchSPConfig.getSpHandle(this).getBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey, false)) {
                findViewById<TextView>(R.id.tvModifyOrder)?.let {
                    modifyOrderTipPopup = HitchPopupWindow.showDriverModifyOrderTip(this, it, getString(R.string.hitch_can_modify_order_here)) {
                        // The dismiss callback drops the reference so a closed popup isn't held.
                        modifyOrderTipPopup = null
                    }
                    HitchSPConfig.getSpHandle(this).putBoolean(HitchSPConfig.driverModifyOrderPopupWindowKey, true)
                }
            }
        }
    }

    override fun updateTabIndex(index: Int) {
        // An index outside the list is ignored rather than thrown.
        if (index in 0 until packageOrderAdapter.data.size) {
            packageOrderAdapter.remove(index)
            packageOrderAdapter.notifyDataSetChanged()
            // Removing the last package collapses the list, but only while the list is on screen.
            if (packageOrderAdapter.data.size == 0
                && recyclerView?.isVisible() == true) {
                packageListAnimal(2)
            }
        }
    }

    override fun showPackageOrders(infoList: MutableList<PackageOrderInfo>?) {
        // A non-empty list replaces the data and expands the panel. A null or empty list clears
        // the adapter only if it still holds items, and it never collapses the panel.
        if (infoList.isNullOrEmpty().not()) {
            packageOrderAdapter.setNewData(infoList)
            packageListAnimal(1)
        } else if (packageOrderAdapter.data.isNullOrEmpty().not()) {
            packageOrderAdapter.setNewData(emptyList())
        }
    }

    override fun showEmptyState(isShowEmpty: Boolean) {
        presenter.isShowDes = isShowEmpty
        // Multi-type mode shows the whole address row; otherwise only the single address text is
        // shown.
        val view: View = if (presenter.isOpenMultiType()) {
            findViewById<RelativeLayout>(R.id.rlAllAddress)
        } else {
            findViewById<TextView>(R.id.tvAddress)
        }
        view.setVisibleOrGone(isShowEmpty)
    }

    override fun needShowEmptyView(isVisible: Boolean, message: String?) {
        if (isVisible) {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeVisible()
            if (immersionBar != null) {
                findViewById<ConstraintLayout>(R.id.llEmptyView)?.let {
                    (it.layoutParams as FrameLayout.LayoutParams).apply {
                        topMargin = 74.dpToPxInt()
                        it.layoutParams = this
                    }
                }
            }
            // A null message keeps whatever empty text is already shown.
            if (message != null) {
                findViewById<TextView>(R.id.tvEmpty)?.text = message
            }
            // The empty state clears the title and hides the auto-receive bar, the operations bar
            // and the right-hand actions.
            setTitle("")
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.makeGone()
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction)?.makeGone()
            findViewById<TextView>(R.id.tvTitle2)?.makeGone()
        } else {
            findViewById<ConstraintLayout>(R.id.llEmptyView)?.makeGone()
        }
    }

    override fun refreshList() {
        adapter.removeHeaderView(headerView)
        adapter.emptyView.makeGone()
        // The header is removed and then re-added at headerLayoutCount, so it ends up after any
        // remaining headers.
        adapter.addHeaderView(headerView, adapter.headerLayoutCount)
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so the posted animations run on the UI thread.
     */
    private val handler3 = Handler()
    private var expandAnimator: ValueAnimator? = null
    private var expandableView: View? = null
    private var recyclerView: RecyclerView? = null
    private var autoTakingOn = false
    private var modifyOrderTipPopup: PopupWindow? = null

    // 1 waits for the running animator before animating, 2 shrinks the list from 100dp
    override fun packageListAnimal(type: Int) {
        val maxHeight = DeviceUtil.dp2px(this, 100f)
        when (type) {
            1 -> {
                // When a collapse is still running, the expand waits for it to finish plus 100ms.
                // For example, 200ms into the 450ms collapse gives 100 + (450 - 200) = 350ms. With
                // no collapse pending, it starts at once.
                val collapseDelay = expandAnimator?.let { 100L + (450L - it.currentPlayTime) } ?: 0L
                handler3.postDelayed({
                    // Only a collapse sets expandAnimator. Clearing it here lets the next collapse
                    // run again.
                    expandAnimator = null
                    val valueAnimator = ValueAnimator.ofFloat(1f, maxHeight.toFloat())
                    valueAnimator.addUpdateListener { animation ->
                        expandableView?.let {
                            // The Float value is truncated to whole pixels on every frame.
                            it.layoutParams.height = (animation.animatedValue as Float).toInt()
                            it.requestLayout()
                        }
                    }
                    valueAnimator.duration = 450
                    valueAnimator.start()
                }, collapseDelay)
            }
            2 -> {
                // A height of 10px or less counts as already collapsed, since the collapse ends at
                // 1px. A non-null expandAnimator means a collapse has started and no expand has
                // cleared it yet, so the collapses never overlap.
                if ((expandableView?.height?:0) > 10 && expandAnimator == null) {
                    val valueAnimator = ValueAnimator.ofFloat(maxHeight.toFloat(), 1f)
                    valueAnimator.addUpdateListener { animation ->
                        expandableView?.let {
                            it.layoutParams.height = (animation.animatedValue as Float).toInt()
                            it.requestLayout()
                        }
                    }
                    valueAnimator.duration = 450
                    valueAnimator.start()
                    expandAnimator = valueAnimator
                }
            }
        }
    }

    override fun notifyDataChanged() {
        adapter.removeHeaderView(headerView)
    }

    override fun scrollToPosition2(selectedSize: Int) {
        // Zero or negative counts fall back to the default route-select label.
        if (selectedSize > 0) {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = "已选${selectedSize}条"
        } else {
            findViewById<TextView>(R.id.tvRouteSelect3)?.text = getString(R.string.hitch_route_select)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While auto taking is on, touches from an unknown tool type are swallowed
        if (autoTakingOn && (ev?.pointerCount?:0) >= 1 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            // Returning before super means neither the window nor any view receives this event.
            return false
        }
        // The presenter gets the touch point only when a gesture ends or is cancelled, not on
        // every move.
        if (ev != null && (ev.action == MotionEvent.ACTION_CANCEL || ev.action == MotionEvent.ACTION_UP)) {
            presenter.refreshTouchPoint(ev.x, ev.y)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun showRetryView() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // Only from type 1 hides the sort view on retry. The match header and its spacers return
        // only when this is not a pooling order.
        if (getFromType() == 1) {
            findViewById<HitchMatchSortView>(R.id.sortView).makeGone()
            updateHeaderSortVisibility(false)
            if (!presenter.isPoolingOrder()) {
                findViewById<View>(R.id.llMatchHeader).makeVisible()
                findViewById<Space>(R.id.spaceFilterTop)?.makeVisible()
                findViewById<Space>(R.id.spaceFilterBottom)?.makeVisible()
            }
        }
    }

    companion object {
        const val SORT_TYPE_DEFAULT = 3
        const val DEFAULT_PAGE_SIZE = 5
        const val DATA_SELECTED = "data_selected"
        const val KEY_FROM_TYPE = "key_from_type"
        const val EXTRA_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_LINE_START_TIME = "key_line_start_time"
    }

    private var immersionBar: ImmersionBar? = null
}
