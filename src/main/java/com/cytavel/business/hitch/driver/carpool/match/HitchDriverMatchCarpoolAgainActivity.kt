/*
 * Runs the driver's carpool-again matching page: a route and auto-receive card at the top, a
 * filter and sort header, and a paged list of passenger orders that can join the driver's current
 * pool. Clicks, touches and filter choices become UIAction objects submitted to
 * HitchDriverMatchCarpoolAgainViewModel. The page renders the state and one-shot events that this
 * view model and HitchNewOrderPopVM emit through observeState, observeProperty and observeEvent.
 * onCreate must assign binding before initEvent, initRecycler, initListener and
 * initQuickFilterView run, because each of them reads views from it. An order click can first run
 * a validity pre-check, and an invalid result leads to a toast and then either a list refresh or
 * an update of the adapter. EventBus subscribers close or refresh the page when an order is
 * received or cancelled, when the pool is full, or when an order push arrives.
 */
package com.cytavel.business.hitch.driver.carpool.match

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.map.navigator.utils.hideView
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.map.navigator.utils.showView
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.action.HitchDriverMatchCarpoolAgainUIAction
import com.cytavel.business.hitch.driver.carpool.match.ui.state.QuickFilterState
import com.cytavel.business.hitch.driver.carpool.match.viewmodel.HitchDriverMatchCarpoolAgainViewModel
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.newDriver.model.QuickFilterItem
import com.cytavel.hitch.business.match.temp.viewmodel.HitchNewOrderPopVM
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.api.ListInvalidOrderCheckInfo
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowItemState
import com.cytavel.hitch.business.userpage.UserPageStarter
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.sankuai.waimai.router.annotation.RouterUri
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.airbnb.lottie.LottieDrawable
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.driver.carpool.match.ui.state.CarpoolAddressEntity
import com.cytavel.business.hitch.driver.carpool.match.ui.state.CarpoolAgainAutoReceive
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.loadImage
import com.cytavel.vehicle.ui.richtextview.RichTextView
import android.view.MotionEvent
import android.widget.TextView
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.business.hitch.driver.carpool.match.ui.state.HitchDriverMatchCarpoolAgainUIState
import com.cytavel.business.hitch.driver.carpool.match.ui.state.OrderState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.temp.ui.state.HitchNewOrderPopUIState
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.business.hitch.driver.carpool.match.ui.view.HitchMatchSpaceItemDecoration
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.faceauth.HitchFaceToastHelper
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.teldatro.cti.core.CTIPageHelper
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.core.view.postDelayed
import com.cytavel.userbundle.utils.setGone
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitch.business.match.utils.DriverOrderInvalidBatchHandler
import com.cytavel.hitch.business.match.utils.HitchInvalidToastTracker
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state.HitchARFlowState
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.newDriver.view.HitchPoolQuickFilterView
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.report.HitchAutoReceiveTrajectoryReportManager
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.react.HRNActivity
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import java.util.ArrayList
import java.util.HashMap
import android.view.animation.AlphaAnimation
import com.cytavel.business.hitch.driver.carpool.match.ui.event.HitchDriverMatchCarpoolAgainUIEvent
import com.cytavel.hitch.business.match.temp.ui.action.HitchNewOrderPopUIAction
import com.cytavel.hitch.business.match.temp.ui.event.HitchNewOrderPopUIEvent
import com.cytavel.hitch.business.order.cancel.HitchCancelDialogManager
import com.cytavel.hitch.utils.HitchViewAnimationUtils
import com.cytavel.hitchplatform.utils.PlugInUtil
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imageloader.loadImage
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.cytavel.business.hitch.driver.carpool.autoreceive.cache.HitchDriverCarpoolARCacheManager
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.match.utils.OrderListRefreshIconHelper
import com.cytavel.hitch.event.HitchAutoTakeOrderPopEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.event.ReceiveOrderSuccessEventNew
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.immersionBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.cytavel.hitch.business.express.cancel.ExpressOrderCancelDialogManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.event.CarpoolOrderCancelEvent
import com.cytavel.hitch.event.DriverPoolFullInterceptEvent
import com.cytavel.hitch.event.OrderDriverTcpEvent

/**
 * The router opens this activity under this path. The same page is found again through isSamePage.
 */
