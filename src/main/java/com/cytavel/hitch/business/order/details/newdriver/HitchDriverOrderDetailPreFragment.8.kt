package com.cytavel.hitch.business.order.details.newdriver

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.base.IHitchOrderDriverDetail
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hellobikeatlas.R
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    private var alertDialog: HMUIAlertDialog? = null
    private var packagePreOrderDetail: DriverPackagePreOrderDetail? = null
    private var checkAllowCallResponse: DriverCheckAllowCallResponse? = null
    /**
     * The presenter is built on first access and needs requireContext(), so it must not be touched
     * before the fragment is attached, or requireContext() throws IllegalStateException.
     */
    private val presenterLazy = lazy {
        HitchDriverOrderDetailPrePresenterImpl(requireContext(), this)
    }

    /**
     * Cached on first read and falls back to 0 when there is no package info, so later changes to
     * the package info are not seen here.
     */
    private val rankValueLazy = lazy {
        getPackageOrderInfo()?.beforeUbt?.rank ?: 0
    }

    /**
     * Same caching as the rank value: the first read fixes the total for this fragment, 0 when
     * there is no package info.
     */
    private val coroutineLazy = lazy {
        getPackageOrderInfo()?.beforeUbt?.totalNum ?: 0
    }

    /**
     * Cached on first read, while driverIM checks the flag again on every call.
     */
    private val excellentDriverLazy = lazy {
        getMatchDriverInfo()?.matchOrder?.hasExcellentDriver == true
    }

    /**
     * Lazy also caches a null result, so a lookup made before the child fragment is added keeps
     * returning null.
     */
    private val detailFragmentLazy = lazy {
        childFragmentManager.findFragmentByTag(HitchDriverOrderDetailFragment::class.java.simpleName)
                as? IHitchOrderDriverDetail
    }

    /** Keys of recommend pool order events already tracked, so each is reported once. */
    private val pageCache = ConcurrentHashMap<String, String>()

    val presenter: HitchDriverOrderDetailPrePresenterImpl by presenterLazy

    companion object {
        const val EMPTY_STRING = "呼叫失败，请重试"
        const val DEFAULT_PEER_STATUS = "1"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val EXPAND_STATE_COLLAPSED = "2"
    }

    override fun clickNavigation() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION,
            presenter.newUbtBaseParams.apply {
                put("pageVersion", "1")
            }
        )
        presenter.mapNavigationPreOrder()
    }

    override fun clickPeer(status: Int) {
    }

    override fun clickPoolingConfirmOrder(needCheckPhone: Boolean) {
        presenter.epidemicSituationType = 1
        // epidemicSituationType is set before the block check, so it is already 1 even when the
        // click is then blocked.
        if (blockFragmentClickEvent(true) == true) {
            return
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_CONFIRM_REPLY_HITCH_ORDER_PACKAGE_DETAIL,
            presenter.packagePoolingUbtParams.apply {
                // These read the package info on each click instead of using the cached getRank()
                // and getTotalNum() values.
                put("rank", (getPackageOrderInfo()?.beforeUbt?.rank ?: 0).toString())
                put("list_item_num", (getPackageOrderInfo()?.beforeUbt?.totalNum ?: 0).toString())
            }
        )
        confirmPoolingOrder(needCheckPhone)
    }

    override fun clickPoolingNavigation() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_MAP,
            presenter.packagePoolingUbtParams
        )
        presenter.mapNavigationPoolingPreOrder()
    }

    override fun clickPriceDetail() {
        mActivity?.let {
            HitchWebStarter.startPhUrl(
                it,
                URLDecoder.decode(
                    packagePreOrderDetail?.ruleUrl.orEmpty().ifEmpty {
                        getPackageOrderInfo()?.ruleUrl.orEmpty()
                    })
            )
        }
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PRICE_DETAIL,
            presenter.packagePoolingUbtParams
        )
    }

    override fun clickSafeCenter() {
    }

    override fun clickUbtRecommendPoolOrder(rank: Int, clickType: String, info: RecommendPoolOrder) {
        "click_${clickType}_${info.journeyId}".takeIf { !pageCache.containsKey(it) }?.let { key ->
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_POOLING_RECOMMEND_BEFORE,
                "req_id" to info.reqId.orEmpty(),
                "total_distance" to (info.totalDistance ?: 0).toString(),
                "first_eta" to (info.firstEta ?: 0).toString(),
                "first_distance" to (info.firstDistance ?: 0).toString(),
                "second_eta" to (info.secondEta ?: 0).toString(),
                "second_distance" to (info.secondDistance ?: 0).toString(),
                "hitch_rate" to info.totalPoolHitchPercent.toString(),
                "package_price" to info.totalPoolPrice.toString(),
                "driver_guid" to getMatchDriverInfo()?.driverGuid.orEmpty(),
                "pool_distance" to info.moreDistance.toString(),
                "pool_price" to info.morePrice.toString(),
                "package_id" to info.packageId.orEmpty(),
                "second_passenger_order_id" to info.journeyId,
                "first_passenger_order_id" to getMatchDriverInfo()?.matchOrder?.journeyId.orEmpty(),
                "rank" to rank.toString(),
                "source_before_reply" to presenter.beforeSource,
                "click_type" to clickType
            )
            // The key is stored only after tracking, so it is reported once. Click keys include
            // the click type, so each click type on a journey is reported once.
            pageCache[key] = ""
        }
    }

    override fun clickValueAddedDetail(type: Int, guid: String) {
        activity?.apply {
            // The block waits until the activity is at least CREATED and is cancelled when that
            // lifecycle is destroyed.
            lifecycleScope.launchWhenCreated {
                presenter.showValueAddedDetail(this@apply, type, guid)
            }
        }
    }

    override fun contactServiceDetail() {}

    override fun customerService() {
    }

    fun getRank() = rankValueLazy.value

    override fun driverComplain() {
    }

    override fun driverComplainNew(
        complain: ComplainStatus?,
        complainType: Int,
        paxJourneyId: String
    ) {
    }

    override fun driverIM() {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_IM,
            presenter.newUbtBaseParams
        )
        // When an excellent driver is matched and no allow-call answer is held yet, the pre-call
        // request runs first, then the refresh. If coroutine is null, neither runs.
        if (getMatchDriverInfo()?.matchOrder?.hasExcellentDriver == true && checkAllowCallResponse == null) {
            coroutine?.launch {
                preCallPhoneReq(false)
                presenter.refreshPreOrder()
            }
        } else {
            presenter.refreshPreOrder()
        }
    }

    fun getTotalNum() = coroutineLazy.value

    override fun expandView(expand: Boolean) {
        getDetailFragment()?.setRouteVisible(expand)
    }

    override fun exposeUbtRecommendPoolOrder(rank: Int, info: RecommendPoolOrder) {
        "expose_${info.journeyId}".takeIf { !pageCache.containsKey(it) }?.let { key ->
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_POOLING_RECOMMEND_BEFORE,
                "req_id" to info.reqId.orEmpty(),
                "hitch_rate" to info.totalPoolHitchPercent.toString(),
                "package_price" to info.totalPoolPrice.toString(),
                "driver_guid" to getMatchDriverInfo()?.driverGuid.orEmpty(),
                "pool_distance" to info.moreDistance.toString(),
                "pool_price" to info.morePrice.toString(),
                "package_id" to info.packageId.orEmpty(),
                "second_passenger_order_id" to info.journeyId,
                "first_passenger_order_id" to getMatchDriverInfo()?.matchOrder?.journeyId.orEmpty(),
                "rank" to rank.toString(),
                "source_before_reply" to presenter.beforeSource
            )
            // Expose keys carry only the journey id, so each journey is exposed once for the life
            // of this fragment.
            pageCache[key] = ""
        }
    }

    fun hasExcellentDriver() = excellentDriverLazy.value

    override fun onPreOrderCancelled() {
        // The view is null once it has been destroyed, and then nothing is shown.
        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.showOrderReceived()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_order_detail_pre
    }

    override fun getLocalPermissionUbtParams(): HashMap<String, String> {
        return presenter.localPermissionDialogUbtParams
    }

    override fun getUbtBatchReceivePoolOrder(info: RecommendPoolOrder?): HashMap<String, String> {
        // When info is null, the package id and second passenger order id are sent as empty
        // strings.
        return hashMapOf(
            "driver_guid" to getMatchDriverInfo()?.driverGuid.orEmpty(),
            "package_id" to info?.packageId.orEmpty(),
            "second_passenger_order_id" to info?.journeyId.orEmpty(),
            "first_passenger_order_id" to getMatchDriverInfo()?.matchOrder?.journeyId.orEmpty(),
            "source_before_reply" to presenter.beforeSource
        )
    }

    override fun onPreOrderSuccess() {
        val builder = HMUIDialogHelper.Builder06(mActivity)
        builder.apply {
            // Throws if the drawable cannot be loaded.
            skin(ContextCompat.getDrawable(mActivity, R.drawable.hitch_driver_safe_auth)!!)
            setMessage(getString(R.string.hitch_driver_safe_auth_loading) + "\n")
        }
        alertDialog = builder.create()
        alertDialog?.show()
    }

    override fun refreshPreOrderState() {
    }

    override fun mapNavigation() {
    }

}
