/*
 * Shows the charter-package panel of a ride order page. onCreate adds a full and a simple charter
 * view to the container, both hidden, and hides the container. The order detail observer then
 * shows or hides the container and starts or stops charter polling. The charter info observer
 * passes each non-null result to bindCharterInfo, which picks one of the two views.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.ecoexpress.business.common.data.order.model.AggTaxiOrderCharterResult
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiOrderCharterSimpleView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiOrderCharterView
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.recommend.extension.show
import com.cytavel.support.kotlin.extensions.gone

class AggTaxiOrderCharterModule(activity: AppCompatActivity, container: FrameLayout) : EcoSubActModule(activity, container) {

    private val container: FrameLayout = container
    private val viewModel: AggTaxiOrderProcessVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity)[AggTaxiOrderProcessVm::class.java]
    }

    /**
     * These are set in onCreate; before that, the safe calls in bindCharterInfo do nothing.
     */
    private var charterView: AggTaxiOrderCharterView? = null
    private var charterSimpleView: AggTaxiOrderCharterSimpleView? = null
    /**
     * Limits the exposure tracking event to at most once per module instance, on the first bound
     * result that has package info.
     */
    private var charterExposed = false

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        val view = AggTaxiOrderCharterView(context).also {
            it.gone()
            container.addView(it)
            charterView = it
        }

        val simpleView = AggTaxiOrderCharterSimpleView(context).also {
            it.gone()
            container.addView(it)
            charterSimpleView = it
        }
        container.gone()

        viewModel.orderDetailLiveData().observe(activity) { detailResult ->
            val isCharterOrder = detailResult?.isCharterOrder ?: false
            val isInOrder = detailResult?.status == 50
            if (isCharterOrder) {
                container.show()

                // 实时信息
                //只有行程中的包车订单才会轮询
                if (isInOrder) {
                    viewModel.refreshCharterInfo()
                    // Example: a charter detail with status 50 and a null interval refreshes once
                    // now and starts polling with 60.
                    val interval = (detailResult?.charterRefreshInterval ?: 60)
                    viewModel.startCharterPolling(interval)
                } else {
                    // Outside status 50, the info is still fetched once and any running poll is
                    // stopped.
                    viewModel.refreshCharterInfo()
                    viewModel.stopCharterPolling()
                }
            } else {
                container.gone()
                viewModel.stopCharterPolling()
            }
        }

        viewModel.charterInfoLiveData().observe(activity) {
            it?.let { bindCharterInfo(it) }
        }
    }

    /**
     * 绑定包车信息
     */
    private fun bindCharterInfo(charterInfo: AggTaxiOrderCharterResult) {
        // A result without package info is ignored, so the view shown before stays as it is and no
        // exposure event is sent.
        if (charterInfo.charterPackageInfo == null) {
            return
        }

        //是否为支持展示实时用车二次确认等状态的包车订单
        val supportRealtimeStatusCharterOrder = charterInfo.realTimeDrivingInfo != null

        // Real-time driving info selects the full view, which gets both package and real-time
        // data; without it, the simple view shows package data only.
        if (supportRealtimeStatusCharterOrder) {
            charterSimpleView?.gone()
            charterView?.show()

            charterView?.bindPackage(charterInfo.charterPackageInfo)
            charterView?.bindRealtime(charterInfo.realTimeDrivingInfo!!)
        } else {
            charterView?.gone()
            charterSimpleView?.show()

            charterSimpleView?.bindPackage(charterInfo.charterPackageInfo)
        }

        //埋点
        if (!charterExposed) {
            charterExposed = true
            AggTaxiOrderProcessUbtHelper.ubtForExposeCharterPackageInfo(
                viewModel.orderDetailLiveData().value,
                charterInfo.realTimeDrivingInfo?.durationOverPackage == true,
                charterInfo.realTimeDrivingInfo?.mileageOverPackage == true)
        }
    }

}
