/*
 * Backs order-list rows: subclasses override bind to render a NewOrderEntity, while this base
 * class supplies the shared pay flow and time formatting. payOrder builds a one-entry payment
 * request from the row's PayInfoEntity and hands it to HelloAllPay with the row's Activity. On
 * success it re-fetches the order through OrderListService inside the holder's coroutine scope,
 * merges the result into the same entity and calls bind again. businessType feeds the payment
 * bean, the refresh request and the tracking event, so it needs its value before payOrder runs.
 */
package com.cytavel.business.order.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.TradeNetClient
import com.cytavel.business.order.utils.formatRelativeTime
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import java.util.Collections

open class BaseOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Empty here; payOrder's refresh calls it to re-render, so the subclass override decides what
     * a refreshed row shows.
     */
    open fun bind(data: NewOrderEntity) {
    }

    val context: Context = view.context
    /**
     * Created on first access; refresh requests from payOrder run in it, and calling
     * cancelCoroutine also creates it if nothing has used it yet.
     */
    val coroutine: CoroutineSupport by lazy { CoroutineSupport() }

    var tag: String? = null

    /**
     * Defaults to empty, and an unassigned value is sent as empty by payOrder and by subclass
     * click handling.
     */
    var businessType: String = ""

    open fun cancelCoroutine() {
        coroutine.cancel()
    }

    //去支付
    fun payOrder(payInfo: PayInfoEntity?, orderData: NewOrderEntity) {
        val orderInfoBean = OrderInfoBean().also {
            it.amount = payInfo?.money.orEmpty()
            it.type = "1"
            it.businessType = businessType
            it.guid = payInfo?.payNo.orEmpty()
        }

        // With a null payInfo, chargeType's toString gives the text "null", while the amounts fall
        // back to empty through orEmpty.
        val allPayModel = AllPayCoreModel(
            orderData.bizTypeCode.toString(),
            payInfo?.chargeType.toString(),
            payInfo?.money.orEmpty(),
            Collections.singletonList(orderInfoBean)
        )
        HelloAllPay.createAllPay(
            itemView.context as Activity,
            allPayModel,
            object : AggregateResultListener {
                override fun onSuccess() {
                    // 支付成功后重新拉取订单信息并刷新
                    coroutine.launch {
                        // Each early return ends the refresh silently: a missing orderNo, a null
                        // response, a non-success response or null data leave the row as it was.
                        val orderNo = payInfo?.orderNo ?: return@launch
                        val response =
                            TradeNetClient.createService(OrderListService::class.java)
                                .getOrderInfo(OrderInfoApi(orderNo, businessType))
                                .await() ?: return@launch
                        if (response.isSuccess) {
                            val newOrderEntity = response.data ?: return@launch
                            // Merges into the entity passed in, so any other holder of orderData
                            // sees the new state, then re-renders through the overriding bind.
                            orderData.update(newOrderEntity)
                            bind(orderData)
                        }
                    }
                }

                override fun onFail(code: Int, result: String?) {

                }
            })
        // Tracked on every call, independent of the payment result.
        HiUBT.getInstance().track(ClickButtonEvent("platform", "myorder_minepage_order", "clickorderlistgopay_myorder_minepage_order").also {
            it.putBusinessInfo("bussinesstype", businessType)
        })
    }

    fun formatTime(timeStamp: String): String {
        // A non-numeric value such as "abc" throws in toLong and yields an empty string, as does a
        // null result from formatRelativeTime.
        return try {
            timeStamp.toLong().formatRelativeTime().orEmpty()
        } catch (e: Exception) {
            ""
        }
    }
}
