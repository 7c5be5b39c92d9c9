package com.cytavel.business.hitch.driver.carpool.match

import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.carpool.match.ui.event.HitchDriverMatchCarpoolAgainUIEvent
import com.cytavel.business.hitch.driver.carpool.match.ui.state.HitchDriverMatchCarpoolAgainUIState
import com.cytavel.business.hitch.driver.carpool.match.viewmodel.HitchDriverMatchCarpoolAgainViewModel
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.temp.ui.action.HitchNewOrderPopUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchNewOrderPopUIEvent
import com.cytavel.hitch.business.match.temp.ui.state.HitchNewOrderPopUIState
import com.cytavel.hitch.business.match.temp.viewmodel.HitchNewOrderPopVM
import com.cytavel.hitch.business.match.utils.DriverOrderInvalidBatchHandler
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchViewAnimationUtils
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imageloader.loadImage
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeState
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {
    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    private var retentionDialog: HitchRetentionDialog? = null

    /**
     * Both view models are resolved on first access through the getters below.
     */
    private val carpoolAgainViewModelLazy: Lazy<HitchDriverMatchCarpoolAgainViewModel>
    private val newOrderPopVMLazy: Lazy<HitchNewOrderPopVM>

    val quickFilterSection: LinearLayout
        get() = binding.headerView.llQuickFilterSection

    val quickFilterTitleContainer: LinearLayout
        get() = binding.llQuickFilterTitleContainer

    val sortFilterBar: LinearLayout
        get() = binding.headerView.llSortFilterBar

    val quickFilterTitle: RichTextView
        get() = binding.tvQuickFilterTitle

    private val carpoolAgainViewModel: HitchDriverMatchCarpoolAgainViewModel
        get() = carpoolAgainViewModelLazy.value

    private val newOrderPopVM: HitchNewOrderPopVM
        get() = newOrderPopVMLazy.value

    fun updateRefreshState(refresh: Boolean) {
        if (refresh) {
            // true starts the pull-to-refresh animation, and false ends it.
            binding.smartRefreshLayout?.autoRefresh()
        } else {
            binding.smartRefreshLayout?.finishRefresh()
        }
    }

    fun renderNewOrderPop(state: HitchNewOrderPopUIState) {
        // Nothing is rendered when the current layout has no popLayout.
        val popLayout = findViewById<View>(R.id.popLayout) ?: return
        val buttonText = popLayout.findViewById<TextView>(R.id.buttonTextTv)
        val buttonIcon = popLayout.findViewById<ImageView>(R.id.buttonIcon)
        buttonText?.text = state.bubbleText
        // The icon needs both the flag and a non-empty URL; otherwise it is hidden, not left as it
        // was.
        if (state.showIcon && !state.bubbleIcon.isNullOrEmpty()) {
            buttonIcon?.show()
            buttonIcon?.loadImage(state.bubbleIcon)
        } else {
            buttonIcon?.hide()
        }
        // The click listener is replaced on each render, so only one listener is active at a time.
        popLayout.setOnClickListener { onNewOrderPopClick(this@HitchDriverMatchCarpoolAgainActivity, it) }
        if (state.isVisible) {
            HitchViewAnimationUtils.animateShow(popLayout)
            // An exposure is logged on every render with a visible state, so repeated visible
            // states log repeated exposures.
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_NEW_ORDER_POP, *buildExposeParams())
        } else {
            HitchViewAnimationUtils.animateHide(popLayout)
        }
    }

    // Drops events of an unknown tool type and hides the new-order pop once a vertical scroll starts.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The pointer count is checked first because getToolType(0) needs at least one pointer; a
        // null event counts as zero pointers. Returning false here keeps the event from ever
        // reaching super, so no child view sees it.
        if ((ev?.pointerCount ?: 0) >= 1 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false
        }
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            isScrolling = false
        } else if (ev?.action == MotionEvent.ACTION_MOVE) {
            val dx = Math.abs(ev.x - downX)
            val dy = Math.abs(ev.y - downY)
            // A move counts as a scroll only when the vertical travel passes collapsedHeight and
            // beats the horizontal travel. With collapsedHeight 40, dy 50 and dx 10 is a scroll,
            // but dy 50 and dx 60 is not.
            if (dy > collapsedHeight && dy > dx) {
                // The scrolling flag and the hide action are sent once per gesture. isScrolling is
                // cleared again on DOWN, UP and CANCEL.
                if (!isScrolling) {
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.SetScrollingStateAction(true))
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.HidePopAction)
                }
                isScrolling = true
            }
        } else if (ev?.action == MotionEvent.ACTION_CANCEL || ev?.action == MotionEvent.ACTION_UP) {
            // The lift or cancel position is always reported, and the scrolling state is released
            // even if no scroll was detected in this gesture.
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.RefreshTouchPointAction(ev.x, ev.y))
            newOrderPopVM.submitAction(HitchNewOrderPopUIAction.SetScrollingStateAction(false))
            isScrolling = false
        }
        return super.dispatchTouchEvent(ev)
    }

    fun handleMarkedInvalidCardClick(orderInfo: DriverMatchOrderInfo) {
        showLoading("\u52a0\u8f7d\u4e2d")
        // hideLoading runs inside the callback, before the result is handled for the same
        // journeyId.
        DriverOrderInvalidBatchHandler.handleInvalidOrders(this, orderAdapter, orderInfo.journeyId) { result ->
            hideLoading()
            onInvalidBatchResult(orderInfo.journeyId, result)
        }
    }

    override fun getContentView(): Int {
        return R.layout.hitchdriver_activity_match_carpool_again
    }

    private fun initEvent() {
        observeEvent(this, carpoolAgainViewModel) { event ->
            when (event) {
                is HitchDriverMatchCarpoolAgainUIEvent.ToastEvent -> {
                    showMessage(event.message)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.ShowAutoReceiveFollowTipsEvent -> {
                    showAutoReceiveFollowTips(event.noticeItem)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.PluginErrorEvent -> {
                    PlugInUtil.handlePluginError(this@HitchDriverMatchCarpoolAgainActivity, event.message, event.type)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.StartPoolingDetailEvent -> {
                    val driverOrderInfo = event.driverInfo
                    HitchDriverPoolOrderDetailManager.startPoolDetail(this, driverOrderInfo, requestCode = 201, source = 2, position = 0)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.ShowSuccessToast -> {
                    HMUIToast.toastSuccess(this, event.message)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.InitCheckLocationPermission -> {
                    checkLocationPermission(false)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.FaceVerifyEvent -> {
                    startFaceVerify(event.verifyData)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.RefreshEvent -> {
                    onRefreshEvent(event.refresh)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.Navigate -> {
                    // When the event asks for it, the page opens only if this activity is still
                    // alive. Otherwise it opens without the check.
                    if (event.needCheckActivity) {
                        if (VehicleActivityUtils.isActivityAlive(this)) {
                            HitchWebStarter.start(this, event.url)
                        }
                    } else {
                        HitchWebStarter.start(this, event.url)
                    }
                }
                is HitchDriverMatchCarpoolAgainUIEvent.ShowCancelDialog -> {
                    HitchCancelDialogManager.showCancelDialog(this, event.cancelInfo, 5)
                }
                // This branch has no "is", so it matches by equality. The list jumps to the top
                // and then fades in from alpha 0 to 1 over 1000 ms.
                HitchDriverMatchCarpoolAgainUIEvent.OrderListRefresh -> {
                    binding.recyclerView?.let {
                        it.scrollToPosition(0)
                        val alphaAnimation = AlphaAnimation(0F, 1F)
                        alphaAnimation.duration = 1000
                        it.animation = alphaAnimation
                        it.animation.start()
                    }
                }
                is HitchDriverMatchCarpoolAgainUIEvent.OpenSuccess -> {
                    // The dialog reference is cleared after dismissing, so a later dismiss call is
                    // a no-op on null.
                    retentionDialog?.dismiss()
                    retentionDialog = null
                }
                is HitchDriverMatchCarpoolAgainUIEvent.HideDetainmentDialog -> {
                    retentionDialog?.dismiss()
                    retentionDialog = null
                }
                is HitchDriverMatchCarpoolAgainUIEvent.JumpToAutoSetting -> {
                    retentionDialog?.dismiss()
                    retentionDialog = null
                    val routerHost = HelloRouterRegister.instance().routerHost()
                    // If no router host is registered, the fixed fallback host is used. Otherwise
                    // only the scheme and host of the registered one are kept.
                    val host = routerHost?.let { "${it.scheme}://${it.host}" } ?: "app://router.example"
                    // The dialog is dismissed before navigating, so it is not left over the
                    // settings page.
                    HelloRouter.navigate(this@HitchDriverMatchCarpoolAgainActivity, "$host/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.driverOrderGuid()}")
                }
                else -> {}
            }
        }

        observeState(this, carpoolAgainViewModel) {
            onUiStateChanged(this@HitchDriverMatchCarpoolAgainActivity, it)
        }


        observeProperty(this, carpoolAgainViewModel, HitchDriverMatchCarpoolAgainUIState::autoReceive) {
            renderAutoReceiveCard(this@HitchDriverMatchCarpoolAgainActivity, it)
        }

        observeProperty(this, carpoolAgainViewModel, HitchDriverMatchCarpoolAgainUIState::orderState) {
            onOrderStateChanged(this@HitchDriverMatchCarpoolAgainActivity, it)
        }

        // Lottie load failures go to the error state instead of throwing.
        binding.lottieLayout.lottieView?.setFailureListener {
            onStateError(it)
        }

        observeState(this, newOrderPopVM) {
            onNewOrderPopState(this@HitchDriverMatchCarpoolAgainActivity, it)
        }

        observeEvent(this, newOrderPopVM) { event ->
            when (event) {
                is HitchNewOrderPopUIEvent.RefreshOrderListEvent -> {
                    // A refresh request from the new-order pop goes through the same path as the
                    // refresh button.
                    carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ButtonClickRefreshAction)
                }
                else -> {}
            }
        }

        // This is a second event observer on the same view model. It handles the pop-related
        // events, and all other events fall through to the empty else.
        observeEvent(this, carpoolAgainViewModel) { event ->
            when (event) {
                is HitchDriverMatchCarpoolAgainUIEvent.HidePopButtonEvent -> {
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.HidePopAction)
                }
                is HitchDriverMatchCarpoolAgainUIEvent.OrderRefreshToastEvent -> {
                    showOrderRefreshToast(event.message)
                }

                is HitchDriverMatchCarpoolAgainUIEvent.SetNewOrderPopRefreshingEvent -> {
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.SetRefreshingStateAction(event.refreshing))
                }

                else -> {}
            }
        }
    }

    private val collapsedHeight: Float

    private var downX = 0f
    private var downY = 0f
    private var isScrolling = false
    private var autoReceiveOn = false

    fun buildExposeParams(): Array<Pair<String, String>> {
        // isSelected is 1 when exactly one option is selected or any filter is set. Two or more
        // options with no filter give 0.
        val isCurrentSelected = if (carpoolAgainViewModel.selectedOptions().size == 1 || carpoolAgainViewModel.hasFilterSelected()) 1 else 0
        // The values are inverted: lineStatus 1 reports isLined 0, and every other status,
        // including unknown ones, reports 1.
        val isLined = if (carpoolAgainViewModel.lineStatus() == 1) 0 else 1
        val sourceFrom = "1"
        return arrayOf(
            "source_from" to sourceFrom,
            "isSelected" to isCurrentSelected.toString(),
            "isLined" to isLined.toString()
        )
    }


}
