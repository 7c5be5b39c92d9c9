/*
 * Drives the carpool passenger order detail screen by adding and removing sub-card modules as
 * observers of this module's lifecycle, based on order status from an activity-scoped view model.
 * The fusion detail stream hides the info and content layouts and keeps only the drag card. The
 * order detail stream shows either the info and top background cards or the cancel card, then
 * re-adds the drag card last. Each order detail also goes to an upgrade confirm manager, created
 * on first use, which later receives upgrade results.
 */
package com.cytavel.ecoexpress.business.carpool.order.module

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.ecoexpress.business.carpool.order.module.upgrade.CarpoolPaxOrderCarpoolPaxUpgradeConfirmManager
import com.cytavel.ecoexpress.business.carpool.order.module.upgrade.ICarpoolPaxUpgradeConfirmManager
import com.cytavel.ecoexpress.business.carpool.order.vm.CarpoolPaxOrderVm
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * 拼车乘客订单详情页面
 */
@ExperimentalCoroutinesApi
class CarpoolPaxOrderCard(
    activity: EcoBaseActivity,
    private val container: FrameLayout
) : EcoSubActModule(activity, container) {

    /**
     * Stays null until the first order detail reaches dispatchUpgradeDetail, so upgrade results
     * that arrive earlier are dropped by the safe calls.
     */
    private var upgradeConfirmManager: ICarpoolPaxUpgradeConfirmManager? = null

    /**
     * 订单信息卡片
     */
    private val proInfoCard: CarpoolPaxOrderProInfo by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Each card is built only on first access; NONE mode skips locking, which holds as long as
        // the main-thread LiveData callbacks here are the only readers.
        CarpoolPaxOrderProInfo(
            activity, container
        )
    }

    /**
     * 取消卡片
     */
    private val cancelCard: CarpoolPaxOrderCancel by lazy(mode = LazyThreadSafetyMode.NONE) {
        CarpoolPaxOrderCancel(
            activity, container
        )
    }

    /**
     * 头部背景卡片
     */
    private val topBackground: CarpoolPaxTopBackground by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Unlike the other cards, this one attaches to the host activity's top container rather
        // than this module's container.
        CarpoolPaxTopBackground(
            activity,
            hostActivity.findViewById(R.id.flCommonTopContainer)
        )
    }

    /**
     * 滑动卡片
     */
    private val dragUI: CarpoolPaxOrderDragUI by lazy(mode = LazyThreadSafetyMode.NONE) {
        CarpoolPaxOrderDragUI(
            activity
        )
    }

    /**
     * ViewModel
     */
    private val orderVm: CarpoolPaxOrderVm by lazy(mode = LazyThreadSafetyMode.NONE) {
        // Scoped to the activity, so every module fetching it from the same activity shares these
        // LiveData streams.
        ViewModelProvider(activity).get(CarpoolPaxOrderVm::class.java)
    }

    /**
     * 分发订单详情给升级确认管理类
     */
    protected fun dispatchUpgradeDetail(ecoOrderDetailResult: EcoOrderDetailResult) {
        if (upgradeConfirmManager == null) {
            upgradeConfirmManager = CarpoolPaxOrderCarpoolPaxUpgradeConfirmManager(context)
        }
        upgradeConfirmManager?.handleOrderDetail(ecoOrderDetailResult)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // With attachToRoot set to true, inflate returns the container itself, so the container
        // becomes the root view that viewDelegate later searches for child layouts.
        LayoutInflater.from(context).inflate(
            R.layout.agg_taxi_layout_order_info,
            container,
            true
        )?.let {
            setRootView(
                it
            )
        }

        orderVm.fusionOrderDetailLiveData().observe(
            this,
            {
                hostActivity.findViewById<LinearLayout>(R.id.llGradient)?.visible()

                val proInfoView = viewDelegate.getView(R.id.layoutProInfo) as ViewGroup?
                val layoutCommon = viewDelegate.getView(R.id.layoutContent) as ViewGroup?
                when (it?.detailStatus) {
                    // Statuses 1001, 1002 and 1003 act the same: the drag card is removed along
                    // with the others and then added back alone. Any other status leaves the cards
                    // and layouts unchanged.
                    1001 -> {
                        // 隐藏订单信息布局和原布局
                        proInfoView?.gone()
                        layoutCommon?.gone()

                        // 移除卡片
                        removeObservers(dragUI, proInfoCard, topBackground)

                        // 展示滑动卡片
                        addObservers(
                            dragUI
                        )
                    }
                    1002,
                    1003 -> {
                        // 隐藏订单信息布局和原布局
                        proInfoView?.gone()
                        layoutCommon?.gone()

                        // 还原卡片状态
                        removeObservers(
                            dragUI, topBackground, proInfoCard)

                        // 展示滑动卡片
                        addObservers(
                            dragUI
                        )
                    }
                }
            }
        )
        // Bound to the activity rather than this module, so onDestroy does not remove this
        // observer; it ends with the activity's lifecycle.
        orderVm.orderDetailLiveData().observe(activity, ::onOrderDetailChanged)

        // 通知升级确认管理类
        orderVm.upgradeConfirmLiveData().observe(this, {
            // Only the first element of the pair is passed on.
            upgradeConfirmManager?.handleUpgradeResult(it.first)
        })
    }

    private fun onOrderDetailChanged(
        ecoOrderDetailResult: EcoOrderDetailResult
    ) {
        // The manager gets every detail before any status check, including statuses that change no
        // layout.
        dispatchUpgradeDetail(ecoOrderDetailResult)

        hostActivity.findViewById<LinearLayout>(R.id.llGradient)?.visible()

        val proInfoView = viewDelegate.getView(R.id.layoutProInfo) as ViewGroup?
        val layoutCommon = viewDelegate.getView(R.id.layoutContent) as ViewGroup?
        removeObservers(dragUI)
        // For example, status 4000 shows the info layout, hides the content layout and adds the
        // info and top cards. Status -1 reverses this and adds the cancel card instead.
        when (ecoOrderDetailResult.detailStatus) {
            2002,
            2003,
            4000,
            5000,
            6002,
            6001 -> {
                proInfoView?.visible()
                layoutCommon?.gone()

                addObservers(proInfoCard, topBackground)
            }
            -1 -> {
                removeObservers(proInfoCard, topBackground)

                proInfoView?.gone()
                layoutCommon?.visible()

                // 先移除原卡，再添加新卡
                addObservers(cancelCard)
            }
        }
        addObservers(dragUI)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        releaseUpgradeManager()
        removeObservers(proInfoCard, cancelCard, topBackground, dragUI)
        orderVm.fusionOrderDetailLiveData().removeObservers(this)
        orderVm.upgradeConfirmLiveData().removeObservers(this)
    }

    /**
     * 释放升级确认管理类
     */
    protected fun releaseUpgradeManager() {
        // The manager reference is kept after release, so a later dispatch would reuse the
        // destroyed instance.
        upgradeConfirmManager?.onDestroy()
    }
}
