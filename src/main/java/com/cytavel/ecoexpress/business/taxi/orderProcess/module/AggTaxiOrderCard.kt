/*
 * Shows the order-status area of a ride order page and keeps it in step with the order detail.
 * onCreate inflates the layout into the given container and observes the view model's detail
 * LiveData. Each emission shows the gradient bar, picks the progress card or the cancel card by
 * detail status, toggles their views and attaches the matching sub-module. dragUI is detached at
 * the start of every emission and re-attached at its end, and onDestroy detaches all three
 * sub-modules.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * 网约车订单详情页-订单状态信息模块
 */
@ExperimentalCoroutinesApi
class AggTaxiOrderCard(activity: EcoBaseActivity, container: FrameLayout) : EcoSubActModule(activity, container) {

    private val gradientLayout by lazy {
        hostActivity.findViewById<LinearLayout>(R.id.llGradient)
    }
    private val container: FrameLayout = container
    /**
     * These sub-modules and the view model are built on first use without locking, so they must
     * only be reached from the main thread, where LiveData observers run.
     */
    private val orderProCard: AggTaxiOrderProInfo by lazy(LazyThreadSafetyMode.NONE) {
        AggTaxiOrderProInfo(activity, container)
    }
    private val orderCancelCard: AggTaxiOrderCancel by lazy(LazyThreadSafetyMode.NONE) {
        AggTaxiOrderCancel(activity, container)
    }
    private val dragUI: AggTaxiOrderDragUI by lazy(LazyThreadSafetyMode.NONE) {
        AggTaxiOrderDragUI(activity)
    }
    private val viewModel: AggTaxiOrderProcessVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity)[AggTaxiOrderProcessVm::class.java]
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // With attachToRoot true, inflate returns the container itself, so the root view set below
        // is the container, not the inflated layout.
        val view = LayoutInflater.from(context).inflate(R.layout.agg_taxi_layout_order_process_info, container, true)
        view?.let { setRootView(it) }
        viewModel.orderDetailLiveData().observe(activity) {
            gradientLayout?.visible()
            val orderProInfoView = viewDelegate.getView<ViewGroup>(R.id.layoutOrderProInfo)
            val cancelContentView = viewDelegate.getView<ViewGroup>(R.id.layoutCancelContent)
            removeObservers(dragUI)
            // A status in neither list, or a null detail, leaves the views and the attached cards
            // as they were.
            when (it?.detailStatus) {
                2003, 4000, 5000, 6002, 6001 -> {
                    orderProInfoView?.visible()
                    cancelContentView?.gone()
                    addObservers(orderProCard)
                }

                -1 -> {
                    removeObservers(orderProCard)
                    orderProInfoView?.gone()
                    cancelContentView?.visible()
                    addObservers(orderCancelCard)
                }
            }
            addObservers(dragUI)
        }
    }


    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        removeObservers(orderProCard, orderCancelCard, dragUI)
        viewModel.orderEventLiveData().removeObservers(this)
    }

}
