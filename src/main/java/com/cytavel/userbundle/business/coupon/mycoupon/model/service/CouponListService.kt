/*
 * Retrofit interface for six coupon-page calls. Each posts a typed request body to the relative
 * path "." and so goes to the service's base URL itself. Each returns an RxJava Observable of a
 * HiResponse, and no request is sent until that Observable is subscribed. Every method is marked
 * MustLogin. Two pairs of calls cover the older and newer coupon list and bottom-button screens.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponAllListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.CouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponBottomButtonRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.TabItemRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButton
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CouponListService {

    /**
     * The result type CouponListResult comes back wrapped in HiResponse, like every other call
     * here.
     */
    @POST(".")
    @MustLogin
    fun getCouponList(@Body request: CouponListRequest): Observable<HiResponse<CouponListResult>>

    /**
     * Tab items arrive as a bare ArrayList rather than a result object.
     */
    @POST(".")
    @MustLogin
    fun getTabItem(@Body request: TabItemRequest): Observable<HiResponse<ArrayList<CouponTabItem>>>

    /**
     * Bottom buttons come wrapped in a CouponBottomButton object, unlike getNewBottomButtons.
     */
    @POST(".")
    @MustLogin
    fun getBottomButtons(@Body request: CouponBottomButtonRequest): Observable<HiResponse<CouponBottomButton>>

    @POST(".")
    @MustLogin
    fun getCouponAllList(@Body request: CouponAllListRequest): Observable<HiResponse<CouponAllResult>>

    /**
     * Counterpart of getCouponList for the newer list screen, with its own request and result
     * types.
     */
    @POST(".")
    @MustLogin
    fun getNewCouponList(@Body request: NewCouponListRequest): Observable<HiResponse<NewCouponListResult>>

    /**
     * Returns the button items directly as a MutableList, which CouponBottomItemView renders one
     * per row.
     */
    @POST(".")
    @MustLogin
    fun getNewBottomButtons(@Body request: NewCouponBottomButtonRequest): Observable<HiResponse<MutableList<CouponBottomButtonItem>>>

}
