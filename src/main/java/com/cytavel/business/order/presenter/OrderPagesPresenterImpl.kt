/*
 * Drives the tabbed orders screen: constructing the presenter at once fetches the tab list and the
 * invoice configuration on the base class coroutine scope, and pushes the results into the View.
 * Fetched tabs are cached as JSON in shared preferences, so a failed fetch and getLastTabs can
 * fall back to the last saved list. The invoice URL from the configuration is kept in a field that
 * openInvoice reads later, so opening an invoice before that fetch succeeds only records the
 * click.
 */
package com.cytavel.business.order.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.api.OrderTabsRequest
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.UserNetClient
import com.cytavel.business.order.utils.TrackUtils
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent

import kotlinx.coroutines.launch

import retrofit2.Call

class OrderPagesPresenterImpl(context: Context, val view: OrderPagesPresenter.View) :
        AbstractMustLoginPresenter(context, view), OrderPagesPresenter {

    /**
     * Starts empty and changes only when an invoice config response succeeds with data;
     * openInvoice ignores it while it is null or empty.
     */
    private var invoiceUrl: String? = ""

    init {
        loadTabs()
        loadInvoiceConfig()
    }

    override fun getLastTabs(): List<OrderTabInfo>? {
        return loadLastTabs()
    }


    private fun loadInvoiceConfig() {
        coroutine.launch {
            val request = InvoiceConfigRequest()
            val call = UserNetClient
                    .createService(OrderListService::class.java)
                    .getInvoiceConfig(request)
            val res = call.await()
            // A failed response or missing data leaves both entries at whatever visibility the
            // View already has, and leaves invoiceUrl unchanged.
            if (res.isSuccess) {
                res.data?.let {
                    val url = it.invoiceUrl
                    view.setInvoiceVisible(!url.isNullOrEmpty())
                    invoiceUrl = it.invoiceUrl
                    view.setHelpVisible(it.helpFlag)
                }
            }
        }
    }

    private fun loadTabs() {
        val request = OrderTabsRequest()
        val call: Call<HiResponse<MutableList<OrderTabInfo?>?>?> = UserNetClient
                .createService(OrderListService::class.java)
                .getOrderTabs(request)

        val onSuccess = { tabList: List<OrderTabInfo> ->
            saveLastTabs(tabList)
            view.showTabs(tabList)
        }

        // On failure the cached tabs, if any, are shown first, and the network error message is
        // shown in every failure case.
        val onFailed = {
            val lastTabs = loadLastTabs()
            if (lastTabs != null) {
                view.showTabs(lastTabs)
            }
            view.showError("网络错误，请稍后再试")
        }
        coroutine.launch {
            val res = call.await()
            // Null elements are dropped, so [a, null, b] becomes [a, b]; an empty list still
            // counts as success and overwrites the cache.
            val tabs = res.data?.filterNotNull()
            if (res.isSuccess && tabs != null) {
                onSuccess(tabs)
            } else {
                onFailed()
            }
        }
    }

    private fun saveLastTabs(tabs: List<OrderTabInfo>) {
        val json = JsonUtils.toJson(tabs)
        SPHandle.getInstance(context, "sp_order_last_tab")
                .putString("order_last_tab_items", json)
    }

    /**
     * Reads the cache on every call and passes null as the default when nothing has been saved.
     */
    private fun loadLastTabs(): List<OrderTabInfo>? {
        val spHandle = SPHandle.getInstance(context, "sp_order_last_tab")
        val json = spHandle.getString("order_last_tab_items", null)
        return JsonUtils.parseList(json, OrderTabInfo::class.java)
    }

    override fun openRideHistory() {
        HelloRouter.navigate(context, "/ride_history_service")
    }

    override fun openInvoice() {
        // The click is tracked before the URL is checked, so it is recorded even when no invoice
        // page opens.
        trackClickInvoice()
        invoiceUrl?.let {
            invoiceUrl
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { url ->
                        WebStarter
                                .create(context)
                                .setUrl(url)
                                .start()
                    }
        }
    }

    /**
     * 点击开发票
     */
    private fun trackClickInvoice() {
        TrackUtils.execute {
            val event = ClickButtonEvent("platform",
                    "platform_APPorder",
                    "platform_bill")

            TrackUtils.prepare(event)

            HiUBT.getInstance().track(event)
        }
    }

    companion object
}
