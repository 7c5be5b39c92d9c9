package com.cytavel.userbundle.business.coupon.mycoupon.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCouponListRequest
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResult
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponListResultV2
import com.cytavel.userbundle.business.coupon.mycoupon.model.service.CouponListService
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Loads the pages of a new coupon list; each page answered goes to newCouponListV2, a failed one to
 * the callback.
 */
class NewCouponListModel : ViewModel() {

    val newCouponListV2 = MutableLiveData<NewCouponListResultV2>()

    var callback: RequestCallback? = null

    fun loadNewCouponListV2(
        couponStatus: Int,
        couponTabCode: Int?,
        sortTypeList: MutableList<String>?,
        filterTypeList: MutableList<String>?,
        pageIndex: Int,
        topCouponId: String?
    ) {
        UserNetClient.createPlatformService(CouponListService::class.java)
            .getNewCouponList(NewCouponListRequest(couponStatus, couponTabCode, sortTypeList, filterTypeList, pageIndex, topCouponId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<NewCouponListResult>() {
                override fun onApiSuccess(response: HiResponse<NewCouponListResult>) {
                    // The page observers read it without a null check, so an answer without data is dropped.
                    response.data?.let { newCouponListV2.value = it }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    callback?.requestErrorCallback()
                }
            })
    }

    interface RequestCallback {
        fun requestErrorCallback()
    }
}
