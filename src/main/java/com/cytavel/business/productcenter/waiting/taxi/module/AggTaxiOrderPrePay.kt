/*
 * Shows the prepay step of a waiting taxi order: on creation it binds to the prepay layout, sets
 * up the action entries and the pay button, starts observing the shared order view model, and then
 * triggers payment straight away. A successful pay result or state code 2015 makes the view model
 * refresh the order detail. The detail observer then rebinds price, texts and addresses, but only
 * while detailStatus is 1001. Observers are attached to this module as lifecycle owner and removed
 * again in onDestroy.
 */
package com.cytavel.business.productcenter.waiting.taxi.module

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import com.cytavel.business.productcenter.util.TypefacesTools
import com.cytavel.business.productcenter.util.formatAutoCancelTime
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderDetailResult
import com.cytavel.business.productcenter.waiting.taxi.util.EcoExpressOrderUtil
import com.cytavel.business.productcenter.waiting.taxi.vm.AggTaxiOrderVm
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.user.service.UserServiceManager
import com.cytavel.vehicleplatform.utils.formatPrice
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class AggTaxiOrderPrePay(activity: AppCompatActivity, private val container: FrameLayout) :
    EcoSubActModule(activity, container) {

    /**
     * The view model comes from ViewModelProvider(activity), so it lives as long as the activity
     * rather than this module; the lazy is unsynchronized and is resolved on first use.
     */
    private val orderVm by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(activity).get(AggTaxiOrderVm::class.java)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // rootView is replaced only when the container holds layoutPrePay; otherwise the base
        // class value stays.
        container.findViewById<ViewGroup>(R.id.layoutPrePay)?.let {
            rootView = it
        }
        // initViews must run before the performClick below, because the pay listener it installs
        // is what that click invokes.
        initViews()
        observeViewModel()
        // start the payment right away once the module is shown
        viewDelegate.getView<TextView>(R.id.payNowTv)?.performClick()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        orderVm.orderDetailLiveData().removeObservers(this)
        orderVm.payResultLiveData().removeObservers(this)
        orderVm.state.removeObservers(this)
    }

    private fun observeViewModel() {
        // Details with any other status are ignored, leaving the last bound values on screen.
        orderVm.orderDetailLiveData().observe(this) { order ->
            if (order != null && order.detailStatus == 1001) {
                bindOrderDetail(order)
            }
        }
        // Only a pair whose second element is true counts as success; null or false results do
        // nothing here.
        orderVm.payResultLiveData().observe(this) { pair ->
            if (pair?.second == true) {
                orderVm.refreshOrderDetail()
            }
        }
        orderVm.state.observe(this) {
            when (it.code) {
                2015 -> {
                    orderVm.refreshOrderDetail()
                }
            }
        }
    }

    private fun initViews() {
        // Passes false to setGone for the police, share, insurance, bill and modify-destination
        // entries; only call-service and cancel get handlers here.
        viewDelegate.setGone(R.id.operaPoliceTv, false)
        viewDelegate.setGone(R.id.operaShareTv, false)
        viewDelegate.setGone(R.id.operaSeeInsuranceTv, false)
        viewDelegate.setGone(R.id.operaBillTv, false)
        viewDelegate.setGone(R.id.operaModifyDestination, false)
        viewDelegate.setOnClickListener(R.id.operaCallServiceTv, ::onCallServiceClick)
        viewDelegate.setOnClickListener(R.id.operaCancelOrderTv, ::onCancelOrderClick)

        viewDelegate.setOnClickListener(R.id.payNowTv) {
            throttleClick {
                // The pay info is built from whatever detail is cached at click time, which may
                // still be null on the automatic first click.
                orderVm.startPay(
                    EcoExpressOrderUtil.convertToPayInfo(
                        orderVm.getPayOrderId(),
                        orderVm.isPrepayOrder(),
                        orderVm.orderDetailLiveData().value
                    )
                )
            }
        }
    }

    private fun bindOrderDetail(order: AggTaxiFusionOrderDetailResult) {
        viewDelegate.getView<TextView>(R.id.surePriceTv)?.typeface =
            TypefacesTools.getTypeface(context)
        // A null priceInfo sets the text to null, clearing the shown price.
        viewDelegate.getView<TextView>(R.id.surePriceTv)?.text =
            order.priceInfo?.let { formatPrice(it.paxFeeNoPool) }
        viewDelegate.setText(
            R.id.prepayOrderTv,
            if (order.waitMatchTitle.isNotEmpty()) order.waitMatchTitle else "本次行程需要你预付车费"
        )
        // Every "%s" in the server subtitle or the built-in fallback becomes the formatted
        // auto-cancel time wrapped in a colored font tag; Html.fromHtml then renders that color.
        viewDelegate.setText(
            R.id.cancelOrderTipsTv,
            (if (order.waitMatchSubTitle.isNotEmpty()) order.waitMatchSubTitle else "请先预付最高的一笔行程费用作为预付款，订单完成时将多退少补；系统将在%s之后取消订单").replace(
                "%s",
                "<font color='#149F90'>${
                    formatAutoCancelTime(
                        order.autoCancelUnpaidTime
                    )
                }</font>"
            ).let { Html.fromHtml(it) }
        )
        // Missing positions bind an empty string so earlier addresses do not linger.
        viewDelegate.setText(
            R.id.startAddrTv,
            order.startPosition?.shortAddr ?: ""
        )
        viewDelegate.setText(
            R.id.endAddrTv,
            order.endPosition?.shortAddr ?: ""
        )
    }

    private fun onCallServiceClick(view: View) {
        // The transaction type falls back to 24 when it is absent or not an integer.
        UserServiceManager.getInstance().customService.openCustomService(
            activity,
            orderVm.orderDetailLiveData().value?.transactionType?.toIntOrNull() ?: 24,
            orderVm.getCustomServiceInfo()
        )
    }

    private fun onCancelOrderClick(view: View) {
        VehicleAlertDialog.instance3().apply {
            setMainTitle(this@AggTaxiOrderPrePay.context.getString(R.string.pc_eco_ensure_cancel_title))
            setSubtitle("")
            setNegativeButtonText(this@AggTaxiOrderPrePay.context.getString(R.string.pc_eco_dialog_wait))
            setPositiveButtonText(this@AggTaxiOrderPrePay.context.getString(R.string.pc_eco_dialog_ensure_cancel))
            setNegativeButtonListener {
                dismiss()
            }
            setPositiveButtonListener {
                // Cancels only after the positive button is tapped, then closes the dialog; the
                // negative button just dismisses.
                orderVm.cancelOrder(true, 1)
                dismiss()
            }
            show(this@AggTaxiOrderPrePay.fragmentManager)
        }
    }
}