@RouterUri(path = arrayOf("/hitch_driver_carpool_again_match"))
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback, HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    /**
     * Assigned in onCreate from the first child of the content view. Any read before that throws,
     * so every init method that touches views has to run after that assignment.
     */
    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding
    /**
     * Created on first access. That first access also registers the view model as a lifecycle
     * observer and maps its loadingUIState onto showLoading and hideLoading, so these side effects
     * happen exactly once. A null loading value counts as not loading.
     */
    private val carpoolAgainViewModel by lazy {
        ViewModelProviders.of(this).get(HitchDriverMatchCarpoolAgainViewModel::class.java).apply {
            this@HitchDriverMatchCarpoolAgainActivity.lifecycle.addObserver(this)
            loadingUIState.observe(this@HitchDriverMatchCarpoolAgainActivity, Observer { loading ->
                if (loading == true) showLoading() else hideLoading()
            })
        }
    }
    /**
     * Built the same way as the main view model and drives the same loading indicator, so
     * whichever of the two view models reports last decides whether loading is shown.
     */
    private val newOrderPopVM by lazy {
        ViewModelProviders.of(this).get(HitchNewOrderPopVM::class.java).apply {
            this@HitchDriverMatchCarpoolAgainActivity.lifecycle.addObserver(this)
            loadingUIState.observe(this@HitchDriverMatchCarpoolAgainActivity, Observer { loading ->
                if (loading == true) showLoading() else hideLoading()
            })
        }
    }
    /**
     * Starts with an empty list. updateOrderList replaces or appends its data, and
     * onOrderStateChanged clears it when the state is empty.
     */
    private val orderAdapter by lazy { HitchMatchDriverOrderAdapter(ArrayList()) }
    /**
     * Used by dispatchTouchEvent as a pixel threshold. A drag counts as vertical scrolling only
     * when its vertical travel is more than this value and also more than its horizontal travel.
     */
    private val collapsedHeight = 10.0f

    /**
     * Set to true in onPause and back to false in onResume, so it is true only while the page is
     * not in the foreground.
     */
    private var launchedFromDetail = false
    private var sortExpanded: Boolean = false
    /**
     * Keeps the back-to-top exposure from being logged twice. It becomes true the first time the
     * list scrolls past its fifth item and returns to false when the list scrolls back above that
     * point.
     */
    private var hasPendingRefresh = false
    /**
     * Together with downY, holds the ACTION_DOWN position that dispatchTouchEvent compares later
     * move events against.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var autoReceiveOn: Boolean = false
    /**
     * Each of the OpenSuccess, HideDetainmentDialog and JumpToAutoSetting events dismisses and
     * clears it, and so does onDestroy.
     */
    private var retentionDialog: HitchRetentionDialog? = null
    /**
     * Holds the validity check currently running. It is cancelled before a new check starts, so
     * only the most recent order click can reach onValid.
     */
    private var checkJob: Job? = null
    /**
     * Set to the time of each order-item click and passed to HitchInvalidToastTracker when an
     * invalid-order result is handled.
     */
    private var startTime: Long = 0L
    /**
     * Created on first use. It backs both the close-auto-receive retention flow (scene 6) and the
     * back-press retention flow (scene 3).
     */
    private val detainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(this, this)
    }

    /**
     * Logs the click with value 1, then opens the auto-receive settings route for this driver
     * order. The route prefix comes from the registered router host, and a fixed prefix is used
     * when no host is registered.
     */
    private fun onAutoReceiveSettingClick(view: View) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(1))
        val host = HelloRouterRegister.getInstance().getRouterHost()
        val schemeHost = host?.let { "${it.scheme}://${it.getDomain()}" } ?: "myapp://router.example"
        HelloRouter.navigate(
            this,
            "$schemeHost/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.getDriverOrderGuid()}"
        )
    }

    /**
     * An empty list hides both the filter layout and its title. A non-empty list shows them,
     * refreshes the filter view with the current selection (an empty set when there is no state
     * yet), and logs an exposure with the names joined by commas, for example "A,B".
     */
    private fun onQuickFilterItemsChanged(quickFilterTitleRichText: RichTextEntity, items: List<QuickFilterState>) {
        val selectedQuickFilterIds = carpoolAgainViewModel.uiState.value?.selectedQuickFilterIds ?: emptySet()
        if (items.isEmpty()) {
            quickFilterLayout()?.hideView()
            quickFilterTitleView()?.hideView()
        } else {
            quickFilterLayout()?.showView()
            quickFilterContainer()?.showView()
            quickFilterTitleView()?.setRichText(quickFilterTitleRichText)
            quickFilterTitleView()?.showView()
            quickFilterView()?.refresh(
                items.map { QuickFilterItem(it.filterId, it.filterName) },
                selectedQuickFilterIds
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_QUICK_FILTER_POOL,
                "filterContent" to items.joinToString(",") { it.filterName },
                "is_carpooling" to "1"
            )
        }
    }

    /**
     * Only the selection highlight in the filter view is updated. The view's item list is left as
     * it is.
     */
    private fun onSelectedQuickFilterIdsChanged(selectedIds: Set<String>) {
        val quickFilterItems = carpoolAgainViewModel.uiState.value?.quickFilterItems ?: emptyList()
        quickFilterView()?.updateSelectedIds(selectedIds)
    }

    /**
     * Only an avatar tap on an item of type 1 opens the passenger's profile. Missing ids are
     * passed as empty strings and a missing journeyType as 1.
     */
    private fun onOrderItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == com.cytavel.hellobikeatlas.R.id.ivAvatar) {
            val type = orderAdapter.getItem(position)?.type
            if (type != null && type == 1) {
                UserPageStarter.with(this)
                    .userType(1)
                    .userId(orderAdapter.getOrderInfo(position)?.passengerId ?: "")
                    .journeyId(orderAdapter.getOrderInfo(position)?.journeyId ?: "")
                    .source(10)
                    .userGuid(orderAdapter.getOrderInfo(position)?.passengerGuid ?: "")
                    .tabIndex(0)
                    .journeyType(orderAdapter.getOrderInfo(position)?.journeyType ?: 1)
                    .start()
            }
        }
    }

    private fun onOrderItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Records the click time so that the invalid-order tracker can measure from this click.
        startTime = System.currentTimeMillis()
        val type = orderAdapter.getItem(position)?.type
        // Types 1, 8 and 11 are regular orders; 16 needs an explicit invalid-order check request
        if (type == 1 || type == 8 || type == 11) {
            // For these types the pre-check request comes from buildPreRequestData. Item types
            // other than 1, 8, 11 and 16 are ignored.
            val info = orderAdapter.getOrderInfo(position)
            if (info != null) {
                val onValid = { openOrderDetail(info, position) }
                // An order already flagged invalid skips both the network check and the detail
                // page.
                if (info.isMarkedInvalid) {
                    handleInvalidOrder(info)
                    return
                }
                // When pre-requests are turned off, the detail page opens straight away with no
                // validity check.
                if (!isPreRequestEnabled()) {
                    onValid()
                    return
                }
                preRequestOrder(info, buildPreRequestData(info), onValid)
            }
        } else if (type == 16) {
            // Type 16 builds its own request: one check entry for this journey with the hitch flag
            // set to 1, and the same journey marked as the clicked one.
            val info = orderAdapter.getOrderInfo(position)
            if (info != null) {
                val onValid = { openOrderDetail(info, position) }
                if (info.isMarkedInvalid) {
                    handleInvalidOrder(info)
                    return
                }
                if (!isPreRequestEnabled()) {
                    onValid()
                    return
                }
                preRequestOrder(
                    info,
                    DriverOrderPreRequestManager.RequestData(
                        checkInfoList = listOf(ListInvalidOrderCheckInfo(info.journeyId, 1)),
                        clickedJourneyId = info.journeyId
                    ),
                    onValid
                )
            }
        }
    }

    /**
     * Asks the view model for the next page. The result comes back through orderState with
     * loadMore set.
     */
    private fun onLoadMoreRequested() {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.LoadMoreAction)
    }

    /**
     * A pull-to-refresh is sent as an auto refresh, not as a full page refresh.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoRefreshAction)
    }

    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // AppBarLayout reports an offset of 0 when fully expanded and negative values when
        // collapsing, so pull-to-refresh works only with the header fully open.
        binding.refreshLayout.isEnabled = verticalOffset >= 0
    }

    private fun onSeatItemClick(item: HitchARFlowItemState, view: View) {
        // The click is submitted through runDelayed and not at once.
        runDelayed {
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.SeatItemClickAction(item))
        }
    }

    private fun onNewOrderPopClick(view: View) {
        // The pop click is handled through runDelayed as well. The view model's onPopClick decides
        // what the click does.
        runDelayed {
            newOrderPopVM.onPopClick()
        }
    }

    private fun renderAutoReceiveCard(carpoolAgainAutoReceive: CarpoolAgainAutoReceive) {
        // The page title is always set. Everything else on the card depends on whether the start
        // time has any rich-text parts.
        binding.r.d.setRichText(carpoolAgainAutoReceive.pageTitle)
        if (carpoolAgainAutoReceive.startTime.richTextDetailList.isNotEmpty()) {
            binding.j.j?.show()
            binding.j.q?.loadImage("https://resource.assets.example/hitch_driver_carpoolAgain_card_bottomArrow@3x.png")
            binding.j.x?.setRichText(carpoolAgainAutoReceive.startTime)
            // The first and last collapse entries are shown as start and end. With a single entry
            // both show the same text, and with no entries both are set to null.
            binding.j.E?.text = carpoolAgainAutoReceive.collapseList.firstOrNull()
            binding.j.y?.text = carpoolAgainAutoReceive.collapseList.lastOrNull()
            binding.j.o?.loadImage("https://resource.assets.example/ic_address_arrow_right.png")
            // With three or more entries, the one at index 1 is shown as a middle stop and the
            // start text is narrowed to 65dp to make room. With fewer entries the middle stop is
            // hidden and the start text gets 105dp.
            if (carpoolAgainAutoReceive.collapseList.size > 2) {
                binding.j.B?.text = carpoolAgainAutoReceive.collapseList[1]
                binding.j.B?.show()
                binding.j.p?.show()
                binding.j.p?.loadImage("https://resource.assets.example/ic_address_arrow_right.png")
                binding.j.E?.maxWidth = dp(65)
            } else {
                binding.j.B?.hide()
                binding.j.p?.hide()
                binding.j.E?.maxWidth = dp(105)
            }
            // When the number of child rows already equals the size of expandList, each row only
            // gets new text and no views are rebuilt. Each entry is cast to CarpoolAddressEntity.
            if (binding.j.u?.childCount == carpoolAgainAutoReceive.expandList.size) {
                binding.j.u?.let { linearLayout ->
                    (0 until linearLayout.childCount).forEach { index ->
                        (binding.j.u?.get(index) as? RichTextView)?.setRichText(
                            (carpoolAgainAutoReceive.expandList[index] as CarpoolAddressEntity).text
                        )
                    }
                }
            } else {
                // When the counts differ, all rows are rebuilt. Each new row is limited to one
                // line and fills the width.
                binding.j.u?.removeAllViews()
                carpoolAgainAutoReceive.expandList.forEachIndexed { index, carpoolAddressEntity ->
                    binding.j.u?.let {
                        it.addView(RichTextView(this).apply {
                            setRichText(carpoolAddressEntity.text)
                            maxLines = 1
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // Rows after the first get a 4dp top gap, so three rows give gaps
                                // of 0, 4 and 4dp.
                                topMargin = if (index == 0) 0 else dp(4)
                            }
                        })
                    }
                }
            }
            // Measures the rows with unspecified specs to get their natural height, which becomes
            // the target of the expand animation. If no height is available, the estimate is 22dp
            // per row minus 4dp, so three rows give 62dp.
            val height = binding.j.u.run {
                measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                measuredHeight.takeIf { it >= 0 }
            } ?: (dp(22) * carpoolAgainAutoReceive.expandList.size - dp(4))
            // The alpha checks make repeated renders with the same expand flag do nothing.
            // Expanding runs only while the collapsed summary is fully visible, and collapsing
            // runs only while the rows are fully visible.
            if (carpoolAgainAutoReceive.expand) {
                // 展开
                if (binding.j.t.alpha == 1f) {
                    // Expanding turns the arrow 180 degrees and fades the summary out. At the same
                    // time, the container grows from 18dp to the measured height while the rows
                    // fade in, all over 200ms.
                    binding.j.q.animate()
                        .rotation(180f)
                        .setDuration(200).start()
                    binding.j.t.animate()
                        .alpha(0f)
                        .setDuration(200).start()
                    AnimatorSet().apply {
                        playTogether(
                            ValueAnimator.ofInt(dp(18), height).apply {
                                addUpdateListener {
                                    onPanelAnimationUpdate(it)
                                }
                            },
                            ObjectAnimator.ofFloat(binding.j.u, "alpha", 0f, 1f)
                        )
                        duration = 200
                        interpolator = LinearInterpolator()
                    }.start()
                }
            } else {
                // 收起
                if (binding.j.u.alpha == 1f) {
                    // Collapsing turns the arrow back and resets the summary to transparent before
                    // fading it in. The container shrinks back to 18dp as the rows fade out.
                    binding.j.q.animate()
                        .rotation(0f)
                        .setDuration(200).start()
                    binding.j.t.alpha = 0f
                    binding.j.t.animate()
                        .alpha(1f)
                        .setDuration(200).start()
                    AnimatorSet().apply {
                        playTogether(
                            ValueAnimator.ofInt(height, dp(18)).apply {
                                addUpdateListener {
                                    onPanelHeightUpdate(it)
                                }
                            },
                            ObjectAnimator.ofFloat(binding.j.u, "alpha", 1f, 0f)
                        )
                        duration = 200
                        interpolator = LinearInterpolator()
                    }.start()
                }
            }
            if (carpoolAgainAutoReceive.showAutoReceive) {
                binding.j.b.show()
                binding.j.h.show()
                val layoutParam =
                    binding.j.c.layoutParams as ConstraintLayout.LayoutParams
                // An icType of 1 means a looping animation loaded from icUrl, shown at 32dp with
                // no left margin. Any other value stops the animation and loads a static 20dp
                // image with a 12dp left margin.
                if (carpoolAgainAutoReceive.icType == 1) {
                    // Lottie
                    binding.j.c.repeatCount = LottieDrawable.INFINITE
                    binding.j.c.setAnimationFromUrl(carpoolAgainAutoReceive.icUrl)
                    binding.j.c.playAnimation()
                    layoutParam.leftMargin = dp(0)
                    layoutParam.width = dp(32)
                    layoutParam.height = dp(32)
                } else {
                    binding.j.c.cancelAnimation()
                    binding.j.c.loadImage(carpoolAgainAutoReceive.icUrl)
                    layoutParam.leftMargin = dp(12)
                    layoutParam.width = dp(20)
                    layoutParam.height = dp(20)
                }
                // The changed params are assigned back so that the new size and margin take
                // effect.
                binding.j.c.layoutParams = layoutParam
                binding.j.e?.setRichText(carpoolAgainAutoReceive.statusTitleText)
                // Empty info text hides the line. Otherwise the text is limited to one line, and
                // that limit is written into the entity held by the state.
                if (carpoolAgainAutoReceive.autoReceiveInfoText.richTextDetailList.isEmpty()) {
                    binding.j.D?.visibility = View.GONE
                } else {
                    binding.j.D?.visibility = View.VISIBLE
                    binding.j.D?.setRichText(
                        carpoolAgainAutoReceive.autoReceiveInfoText.apply {
                            maxLines = 1
                        }
                    )
                }
                binding.j.r?.loadImage("https://resource.assets.example/hitch_driver_carpoolAgain_card_tiparrow@3x.png")
                // The seat selector is rebuilt on every render of the card.
                renderSeatFlow(carpoolAgainAutoReceive.seatConfigInfo)

                // The new layout (newUI 1) shows a switch that is on when status is 1, plus a
                // modify button that appears only when its text has content. The older layout uses
                // an open button when status is 0, and close and modify texts otherwise.
                if (carpoolAgainAutoReceive.newUI == 1) { // 新ui 下改成 switch button
                    binding.j.l?.show()
                    binding.j.n?.hide()
                    binding.j.w?.isChecked = carpoolAgainAutoReceive.status == 1
                    if (carpoolAgainAutoReceive.modifyAndSettingButtonText.richTextDetailList.isNotEmpty()) binding.j.A?.show() else binding.j.A?.hide()
                    binding.j.A?.setRichText(
                        content = carpoolAgainAutoReceive.modifyAndSettingButtonText,
                        event = initEvent4Item8()
                    )
                } else {
                    binding.j.A?.hide()
                    binding.j.l?.hide()
                    binding.j.n?.show()
                    if (carpoolAgainAutoReceive.status == 0) {
                        binding.j.g?.show()
                        binding.j.v?.hide()
                        binding.j.g?.text = carpoolAgainAutoReceive.gotoOpenButtonText
                    } else {
                        binding.j.g?.hide()
                        binding.j.v?.show()
                        binding.j.F?.setRichText(carpoolAgainAutoReceive.closeButtonText)
                        binding.j.z?.setRichText(
                            content = carpoolAgainAutoReceive.modifyAndSettingButtonText,
                            event = initEvent4Item9()
                        )
                    }
                }
                // 修改座位布局优化
                if (binding.j.C?.visibility == View.VISIBLE && binding.j.s?.visibility == View.VISIBLE) {
                    if (binding.j.A?.visibility == View.VISIBLE) {
                        (binding.j.s.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            startToEnd = com.cytavel.hellobikeatlas.R.id.tvSeatCountTitle
                            endToEnd = ConstraintLayout.LayoutParams.UNSET
                            startToStart = ConstraintLayout.LayoutParams.UNSET
                            marginStart = dp(8)
                            // Assigning the params back is what makes the changed constraints
                            // apply.
                            binding.j.s.layoutParams = this
                        }
                    } else {
                        (binding.j.s.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            startToStart = ConstraintLayout.LayoutParams.UNSET
                            startToEnd = ConstraintLayout.LayoutParams.UNSET
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            marginEnd = dp(4)
                            binding.j.s.layoutParams = this
                        }
                    }
                }
            } else {
                // With auto-receive not shown, both the auto-receive block and its divider are
                // hidden, but the route part of the card stays visible.
                binding.j.b.hide()
                binding.j.h.hide()
            }
        } else {
            // 未展示
            binding.j.j?.hide()
        }
    }

    /**
     * Frame callback for the expand animation. A null value counts as 0. The container is made
     * visible as soon as the value is positive, then gets the new height and a layout request.
     */
    private fun onPanelAnimationUpdate(animator: ValueAnimator) {
        val rvValue = (animator.animatedValue as Int?) ?: 0
        if (rvValue > 0) {
            binding.topView.llExpandContent?.show()
        }
        binding.topView.llExpandContent?.layoutParams?.height = rvValue
        binding.topView.llExpandContent?.requestLayout()
    }

    /**
     * Frame callback for the collapse animation. It only sets the height and never hides the
     * container, which ends at 18dp.
     */
    private fun onPanelHeightUpdate(animator: ValueAnimator) {
        val rvValue = (animator.animatedValue as Int?) ?: 0
        binding.topView.llExpandContent?.layoutParams?.height = rvValue
        binding.topView.llExpandContent?.requestLayout()
    }

    /**
     * The cases are checked in order: empty, then noMore, then normal data. An empty state records
     * the page-load finish time, shows the empty view with its tip, clears the adapter and hides
     * the check-more link.
     */
    private fun onOrderStateChanged(state: OrderState) {
        when {
            state.empty -> {
                HuskyAPM.pageLoadFinishTime(this)
                orderAdapter.emptyView.show()
                orderAdapter.emptyView.findViewById<TextView>(R.id.tvEmptyMsg).text =
                    getString(R.string.hitch_match_empty_tips)
                orderAdapter.setNewData(arrayListOf())
                orderAdapter.emptyView.findViewById<View>(R.id.tvCheckMore).hide()
            }
            state.noMore -> {
                // At the end of the list, new data is rendered only for a refresh triggered by a
                // TCP push. loadMoreEnd then stops the adapter from asking for more pages.
                if (state.needRefreshByTcp)
                    updateOrderList(state.allOrderList, state.newOrderList, state.loadMore)
                orderAdapter.loadMoreEnd()
            }
            else -> {
                updateOrderList(state.allOrderList, state.newOrderList, state.loadMore)
            }
        }
    }

    private fun onNewOrderPopState(state: HitchNewOrderPopUIState) {
        updateNewOrderPop(state)
    }

    private fun onStateError(error: Throwable) {
    }

    /**
     * A null state is ignored. Loading and the plugin tip are updated only when their own fields
     * are non-null.
     */
    private fun onUiStateChanged(uiState: HitchDriverMatchCarpoolAgainUIState?) {
        if (uiState != null) {
            uiState.matchLoading?.let {
                setLoadingVisible(it)
            }
            uiState.plugin?.let {
                setTipVisible(it.plugin, it.msg)
            }
        }
    }

    private fun onRetryClick(view: View) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
    }

    private fun onEmptyClick(view: View?) {
    }

    // Only events with an unknown tool type are consumed
    private fun onFingerTouch(view: View, event: MotionEvent?): Boolean {
        // Returning true swallows an unknown-tool touch, so the refresh button's click listener
        // never runs for it. Finger and stylus touches return false and reach the click listener.
        return (event?.pointerCount ?: 0) > 0 && event?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN
    }

    private fun onThrottledClick(view: View) {
        // Repeated taps are throttled. Loading shows right away, and the refresh is sent with type
        // 5.
        throttleClick {
            setLoadingVisible(true)
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ViewActionRefreshOrder(type = 5))
        }
    }

    private fun onAutoReceiveToggleClick(view: View) {
        // The checkbox is flipped by hand, and the new value is stored and followed by a refresh.
        // For example, unchecked becomes checked and calls setAutoRefresh(true).
        binding.headerView.cbAutoRefresh.let {
            val receiveOn = !it.isChecked
            it.isChecked = receiveOn
            setAutoRefresh(receiveOn)
        }
    }

    private fun onAutoReceiveClick(view: View) {
        val uiState = carpoolAgainViewModel.uiState.value as HitchDriverMatchCarpoolAgainUIState?
        if (uiState != null) {
            // A status of 1 means auto-receive is on, so the tap closes it. If the scene-6
            // retention dialog is due, closing happens only through its success action, and a
            // failure leaves auto-receive on.
            if (uiState.topState.status == 1) {
                //保暖挽留
                if (detainmentDialogManager.needShowDetainment(
                        6,
                        carpoolAgainViewModel.getDriverJourneyGuid()
                    )
                ) {
                    detainmentDialogManager.showDetainmentDialog(
                        DriverDetainmentDialogRequest().apply {
                            scene = 6
                            pageId = "driv_seek_list"
                            driverJourneyGuid = carpoolAgainViewModel.getDriverJourneyGuid()
                        },
                        detainmentSuccessAction = {
                            carpoolAgainViewModel.submitAction(
                                HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(3)
                            )
                            carpoolAgainViewModel.submitAction(
                                HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions("close")
                            )
                        },
                        detainmentFailAction = {
                        }
                    )
                } else {
                    carpoolAgainViewModel.submitAction(
                        HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(
                            3
                        )
                    )
                    carpoolAgainViewModel.submitAction(
                        HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions(
                            "close"
                        )
                    )
                }
            } else {
                // Turning auto-receive on first needs location permission. The result is handled
                // by autoReceivePermissionCallback with openAutoReceive set to true.
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(1))
                checkDriverLocalPermission(true, false)
            }
        }
    }

    private fun onScrollToTopClick(view: View) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIV_SEEK_LIST_UP_AND_REFRESH,
            "source" to "7",
            "type" to "1"
        )
        // Scrolls smoothly to the first item. The scroll listener then hides the back-to-top and
        // refresh buttons once the list is back above its fifth item.
        binding.rvOrderList?.smoothScrollToPosition(0)
    }

    private fun onAddressExpandClick(view: View) {
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AddressExpandChangeAction)
    }

    private fun onOrderTypeToggleClick(view: View) {
        // The sort dropdown is closed first, so that only one dropdown is open at a time. The
        // arrows are then updated to match the new visibility, and the match header is hidden
        // while this dropdown is open.
        binding.sortView.hide()
        if (binding.orderTypeView.isShown) {
            binding.orderTypeView.hide()
        } else {
            binding.orderTypeView.show()
            binding.orderTypeView.startTranslation()
        }
        updateFilterArrow(
            binding.orderTypeView.isShown,
            binding.headerView.tvDriverMatchAllOrders,
            getString(R.string.hitch_match_drivers_all_order)
        )
        updateFilterArrow(false, binding.headerView.tvDriverMatchAllSort, getString(R.string.hitch_match_sort_default))
        setMatchHeaderVisible(binding.orderTypeView.isShown)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MATCH_ALL_ORDER,
            "source" to carpoolAgainViewModel.getSource(),
            "type" to "0"
        )
    }

    private fun onSortToggleClick(view: View) {
        // Mirrors onOrderTypeToggleClick with the roles of the two dropdowns swapped. The logged
        // order count comes from a nullable toString, so it is the text "null" when the adapter
        // has another type.
        binding.orderTypeView.hide()
        updateFilterArrow(false, binding.headerView.tvDriverMatchAllOrders, getString(R.string.hitch_match_drivers_all_order))
        if (binding.sortView.isShown) {
            binding.sortView.hide()
        } else {
            binding.sortView.show()
            binding.sortView.startTranslation()
        }
        updateFilterArrow(
            binding.sortView.isShown,
            binding.headerView.tvDriverMatchAllSort,
            getString(R.string.hitch_match_sort_default)
        )
        setMatchHeaderVisible(binding.sortView.isShown)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT,
            "source" to carpoolAgainViewModel.getSource(),
            "driv_journey_guid" to carpoolAgainViewModel.getDriverJourneyGuid(),
            "driv_route_guid" to "",
            "time_filter" to carpoolAgainViewModel.getTimeFilter(),
            "pax_journey_num" to (binding.rvOrderList?.adapter as? HitchMatchDriverOrderAdapter)
                ?.getOrderInfoList()?.size.toString(),
            "rank_type" to carpoolAgainViewModel.getRankType(carpoolAgainViewModel.getSortType()).toString()
        )
    }

    fun openPreOrderDetail(orderInfo: DriverMatchOrderInfo, position: Int) {
        // The logged card rank is 1-based, so the first card is logged as 1.
        HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_TAXI_RECOMMEND,
                "card_rank" to (position + 1).toString(),
                "orderId" to orderInfo.journeyId
        )
        // Opens the pre-order detail with a fixed order type of "1" and source "hitch", passing
        // the click's distances and journey id.
        HelloRouter.build(this, "/eco_driver_selected_pre_order_detail")
                .putString("orderType", "1")
                .putExtra("distance", orderInfo.distance)
                .putString("startDistance", orderInfo.startDistance)
                .putString("journeyId", orderInfo.journeyId)
                .putString("orderSource", "hitch")
                .start()
    }

    private fun onAutoReceiveCloseClick() {
        // Sends the same click log and close action as the close path that has no retention
        // dialog.
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveClickUbt(3))
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.AutoReceiveOptions("close"))
    }

    fun initQuickFilterView() {
        // With the efficiency feature off, the older filter and sort bars are shown and the quick
        // filter is hidden. The highway-fee filter appears only under its grey flag. The early
        // return means no quick-filter observers are registered.
        if (!HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
            quickFilterContainer?.gone()
            orderFilterLayout?.visible()
            if (HitchSp.getGreyConfig().highWayFeeFilterGrey) {
                highWayFeeFilterLayout?.visible()
            }
            sortBarLayout?.visible()
            quickFilterTitleView?.gone()
            return
        }

        orderFilterLayout?.gone()
        highWayFeeFilterLayout?.gone()
        quickFilterView?.initView()
        quickFilterContainer?.visible()

        // 获取配置的快捷筛选标题
        val config = MainConfigMgr.getMainConfigInfo()
                ?.hitchDriverPrePoolorderConfig?.getPageConfig("1")
                ?.quickFilterTitle

        // 未配置时使用默认富文本
        val quickFilterTitleRichText = if (config == null || config.richTextDetailList.isEmpty()) {
            // Used when no title is configured or the configured one has no parts: a bold
            // three-part title whose middle part is blue.
            RichTextEntity(
                    color = "#242629",
                    size = 18f,
                    richTextDetailList = listOf(
                            RichTextDetail(text = "以下为", fontWeight = "bold"),
                            RichTextDetail(text = "可合拼", textColorStr = "#0B82F1", fontWeight = "bold"),
                            RichTextDetail(text = "的订单", fontWeight = "bold")
                    )
            )
        } else {
            config
        }

        // 设置点击回调
        quickFilterView?.setOnFilterClick { filterId, filterName ->
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.QuickFilterClickAction(filterId, filterName))

            // Every filter tap is logged as well as submitted. The view model decides the new
            // selection, which comes back through the observer below.
            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_QUICK_FILTER_POOL,
                    "filterContent" to filterName,
                    "is_carpooling" to "1"
            )
        }

        // 监听筛选列表
        observeState(carpoolAgainViewModel, { it.quickFilterList }) { list ->
            quickFilterView?.setFilterList(list)
            // The title appears only while the filter list is non-empty, and it is set again on
            // every list update.
            quickFilterTitleView?.visibleOrGone(list.isNotEmpty())
            quickFilterTitleView?.setRichText(quickFilterTitleRichText)
        }

        // 监听筛选数据 ID 变化
        observeState(carpoolAgainViewModel, { it.selectedQuickFilterIds }) { ids ->
            quickFilterView?.setData(id = ids)
        }
    }

    /**
     * Wires the list, its listeners and its empty view. Pull-to-refresh and load-more both send
     * IndexPagingRequestAction, which the isRefresh flag tells apart.
     */
    fun initRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = orderAdapter
        binding.recyclerView.addItemDecoration(HitchMatchSpaceItemDecoration(this, 1, true))
        // Items that are not HitchMatchDriverEntity are ignored. Other child clicks go to the view
        // model along with the view id.
        orderAdapter.setOnItemChildClickListener { adapter, view, position ->
            val entity = adapter.getItem(position) as? HitchMatchDriverEntity ?: return@setOnItemChildClickListener
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.OrderChildClickAction(view.id, position, entity))
        }
        // A tap opens the pre-order detail only when the item has order info.
        orderAdapter.setOnItemClickListener { adapter, _, position ->
            val entity = adapter.getItem(position) as? HitchMatchDriverEntity ?: return@setOnItemClickListener
            entity.orderInfo?.let { openPreOrderDetail(it, position) }
        }
        orderAdapter.setOnLoadMoreListener({
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.IndexPagingRequestAction())
        }, binding.recyclerView)
        binding.refreshLayout.setOnRefreshListener {
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.IndexPagingRequestAction(isRefresh = true))
        }
        // The empty view is installed and then hidden at once. onOrderStateChanged shows it only
        // for an empty state, and setHeaderAndEmpty lets it appear together with any header.
        orderAdapter.setEmptyView(com.cytavel.hellobikeatlas.R.layout.hitch_view_match_driver_empty2)
        orderAdapter.setHeaderAndEmpty(true)
        orderAdapter.emptyView.gone()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val pos = layoutManager.findFirstVisibleItemPosition()
                // 滑过前 5 条后显示回到顶部和刷新按钮，并各曝光一次
                if (pos > 4) {
                    binding.btnBackTop?.visible()
                    if (!hasPendingRefresh) {
                        hasPendingRefresh = true
                        HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_UP_AND_REFRESH,
                                "source" to "7",
                                "type" to "0"
                        )
                    }

                    binding.btnRefresh?.visible()
                    if (!isNewOrderTipShowing) {
                        isNewOrderTipShowing = true
                        HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_DRIV_SEEK_LIST_UP_AND_REFRESH,
                                "source" to "7",
                                "type" to "1"
                        )
                    }
                } else {
                    binding.btnBackTop?.gone()
                    binding.btnRefresh?.gone()
                    hasPendingRefresh = false
                    isNewOrderTipShowing = false
                }
            }
        })
        orderAdapter.setOnOrderExposeListener { position, item ->
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ExposeOrderAction(position, item))
        }
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            binding.refreshLayout.isEnabled = verticalOffset == 0
            if (verticalOffset != 0) {
                binding.refreshLayout.finishRefresh()
            }
        })
    }

    override fun initPage() {
        // Registers the page with the CTI helper before closing the adjacent journey-detail page.
        CTIPageHelper.onPageInit(this)
        finishPreviousHrnActivity()
    }

    fun launchFaceAuth(msg: String?) {
        // Starts face verification with msg as the prompt. Success and failure are sent back to
        // the view model inside launchWhenCreated, so they wait until the lifecycle is at least
        // CREATED.
        HitchFaceAuthManager.startFaceAuth(
                this,
                msg,
                object : IFaceAuth.OnAuthListener {
                    override fun onAuthFail(errCode: String?, errMsg: String?) {
                        lifecycleScope.launchWhenCreated {
                            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.FaceAuthFailAction(errMsg))
                        }

                        // Each failure is also logged as a base point, with a null code or message
                        // logged as an empty string.
                        val ubtLogEvent = BasePointUbtEvent(
                                "driver_match_carpool_again_face_verification_failed",
                                "hitch"
                        )
                        ubtLogEvent.putBusinessInfo("code", errCode ?: "")
                        ubtLogEvent.putBusinessInfo("msg", errMsg ?: "")
                        HitchUbt.trackBasePoint(ubtLogEvent)
                    }

                    override fun onAuthSuccess(data: AuthSuccessData?) {
                        lifecycleScope.launchWhenCreated {
                            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.FaceAuthSuccessAction)
                        }
                    }

                    override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
                        HitchFaceToastHelper.showBeforeLaunchTip(this@HitchDriverMatchCarpoolAgainActivity, controller)
                    }
                }
        )
    }

    fun setLoadingVisible(show: Boolean) {
        // The loading view and the content are mutually exclusive. The sort bar and match header
        // follow loading only while neither the empty layout nor the error layout is shown, and
        // otherwise the header stays hidden.
        binding.matchLoading.root.visibleOrGone(show)
        binding.refreshLayout?.visibleOrGone(!show)
        binding.headerView.root.visibleOrGone(!show)

        if (!binding.emptyLayout.isShown && !binding.errorLayout.isShown) {
            sortBarLayout?.visibleOrGone(!show)
            binding.llMatchHeader.root.visibleOrGone(!show)
        } else {
            binding.llMatchHeader.root.visibleOrGone(false)
        }
    }

    private fun handleInvalidOrderBatch(
        clickedJourneyId: String?,
        batchResult: DriverOrderInvalidBatchHandler.BatchResult?
    ) {
        // The invalid ids come from the clicked journey plus the batch result. "All invalid" then
        // means every order in the adapter either has an invalid id or is already flagged.
        val invalidIds = DriverOrderInvalidBatchHandler.collectInvalidIds(
            clickedJourneyId,
            batchResult
        )
        val allItems = orderAdapter.data
        val remainingOrders = allItems
            .mapNotNull { it.driverMatchOrderInfo() }

        // True only when the list is not empty and every order in it is invalid
        val allInvalid = remainingOrders.isNotEmpty() && remainingOrders.all { order ->
            val journeyId = order.journeyId
            (journeyId != null && invalidIds.contains(journeyId)) || order.isMarkedInvalid
        }
        val config = DriverOrderPreRequestManager.invalidCheckConfig()
        // Logs the outcome under scene 5, using the time of the last order click.
        HitchInvalidToastTracker.track(
            orderAdapter,
            5,
            clickedJourneyId,
            batchResult,
            startTime
        )
        // If every order is invalid, the toast says so and the whole list is refreshed. Otherwise
        // only the batch result is applied to the adapter, and nothing is applied when that result
        // is null.
        if (allInvalid) {
            HMUIToast.toast(
                this,
                config.allInvalidToastText ?: "当前列表订单全部失效，已为你刷新列表"
            )
            carpoolAgainViewModel.submitAction(
                HitchDriverMatchCarpoolAgainUIAction.AutoRefreshAction
            )
        } else {
            HMUIToast.toast(
                this,
                config.toastText ?: "该订单已失效，去看看其他订单吧"
            )
            batchResult?.let { result ->
                DriverOrderInvalidBatchHandler.applyBatchResult(orderAdapter, result)
            }
        }
    }

    /**
     * A null state hides the seat title and row. Otherwise the row is cleared and one item view is
     * inflated for each flow item on every call.
     */
    private fun renderSeatFlow(seatFlowState: HitchARFlowState?) {
        if (seatFlowState == null) {
            binding.layoutSeatInfo.tvSeatCountTitle?.setVisible(false)
            binding.layoutSeatInfo.layoutSeatCount?.setVisible(false)
            return
        }
        binding.layoutSeatInfo.tvSeatCountTitle?.setVisible(true)
        binding.layoutSeatInfo.layoutSeatCount?.setVisible(true)
        binding.layoutSeatInfo.tvSeatCountTitle?.setRichText(seatFlowState.prefixTitle)

        binding.layoutSeatInfo.layoutSeatCount?.removeAllViews()
        binding.layoutSeatInfo.layoutSeatCount?.apply {
            val itemViews = seatFlowState.flowItems.mapIndexed { index, item ->
                val view = LayoutInflater.from(context).inflate(
                    R.layout.hitchdriver_layout_auto_receive_subtitle_flow_item,
                    this,
                    false
                )
                // Selected items are bold and checked, and the checked state picks the background
                // from the selector. Disabled items show but ignore taps.
                view.findViewById<CheckedTextView?>(R.id.ctvContent)?.apply {
                    setOnClickListener { this@HitchDriverMatchCarpoolAgainActivity.onSeatItemClick(item, it) }
                    setBackgroundResource(R.drawable.hitchdriver_selector_checked_ffffff_unchecked_f7f8fa_radius_8)
                    text = item.title
                    typeface =
                        if (item.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    isChecked = item.selected
                    isEnabled = item.enable
                }

                // A selected item hides both of its dividers. For an unselected item, index 0
                // takes the first branch, so a single-item list hides only its left divider.
                if (item.selected) {
                    view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                    view.findViewById<ImageView?>(R.id.dividerR)?.visibility = View.INVISIBLE
                } else {
                    // Unselected middle items hide both dividers entirely, and the first and last
                    // hide only their outer divider. For example, with [A, B selected, C], A hides
                    // its right divider because B comes next, and C hides its left one.
                    when (index) {
                        0 -> view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                        seatFlowState.flowItems.size - 1 -> view.findViewById<ImageView?>(R.id.dividerR)
                            ?.visibility = View.INVISIBLE
                        else -> {
                            view.findViewById<ImageView?>(R.id.dividerL)?.setGone()
                            view.findViewById<ImageView?>(R.id.dividerR)?.setGone()
                        }
                    }
                    if (seatFlowState.flowItems.getOrNull(index - 1)?.selected == true) {
                        view.findViewById<ImageView?>(R.id.dividerL)?.visibility = View.INVISIBLE
                    }
                    if (seatFlowState.flowItems.getOrNull(index + 1)?.selected == true) {
                        view.findViewById<ImageView?>(R.id.dividerR)?.visibility = View.INVISIBLE
                    }

                }
                view
            }
            itemViews.forEach {
                // -2 is WRAP_CONTENT, so each seat item takes only the width of its own content.
                this.addView(it, LinearLayout.LayoutParams(-2, -2))
            }
        }
    }

    private fun performV2CheckForOrderCard(
        orderInfo: DriverMatchOrderInfo,
        requestData: DriverOrderPreRequestManager.RequestData,
        onValid: () -> Unit
    ) {
        // Cancelling the previous job means only the newest click's check can open a detail page
        // or report an invalid order.
        checkJob?.cancel()
        // The job is launched in lifecycleScope, so it is cancelled with the activity. Loading is
        // shown around the suspending checkDataV2 call.
        checkJob = lifecycleScope.launch {
            showLoading("加载中")
            val result = DriverOrderPreRequestManager.checkDataV2(requestData)
            hideLoading()
            if (result.orderInvalid) {
                // An invalid order goes to the batch handler, which may check other orders too,
                // and its result ends in handleInvalidOrderBatch. A valid order runs onValid.
                DriverOrderInvalidBatchHandler.handleInvalidOrder(
                    this@HitchDriverMatchCarpoolAgainActivity,
                    orderAdapter,
                    orderInfo.journeyId
                ) { batchResult ->
                    handleInvalidOrderBatch(orderInfo.journeyId, batchResult)
                }
            } else {
                onValid()
            }
        }
    }

    private fun removeInvalidOrder(orderIds: Set<String>) {
        // An empty set changes nothing, and no delayed task is posted for it.
        if (orderIds.isEmpty()) {
            return
        }
        // After 500ms, every item whose journey id is in the set is removed. Items with no order
        // info are kept, and the whole list is redrawn.
        binding.contentView?.postDelayed(500L) {
            val adapter = orderAdapter
            adapter.data.removeAll { orderIds.contains(it.driverMatchOrderInfo()?.journeyId) }
            adapter.notifyDataSetChanged()
        }
    }

    private fun buildRequestData(orderInfo: DriverMatchOrderInfo): DriverOrderPreRequestManager.RequestData {
        // With the efficiency feature on, the request is a single hitch-order check for this
        // journey. Otherwise it carries the view model's search index with matchOrder set to this
        // order and type 217, and matchInfo is null if there is no search index.
        return if (HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
            DriverOrderPreRequestManager.RequestData(
                listInvalidOrderCheckList = listOf(
                    ListInvalidOrderCheckInfo(
                        orderId = orderInfo.journeyId,
                        isHitchOrder = 1,
                    )
                ),
                journeyId = orderInfo.journeyId,
            )
        } else {
            DriverOrderPreRequestManager.RequestData(
                matchInfo = carpoolAgainViewModel.searchIndex()?.copy()?.apply {
                    this.matchOrder = orderInfo
                    this.type = 217
                },
            )
        }
    }

    private fun setAutoRefresh(type: Boolean) {
        // Stores the flag in the view model, then starts a list refresh so the new setting takes
        // effect.
        carpoolAgainViewModel.setAutoRefreshEnabled(type)
        updateRefreshState(true)
    }

    private fun checkDriverLocalPermission(openAutoReceive: Boolean, dialogOpen: Boolean?) {
        // Waits until the page is resumed. Location services must be on before the permission
        // delegate runs, and its callback carries openAutoReceive and dialogOpen.
        lifecycleScope.launchWhenResumed {
            if (HitchAutoReceiveTrajectoryReportManager.isLocationServiceEnabled()) {
                val permissionDelegate = DriverLocalPermissionDelegate(this@HitchDriverMatchCarpoolAgainActivity,
                    autoReceivePermissionCallback(openAutoReceive, this@HitchDriverMatchCarpoolAgainActivity, dialogOpen)
                )
                permissionDelegate.checkDriverLocationPermissionWithDefault(
                    "clickCarPoolAgainReceiveOpen",
                    1,
                    "请开启定位权限",
                    "请开启始终允许定位权限，否则无法接单",
                    HashMap()
                )
            } else {
                // With location services off, a toast is shown and the error is logged, and no
                // permission request is made.
                showToast("请打开APP定位服务后再进行抢单")
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_NO_ORDER_AUTO_RECEIVE_OPEN_PERMISSION_ERROR)
            }
        }
    }

    fun selectOrderTypes(type: IntArray) {
        // Clearing loadMore makes the next result replace the list instead of appending to it. The
        // match header is shown again and a refresh starts.
        carpoolAgainViewModel.setOrderTypes(type)
        carpoolAgainViewModel.setLoadMore(false)
        setMatchHeaderVisible(false)
        updateRefreshState(true)
    }

    fun selectOrderType2(type: Int) {
        // Same sequence as selectOrderTypes, for the sort value.
        carpoolAgainViewModel.setOrderType2(type)
        carpoolAgainViewModel.setLoadMore(false)
        setMatchHeaderVisible(false)
        updateRefreshState(true)
    }

    private fun checkQuitDetainment() {
        // The page closes right away when auto-receive is on or the scene-3 retention dialog is
        // not due. Otherwise the dialog opens with pass rate, order type and seat count taken from
        // the current state.
        val autoReceiveStateOpen = (carpoolAgainViewModel.uiState.value as? HitchDriverMatchCarpoolAgainUIState)?.topState?.status == 1
        val needShowDetainment = detainmentDialogManager.needShowDialog(
            3, carpoolAgainViewModel.getDriverJourneyGuid()
        )
        if (autoReceiveStateOpen || !needShowDetainment) {
            finish()
            return
        }
        detainmentDialogManager
            .showDialog(
                DriverDetainmentDialogRequest().apply {
                    scene = 3
                    pageId = "driv_seek_list"
                    hitchPercent = (carpoolAgainViewModel.uiState.value as? HitchDriverMatchCarpoolAgainUIState)?.degreeOfPassing
                    grabOrdersText = (carpoolAgainViewModel.uiState.value as? HitchDriverMatchCarpoolAgainUIState)?.orderType
                    seatCount = (carpoolAgainViewModel.uiState.value as? HitchDriverMatchCarpoolAgainUIState)?.seatNum
                    driverJourneyGuid = carpoolAgainViewModel.getDriverJourneyGuid()
                }, {
                    // If the dialog reports false, the page is closed.
                    if (!it) {
                        finish()
                    }
                }, { requestCode, dialog, action ->
                    trackRetentionDialog(dialog)
                    // Action "2" turns auto-receive on, "4" opens auto-receive settings,
                    // "topLeftClose" only closes the dialog and keeps the page, and "5" closes
                    // both. Any other action is only tracked.
                    when (action) {
                        "2" -> {
                            onAutoReceiveChanged(true, true)
                        }

                        "4" -> {
                            dialog.dismiss()
                            val host = HelloRouterRegister.getInstance().getRouterHost()
                            val routerPrefix = if (host == null) {
                                "example://app.example"
                            } else {
                                host.scheme + "://" + host.getHost()
                            }
                            HelloRouter.navigate(
                                this,
                                routerPrefix + "/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.getDriverOrderGuid()}"
                            )
                        }

                        "topLeftClose" -> {
                            dialog.dismiss()
                        }

                        "5" -> {
                            dialog.dismiss()
                            finish()
                        }
                    }
                }
            )
    }

    private fun updateFilterArrow(isExpand: Boolean, view: TextView, defaultTitle: String) {
        // There are three looks. Open shows blue with an up arrow. Closed on the default title
        // shows the plain color with a down arrow. Closed on a user's choice shows blue with a
        // down arrow, so an active filter stays highlighted.
        if (isExpand) {
            view.setTextColor(getColorCompat(R.color.hitch_color_0b82f1))
            view.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                ContextCompat.getDrawable(
                    this, R.drawable.hitch_ic_small_arrow_selected_up
                ),
                null
            )
        } else {
            if (TextUtils.equals(view.text, defaultTitle)) {
                view.setTextColor(getColorCompat(R.color.hitch_color_333333))
                view.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                        this, R.drawable.hitch_ic_small_arrow_down
                    ),
                    null
                )
            } else {
                view.setTextColor(getColorCompat(R.color.hitch_color_0b82f1))
                view.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(
                        this, R.drawable.hitch_ic_small_arrow_selected_down
                    ),
                    null
                )
            }

        }
    }

    // Finishes the RN journey order detail page that sits next to this page in the activity stack
    private fun finishPreviousHrnActivity() {
        val list = ActivityUtils.getActivityList()
        // If this page is not in the library's activity list, nothing is checked.
        val index = list.indexOf(this)
        if (index < 0) {
            return
        }
        // Only the entry right after this page is examined. Both query parameters have to name the
        // journey-order detail.
        if ((index + 1) < list.size) {
            val otherActivity = list[index + 1]
            val isHrnActivity = otherActivity is HRNActivity && otherActivity.intent?.data?.getQueryParameter(
                "hrn_entry"
            ) == "DriverJourneyOrderDetail" && otherActivity.intent?.data?.getQueryParameter("hrn_bundle") == "DriverJourneyOrderDetail"
            if (isHrnActivity) {
                // A page that is already finishing or destroyed is left alone.
                if (!otherActivity.isFinishing && !otherActivity.isDestroyed) {
                    otherActivity.finish()
                }
            }
        }
    }


    /**
     * The flag is inverted: true means a dropdown is open, so the header is hidden.
     */
    private fun setMatchHeaderVisible(isExpand: Boolean) {
        if (isExpand) {
            binding.llMatchHeader.root.gone()
        } else {
            binding.llMatchHeader.root.visible()
        }
    }

    /**
     * Always false with the V2 click check off. With it on, true while a "carpoolAgain"
     * pre-request is in flight.
     */
    private fun isOrderClickInvalid(): Boolean {
        return if (!HitchSp.getConfig().orderListPageClickInvalidCheckV2) {
            false
        } else DriverOrderPreRequestManager.isPreRequesting("carpoolAgain")
    }

    private fun getFilterHighwayLayout() = binding.headerView.clFilterHighway

    fun getFilterHighwayQuickFilterView(): HitchPoolQuickFilterView = binding.headerView.hitchQuickFilterView

    /**
     * Keeps the list and the collapsing header in step with new data. The multi-order type
     * defaults to 1 when the live data has no value.
     */
    private fun updateOrderList(dataList: List<HitchMatchDriverEntity>, newOrderList: List<HitchMatchDriverEntity>, isLoadMore: Boolean) {
        binding.matchOrderView?.let {
            it.setMultiOrderType(carpoolAgainViewModel.getMultiOrderType().value ?: 1)
        }
        // As soon as data arrives, the empty view is hidden and the list shown again.
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.gone()
            binding.orderRecycler.visible()
        }
        if (isLoadMore) {
            // Items already in the adapter are compared by equals and skipped, so a repeated page
            // adds only new orders.
            val items = newOrderList.filter {
                !orderAdapter.data.contains(it)
            }
            orderAdapter.addData(items)
            orderAdapter.loadMoreComplete()
        } else {
            // A full load resets the adapter's order types before replacing the data, then ends
            // the refresh spinner.
            orderAdapter.setMultiOrderType(carpoolAgainViewModel.getMultiOrderType().value ?: 1)
            orderAdapter.setOrderTypes(carpoolAgainViewModel.getOrderTypes(), 1)
            orderAdapter.setNewData(dataList)
            binding.refreshLayout.finishRefresh()
        }
        // 超过2个才显示折叠
        val lp = binding.scrollHeader.layoutParams
        (lp as AppBarLayout.LayoutParams).scrollFlags = if (orderAdapter.data.size > 2) {
            if (HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
        } else {
            AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        }
        binding.scrollHeader.layoutParams = lp
    }

    private fun showFollowWechatDialog(noticeItem: WechatNoticeItem) {
        // Opened with source "3". The confirm callback only runs the default behavior.
        val dialog =
            HitchAutoReceiveFollowWechatDialog.newInstance(noticeItem, "3")
        dialog.setCallback(object : HitchAutoReceiveFollowWechatDialog.DialogActionCallback {
            override fun onConfirm() {
                super.onConfirm()
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun setTipVisible(show: Boolean, msg: String?) {
        if (show) {
            binding.clTip?.visible()
            // A null message keeps whatever tip text was shown before.
            msg?.let { binding.tvTip?.text = it }
        } else {
            binding.clTip?.gone()
        }
    }

    /**
     * Reads the binding on every access, so this and the getters below work only after onCreate.
     */
    val quickFilterSection: LinearLayout
        get() = binding.headerView.llQuickFilterSection

    val quickFilterTitleContainer: LinearLayout
        get() = binding.llQuickFilterTitleContainer

    val sortFilterBar: LinearLayout
        get() = binding.headerView.llSortFilterBar

    val quickFilterTitle: RichTextView
        get() = binding.tvQuickFilterTitle



    fun updateRefreshState(refresh: Boolean) {
        // true starts the refresh layout's auto refresh, and false ends a refresh in progress.
        if (refresh) {
            binding.smartRefreshLayout?.autoRefresh()
        } else {
            binding.smartRefreshLayout?.finishRefresh()
        }
    }

    fun renderNewOrderPop(state: HitchNewOrderPopUIState) {
        // If the pop layout is not present, nothing is rendered. The icon shows only when showIcon
        // is set and the icon value is non-empty.
        val popLayout = findViewById<View>(R.id.popLayout) ?: return
        val buttonText = popLayout.findViewById<TextView>(R.id.buttonTextTv)
        val buttonIcon = popLayout.findViewById<ImageView>(R.id.buttonIcon)
        buttonText?.text = state.bubbleText
        if (state.showIcon && !state.bubbleIcon.isNullOrEmpty()) {
            buttonIcon?.show()
            buttonIcon?.loadImage(state.bubbleIcon)
        } else {
            buttonIcon?.hide()
        }
        // The click listener is attached again on every render. Each render in the visible state
        // animates the pop in and logs an exposure.
        popLayout.setOnClickListener { onNewOrderPopClick(it) }
        if (state.isVisible) {
            HitchViewAnimationUtils.animateShow(popLayout)
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_NEW_ORDER_POP, *buildExposeParams())
        } else {
            HitchViewAnimationUtils.animateHide(popLayout)
        }
    }

    // Drops events of an unknown tool type and hides the new-order pop once a vertical scroll starts.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without calling super means no view in the page receives these events.
        if ((ev?.pointerCount ?: 0) >= 1 && ev?.getToolType(0) == MotionEvent.TOOL_TYPE_UNKNOWN) {
            return false
        }
        // A new gesture records its start point and clears the scrolling flag.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            isScrolling = false
        } else if (ev?.action == MotionEvent.ACTION_MOVE) {
            val dx = Math.abs(ev.x - downX)
            val dy = Math.abs(ev.y - downY)
            // For example, a move from (100,100) to (105,115) gives dy 15 and dx 5, which counts
            // as a vertical scroll. The pop is told to hide only once per gesture, because
            // isScrolling is already true after that.
            if (dy > collapsedHeight && dy > dx) {
                if (!isScrolling) {
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.SetScrollingStateAction(true))
                    newOrderPopVM.submitAction(HitchNewOrderPopUIAction.HidePopAction)
                }
                isScrolling = true
            }
        } else if (ev?.action == MotionEvent.ACTION_CANCEL || ev?.action == MotionEvent.ACTION_UP) {
            // At the end of a gesture, the touch point goes to the main view model and the pop's
            // scrolling state is cleared.
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.RefreshTouchPointAction(ev.x, ev.y))
            newOrderPopVM.submitAction(HitchNewOrderPopUIAction.SetScrollingStateAction(false))
            isScrolling = false
        }
        return super.dispatchTouchEvent(ev)
    }

    fun handleMarkedInvalidCardClick(orderInfo: DriverMatchOrderInfo) {
        // Loading stays visible until the batch handler reports back. The result then goes to
        // onInvalidBatchResult with the clicked journey id.
        showLoading("\u52a0\u8f7d\u4e2d")
        DriverOrderInvalidBatchHandler.handleInvalidOrders(this, orderAdapter, orderInfo.journeyId) { result ->
            hideLoading()
            onInvalidBatchResult(orderInfo.journeyId, result)
        }
    }

    override fun getContentView(): Int {
        // The base activity inflates this layout, and onCreate then binds to it.
        return R.layout.hitchdriver_activity_match_carpool_again
    }

    private fun initEvent() {
        // Handles the main view model's one-shot events. Types not listed are ignored.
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
                    // Request code 201 is the one onActivityResult checks for the error-page
                    // result.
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
                    // When needCheckActivity is set, the web page opens only if the activity is
                    // still alive.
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
                HitchDriverMatchCarpoolAgainUIEvent.OrderListRefresh -> {
                    // Jumps to the first item and fades the list in over one second.
                    binding.recyclerView?.let {
                        it.scrollToPosition(0)
                        val alphaAnimation = AlphaAnimation(0F, 1F)
                        alphaAnimation.duration = 1000
                        it.animation = alphaAnimation
                        it.animation.start()
                    }
                }
                is HitchDriverMatchCarpoolAgainUIEvent.OpenSuccess -> {
                    // Each of these three events closes any open retention dialog and clears the
                    // reference.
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
                    val host = routerHost?.let { "${it.scheme}://${it.host}" } ?: "app://router.example"
                    // Opens the same auto-receive settings route as the other entry points, using
                    // the registered host when there is one.
                    HelloRouter.navigate(this@HitchDriverMatchCarpoolAgainActivity, "$host/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.driverOrderGuid()}")
                }
                else -> {}
            }
        }

        observeState(this, carpoolAgainViewModel) {
            onUiStateChanged(it)
        }


        // Only the auto-receive part of the state redraws the card.
        observeProperty(this, carpoolAgainViewModel, HitchDriverMatchCarpoolAgainUIState::autoReceive) {
            renderAutoReceiveCard(it)
        }

        // Order list changes come through this property and nothing else.
        observeProperty(this, carpoolAgainViewModel, HitchDriverMatchCarpoolAgainUIState::orderState) {
            onOrderStateChanged(it)
        }

        binding.lottieLayout.lottieView?.setFailureListener {
            onStateError(it)
        }

        observeState(this, newOrderPopVM) {
            onNewOrderPopState(it)
        }

        // Bridges the pop to the list: a refresh request from the pop becomes a button-click
        // refresh in the main view model.
        observeEvent(this, newOrderPopVM) { event ->
            when (event) {
                is HitchNewOrderPopUIEvent.RefreshOrderListEvent -> {
                    carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ButtonClickRefreshAction)
                }
                else -> {}
            }
        }

        // A second event observer on the main view model handles the pop-related events. It hides
        // the pop, shows the refresh toast and passes on the refreshing state.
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


    /**
     * True from the first qualifying vertical drag until the gesture ends or a new one starts. It
     * keeps the pop-hide actions to one per gesture.
     */
    private var isScrolling = false

    fun buildExposeParams(): Array<Pair<String, String>> {
        // isSelected is 1 when exactly one option is chosen or any filter is active. isLined is
        // inverted, so a line status of 1 is logged as 0 and any other value as 1.
        val isCurrentSelected = if (carpoolAgainViewModel.selectedOptions().size == 1 || carpoolAgainViewModel.hasFilterSelected()) 1 else 0
        val isLined = if (carpoolAgainViewModel.lineStatus() == 1) 0 else 1
        val sourceFrom = "1"
        return arrayOf(
            "source_from" to sourceFrom,
            "isSelected" to isCurrentSelected.toString(),
            "isLined" to isLined.toString()
        )
    }

    override fun init() {
        super.init()
        // The intent is parsed first, so the journey guid exists before the pop view model is
        // initialized with it.
        carpoolAgainViewModel.parseIntent(intent)
        newOrderPopVM.submitAction(HitchNewOrderPopUIAction.InitAction(carpoolAgainViewModel.getJourneyGuid()))
    }

    override fun isSamePage(id: String): Boolean {
        // The same page means an id equal to the fixed prefix followed by this page's journey
        // guid.
        return TextUtils.equals(id, "CarpoolAlongMatchPage${carpoolAgainViewModel.getJourneyGuid()}")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than OK are ignored. For request 201, a missing error_type defaults to -1,
        // so only an explicit 1 triggers a refresh.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // 201: result of the error page
        if (requestCode == 201) {
            if (data?.getIntExtraOrDefault("error_type", -1) == 1) {
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ErrorBackRefreshAction)
            }
        }
    }

    override fun onBackPressed() {
        // super is not called. Leaving the page always goes through the retention check.
        checkQuitDetainment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the first child of the content view, which is the layout from getContentView.
        // This must happen before the init calls below.
        binding =
            HitchdriverActivityMatchCarpoolAgainBinding.bind((findViewById<ViewGroup>(android.R.id.content)).getChildAt(0))
        HuskyAPM.pageLoadStartTime(this)
        eventBus()
        immersionBar {
            statusBarDarkFont(true)
        }
        initEvent()
        initRecycler()
        initListener()
        // The highway-fee filter is shown or hidden from a settings flag at start-up.
        if (HitchSp.getSettings().highWayFeeFilterGrey) {
            binding.headerView.clFilterHighway.show()
        } else {
            binding.headerView.clFilterHighway.hide()
        }
        initQuickFilterView()
    }

    override fun onDestroy() {
        // The settings cache is updated and any retention dialog is dismissed before the base
        // class tears down.
        HitchDriverCarpoolARCacheManager.updateSettingsCache()
        retentionDialog?.dismiss()
        retentionDialog = null
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEvent) {
        // Any successful order receipt closes this page.
        finish()
    }

    override fun onPause() {
        super.onPause()
        launchedFromDetail = true
    }

    override fun onResume() {
        super.onResume()
        launchedFromDetail = false
        // Every return to the foreground, including the first start, asks for a full page refresh.
        carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAutoReceive(event: HitchAutoTakeOrderPopEvent) {
        // Only an event that reports auto-receive turned on asks the view model for the follow
        // prompt.
        if (event.isOpen()) {
            carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.ShowAutoReceiveFollowWechatAction)
        }
    }

    override fun selectOrderType(typeArray: IntArray, typeText: String) {
        // Shows the chosen type, resets the arrow to closed, and syncs the adapter's order type
        // from live data when it has a value. The dropdown is then closed and the new types
        // applied.
        binding.headerView.tvDriverMatchAllOrders.text = typeText
        updateFilterArrow(
            false,
            binding.headerView.tvDriverMatchAllOrders,
            getString(R.string.hitch_match_drivers_all_order)
        )
        carpoolAgainViewModel.getOrderTypeLiveData().value?.let {
            (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.updateOrderType(it)
        }
        carpoolAgainViewModel.setFilterExpanded(false)
        selectOrderTypes(typeArray)
    }

    override fun selectSortType(type: Int, sortText: String) {
        binding.headerView.tvDriverMatchAllSort.text = sortText
        updateFilterArrow(
            false,
            binding.headerView.tvDriverMatchAllSort,
            getString(R.string.hitch_match_sort_default)
        )
        // Logged before selectOrderType2 changes the sort. At this point getSortType still returns
        // the old sort, which gives the "before" rank type.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SORT_TYPE,
            "source" to carpoolAgainViewModel.getSource(),
            "driv_journey_guid" to carpoolAgainViewModel.getJourneyGuid(),
            "driv_route_guid" to "",
            "before_rank_type" to carpoolAgainViewModel.getRankType(carpoolAgainViewModel.getSortType()).toString(),
            "after_rank_type" to carpoolAgainViewModel.getRankType(type).toString(),
            "time_filter" to carpoolAgainViewModel.getTimeFilter(),
            "pax_journey_num" to (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.getOrderList()?.size.toString()
        )
        carpoolAgainViewModel.setFilterExpanded(false)
        // After the new sort is stored, the adapter gets the rank type that matches it.
        selectOrderType2(type)
        (binding.recyclerView?.adapter as? HitchMatchDriverOrderAdapter)?.updateRankType(
            carpoolAgainViewModel.getRankType(carpoolAgainViewModel.getSortType())
        )
    }

    fun initListener() {
        binding.errorLayout.btnRetry.setOnClickListener {
            onRetryClick(it)
        }
        binding.emptyView?.setOnClickListener {
            onEmptyClick(it)
        }
        // 2 = IMPORTANT_FOR_ACCESSIBILITY_NO
        binding.btnRefresh?.let {
            ViewCompat.setImportantForAccessibility(it, 2)
        }
        OrderListRefreshIconHelper.bindIcon(binding.btnRefresh, binding.btnBackTop)
        // The touch listener runs before the click listener. Returning true for unknown-tool
        // touches keeps them from triggering a refresh.
        binding.btnRefresh?.setOnTouchListener { view, event ->
            onFingerTouch(view, event)
        }
        binding.btnRefresh?.setOnClickListener {
            onThrottledClick(it)
        }
        binding.btnBackTop.setOnClickListener {
            onScrollToTopClick(it)
        }
        binding.routeInfoLayout.addressExpandView.setOnClickListener {
            onAddressExpandClick(it)
        }
        binding.sortView?.setSortCallback(this)
        binding.orderView?.setOrderCallback(this)

        // Tapping the dropdown's background closes the address panel and resets the sort title's
        // arrow to closed.
        binding.sortView.rootClick {
            setAddressExpanded(this, false)
            resetFilterTitle(this, false, binding.headerView.tvDriverMatchAllSort, getString(R.string.hitch_match_sort_default))
        }

        binding.orderView.rootClick {
            setAddressExpanded(this, false)
            resetFilterTitle(
                this,
                false,
                binding.headerView.tvDriverMatchAllOrders,
                getString(R.string.hitch_match_drivers_all_order)
            )
        }

        binding.headerView.tvDriverMatchAllOrders.setOnClickListener {
            onOrderTypeToggleClick(it)
        }

        binding.headerView.tvDriverMatchAllSort.setOnClickListener {
            onSortToggleClick(it)
        }

        binding.headerView.clFilterHighway.setOnClickListener {
            onAutoReceiveToggleClick(it)
        }
        binding.routeInfoLayout.autoReceiveView?.setOnClickListener {
            onAutoReceiveClick(it)
        }
        binding.routeInfoLayout.autoReceiveCloseView?.setOnClickListener {
            onAutoReceiveCloseClick()
        }
        binding.routeInfoLayout.footerView?.setOnClickListener {
            onFooterClick(this, it)
        }

        // Order ids reported as invalid by the checker manager are handled while this page is
        // alive.
        HitchInvalidOrderCheckerManager.observeInvalidOrders(this) { orders ->
            onInvalidOrders(this, orders)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ReceiveOrderSuccessEventNew) {
        finish()
    }

    /**
     * Exposed as a plain field. When true, a qualifying order push closes the page without opening
     * the order detail.
     */
    @JvmField
    var fromDetail: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DriverPoolFullInterceptEvent) {
        // An empty journey guid applies to every page, so the page closes. Otherwise it closes
        // only for its own journey.
        if (event.driverJourneyGuid.isEmpty() || event.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(cancelEvent: CarpoolOrderCancelEvent) {
        // Only this page's journey counts. A closed order ends the page, and otherwise a refresh
        // happens only if the event asks for one.
        if (cancelEvent.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) {
            if (cancelEvent.isOrderClosed) {
                finish()
            } else if (cancelEvent.needRefresh) {
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(orderDriverTcpEvent: OrderDriverTcpEvent) {
        val orderDetail = orderDriverTcpEvent.driverOrderDetail
        // The cancel dialog is offered for every push, before the journey guid is checked.
        ExpressOrderCancelDialogManager.showCancelDialog(
            this,
            orderDetail
        )
        if (orderDetail.driverJourneyGuid == carpoolAgainViewModel.driverJourneyGuid) {
            // Refresh when every passenger journey has status -1
            if (orderDetail.paxJourneys.all { it.orderStatus == -1 }) {
                // An empty passenger list also passes all(), so it triggers a refresh.
                carpoolAgainViewModel.submitAction(HitchDriverMatchCarpoolAgainUIAction.PageRefreshAction)
            }
            val paxJourney = orderDetail.paxJourneys.firstOrNull()
            val passengerJourneyGuid = paxJourney?.passengerJourneyGuid ?: ""
            // Only the first passenger journey is checked. It needs a non-empty guid and a receive
            // type of 3 or 1, and then the page closes, opening the detail first unless fromDetail
            // is set.
            if (passengerJourneyGuid.isNotEmpty() && paxJourney?.receiveType in listOf(
                    3,
                    1
                )
            ) {
                if (!fromDetail) {
                    HitchOrderDetailDriverActivity.startDetail(this, passengerJourneyGuid,
                        orderDetail.driverJourneyGuid
                    )
                }
                finish()
            }
        }
    }
}
