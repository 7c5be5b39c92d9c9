package com.cytavel.business.hitch.driver.carpool.match

import android.text.TextUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.appbar.AppBarLayout
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.carpool.match.ui.state.HitchDriverMatchCarpoolAgainUIState
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverOrderAdapter
import com.cytavel.hitch.business.match.dialog.HitchAutoReceiveFollowWechatDialog
import com.cytavel.hitch.business.match.newDriver.view.HitchPoolQuickFilterView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.business.order.details.newdriver.DriverOrderPreRequestManager
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.report.HitchAutoReceiveTrajectoryReportManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.react.HRNActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import java.util.ArrayList
import java.util.HashMap

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(),
    HitchMatchSortView.SortCallback,
    HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    private val carpoolAgainViewModel by viewModels<HitchDriverMatchCarpoolAgainViewModel>()

    private lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    private var autoReceiveOn = false

    private val orderAdapter: HitchMatchDriverOrderAdapter by lazy {
        HitchMatchDriverOrderAdapter(ArrayList())
    }

    private val detainmentDialogManager: HitchDriverDetainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(this)
    }


    private fun checkDriverLocalPermission(openAutoReceive: Boolean, dialogOpen: Boolean?) {
        // The permission dialog is deferred until the page is resumed, so it is not raised over
        // another screen or while stopped.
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
                // With system location off there is no permission check at all. The driver only
                // gets a toast and the event is logged.
                showToast("请打开APP定位服务后再进行抢单")
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_NO_ORDER_AUTO_RECEIVE_OPEN_PERMISSION_ERROR)
            }
        }
    }

    fun selectOrderTypes(type: IntArray) {
        carpoolAgainViewModel.setOrderTypes(type)
        // A new filter starts again from the first page, so load-more state is cleared before the
        // refresh.
        carpoolAgainViewModel.setLoadMore(false)
        setMatchHeaderVisible(false)
        updateRefreshState(true)
    }

    fun selectOrderType2(type: Int) {
        carpoolAgainViewModel.setOrderType2(type)
        carpoolAgainViewModel.setLoadMore(false)
        setMatchHeaderVisible(false)
        updateRefreshState(true)
    }

    private fun checkQuitDetainment() {
        // Leaving is never blocked while auto-receive is on (status 1), or when the manager says
        // the scene-3 retention dialog is not due.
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
                    // A false result means the dialog did not take over, so the page closes as if
                    // no dialog existed.
                    if (!it) {
                        finish()
                    }
                }, { requestCode, dialog, action ->
                    trackRetentionDialog(dialog)
                    // Only "5" both dismisses and leaves the page. "topLeftClose" keeps the driver
                    // here. "2" switches auto-receive on instead of leaving.
                    when (action) {
                        "2" -> {
                            onAutoReceiveChanged(true, true)
                        }

                        "4" -> {
                            dialog.dismiss()
                            val host = HelloRouterRegister.getInstance().getRouterHost()
                            // When no router host is registered, a fixed prefix is used so the
                            // settings route can still be built.
                            val routerPrefix = if (host == null) {
                                "example://app.example"
                            } else {
                                host.scheme + "://" + host.getHost()
                            }
                            HelloRouter.navigate(
                                this,
                                routerPrefix + "/hitch_carpool_auto_receive_order_settings?driverOrderGuid=${carpoolAgainViewModel.getDriverJourneyGuid()}"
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
            // A collapsed filter that still shows its default title is drawn neutral. Any other
            // title means a value is chosen, so it keeps the highlight colour.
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
        val index = list.indexOf(this)
        // When this page is not in the tracked stack, there is no neighbour to inspect.
        if (index < 0) {
            return
        }
        if ((index + 1) < list.size) {
            val otherActivity = list[index + 1]
            // Both the entry and bundle query parameters must match. Any other RN page in that
            // slot is left alone.
            val isHrnActivity = otherActivity is HRNActivity && otherActivity.intent?.data?.getQueryParameter(
                "hrn_entry"
            ) == "DriverJourneyOrderDetail" && otherActivity.intent?.data?.getQueryParameter("hrn_bundle") == "DriverJourneyOrderDetail"
            if (isHrnActivity) {
                // This avoids finishing a page that is already on its way out.
                if (!otherActivity.isFinishing && !otherActivity.isDestroyed) {
                    otherActivity.finish()
                }
            }
        }
    }


    private fun setMatchHeaderVisible(isExpand: Boolean) {
        if (isExpand) {
            // Passing true hides the header and false shows it.
            binding.llMatchHeader.root.gone()
        } else {
            binding.llMatchHeader.root.visible()
        }
    }

    private fun isOrderClickInvalid(): Boolean {
        // With the config switch off, clicks are never treated as invalid, whatever pre-request is
        // running.
        return if (!HitchSp.getConfig().orderListPageClickInvalidCheckV2) {
            false
        } else DriverOrderPreRequestManager.isPreRequesting("carpoolAgain")
    }

    private fun getFilterHighwayLayout() = binding.headerView.clFilterHighway

    fun getFilterHighwayQuickFilterView(): HitchPoolQuickFilterView = binding.headerView.hitchQuickFilterView

    private fun updateOrderList(dataList: List<HitchMatchDriverEntity>, newOrderList: List<HitchMatchDriverEntity>, isLoadMore: Boolean) {
        binding.matchOrderView?.let {
            // The multi-order type falls back to 1 while the value is still unset. The adapter
            // uses the same default below.
            it.setMultiOrderType(carpoolAgainViewModel.getMultiOrderType().value ?: 1)
        }
        // Arriving data replaces the empty state. On load-more the new items would otherwise stay
        // hidden behind it.
        if (orderAdapter.emptyView.isShown) {
            orderAdapter.emptyView.gone()
            binding.orderRecycler.visible()
        }
        if (isLoadMore) {
            // A page may repeat orders already shown, so items the adapter already holds (by
            // equals) are dropped before appending.
            val items = newOrderList.filter {
                !orderAdapter.data.contains(it)
            }
            orderAdapter.addData(items)
            orderAdapter.loadMoreComplete()
        } else {
            orderAdapter.setMultiOrderType(carpoolAgainViewModel.getMultiOrderType().value ?: 1)
            orderAdapter.setOrderTypes(carpoolAgainViewModel.getOrderTypes(), 1)
            orderAdapter.setNewData(dataList)
            binding.refreshLayout.finishRefresh()
        }
        // 超过2个才显示折叠
        val lp = binding.scrollHeader.layoutParams
        (lp as AppBarLayout.LayoutParams).scrollFlags = if (orderAdapter.data.size > 2) {
            // With this switch on, the header only scrolls out and comes back at the top of the
            // list. Otherwise ENTER_ALWAYS also brings it back on any downward scroll.
            if (HitchDriverPoolOrderDetailManager.isPoolAgainEfficiencyImproveEnabled()) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            } else {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
        } else {
            AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
        }
        // The flags were changed on the existing params object, so assigning it back is what makes
        // the layout apply them.
        binding.scrollHeader.layoutParams = lp
    }

    private fun showFollowWechatDialog(noticeItem: WechatNoticeItem) {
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

}
