/*
 * Declares the Retrofit calls for order lists, order details, order tabs and invoice settings.
 * Every method posts its request object as the body to the service's base URL itself, so only the
 * body type tells the calls apart. Each call is flagged MustLogin. Each returns a Call wrapping a
 * HiResponse whose payload may be null.
 */
package com.cytavel.business.order.net

import com.cytavel.business.order.model.InvoiceConfig
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.OrderListResponseV2
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.business.order.model.api.InvoiceConfigRequest
import com.cytavel.business.order.model.api.MyOrderInfoApi
import com.cytavel.business.order.model.api.MyOrderListApi
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.model.api.OrderTabsRequest
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.MyOrderListEntity
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface OrderListService {
    /**
     * The path "." resolves against the base URL of whichever client builds this service, such as
     * TradeNetClient.
     */
    @POST(".")
    @MustLogin
    fun getNewOrderList(@Body requestData: OrderListApi?): Call<HiResponse<NewOrderListEntity?>?>

    @POST(".")
    @MustLogin
    fun getOrderInfo(@Body requestData: OrderInfoApi?): Call<HiResponse<NewOrderEntity?>?>

    /**
     * Tabs arrive as a mutable list, and each entry in it may be null.
     */
    @POST(".")
    @MustLogin
    fun getOrderTabs(@Body requestData: OrderTabsRequest?): Call<HiResponse<MutableList<OrderTabInfo?>?>?>

    @POST(".")
    @MustLogin
    fun getInvoiceConfig(@Body requestData: InvoiceConfigRequest?): Call<HiResponse<InvoiceConfig?>?>

    @POST(".")
    @MustLogin
    fun getMyOrderList(@Body requestData: MyOrderListApi?): Call<HiResponse<MyOrderListEntity?>?>

    @POST(".")
    @MustLogin
    fun getMyOrderInfo(@Body requestData: MyOrderInfoApi?): Call<HiResponse<MyOrderEntity?>?>

    @POST(".")
    @MustLogin
    fun getOrderListV2(@Body requestData: OrderListRequest?): Call<HiResponse<OrderListResponseV2?>?>
}
