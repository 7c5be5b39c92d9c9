package com.cytavel.hitch.business.order.details.newdriver

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.business.hitch.common.model.model.entity.HitchRoute
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.ubt.event.HitchClickEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.HitchDriverPoolingActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverCarpoolCardUiAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitch.utils.appHost
import com.cytavel.hitch.utils.appScheme
import com.cytavel.hitchplatform.utils.handleAllowedPermissions
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

/**
 * 专注于呼叫，客服，顺路 ，拼车单的详情。
 */
@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    /**
     * 在onResume生命周期时刷新一次
     */
    private var refreshOnResume: Boolean = false

    private val presenter: HitchDriverOrderDetailAfterPresenterImpl by lazy { HitchDriverOrderDetailAfterPresenterImpl(this, arguments) }
    /**
     * The view model is built with the presenter, so the presenter's lazy init runs first and
     * reads the fragment arguments at that point.
     */
    private val viewModel: HitchOrderDetailDriverViewModel by createViewModel { HitchOrderDetailDriverViewModel(requireActivity().application, presenter) }

    private fun getFollowTitleView(): AppCompatTextView? {
        // Returns null before the view is created or after it is destroyed.
        return view?.findViewById(R.id.tv_follow_title)
    }

    /**
     * 微信号关注控件
     */
    private fun getWeChatFollowView(): View? {
        return view?.findViewById(R.id.weChatFollowView)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, whether or not a refresh is pending.
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.ActivityForeground(true))
        // The flag is cleared before refreshing so one request from refreshOnceWhenResume gives
        // exactly one refresh, not one on every later resume.
        if (refreshOnResume) {
            refreshOnResume = false
            getOrderDriverDetail()?.httpRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered once per view creation with this fragment as the listener.
        ImManager.registerMessageListener(this)
        // Each sub-view may be absent, in which case its callback is simply not set.
        getFinishOrderView2()?.setCallBack(this)
        getDetailView()?.setCallBack(this)
        getCancelOrderView()?.setCallback(this)


        observeFatigueState()
        initUISingleEvent()

        viewModel.initPVUbt()
    }

    override fun setPoolGuideContent(poolGoods: Boolean) {
        getDetailView()?.setPoolGuideContent(poolGoods)
    }

    override fun shouldShowHighwayFeeGuide() : Boolean{
        return viewModel.shouldShowHighwayFeeGuide()
    }

    /**
     * The click is tracked before customer service opens.
     */
    override fun onlineService() {
        //客服点击埋点
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CS_ONLINE,
            presenter.newUbtBaseParams
        )
        //新版客服 在线客服
        getDriverOrderCall()?.openCustomerService(
            presenter.driverOrderDetail,
            presenter.driverPaxJourney
        )
    }

    override fun openHitchDriverTab() {
        context?.let {
            // Navigates only while the fragment has a context and the router service is found;
            // otherwise the call does nothing.
            HelloRouter.getService(IMainSubPageRouterService::class.java)?.goSubPage(
                it,
                MainBottomTabConfig.TAB_DRIVER,
                "${appScheme()}://${appHost()}/app_driver_tab?selected_tab=hitch_driver"
            )
        }
    }

    override fun platformJoinContent() {
        presenter.showPlatformJoinContent()
    }

    override fun payBlameFee() {
        presenter.payBlameFee()
    }

    override fun reCreateOrder() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_RESEEK, presenter.newUbtBaseParams)
        // A missing order detail gives an empty start time and zero seats, and the publish screen
        // still opens.
        val route = HitchRoute().apply {
            startTimeStamp = presenter.driverOrderDetail?.planStartTime ?: ""
            passengerCount = presenter.driverOrderDetail?.seatCount ?: 0
            startAddress = HitchRouteAddr.toRouteAddress(getOrderDetail()?.startPosition)
            endAddress = HitchRouteAddr.toRouteAddress(getOrderDetail()?.endPosition)
        }
        val driverJourneyGuid = getOrderDetail()?.driverJourneyGuid ?: ""
        HitchPublishDriverActivity.start(mActivity, route, true, driverJourneyGuid, publishType = "2")
        // The detail screen is closed after the publish screen starts, so going back from
        // publishing does not return here.
        mActivity.finish()
    }

    override fun readCancelRule() {
        HitchWebStarter.start(mActivity, HitchH5Helper.getCancelRuleUrl(mActivity))
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_RULE, presenter.newUbtBaseParams)
    }

    override fun refreshCarpoolDsl(){
        getCarpoolCardViewModel().submitAction(
            HitchDriverCarpoolCardUiAction.RefreshCarpoolDslData(
                getOrderDetail()?.driverJourneyGuid,
                getPaxJourney()?.passengerJourneyGuid,
                getPaxJourney()?.orderStatus
            )
        )
    }

    override fun refreshOnceWhenResume() {
        // Only sets the flag; the refresh itself waits for the next onResume.
        refreshOnResume = true
    }

    override fun receiveSelectedPax(matchInfo: MatchDriverInfo?) {
        // A null matchInfo starts nothing. Otherwise the passenger's match is filled with this
        // driver's journey and route before the pooling screen opens.
        matchInfo?.apply {
            poolingFrom = 2
            firstPoolPaxDetail = presenter.driverPaxJourney
            type = 1
            driverGuid = presenter.driverOrderDetail?.driverJourneyGuid ?: ""
            driverStartPos = presenter.driverOrderDetail?.startPosition
            driverEndPos = presenter.driverOrderDetail?.endPosition

            HitchDriverPoolingActivity.start(mActivity, matchInfo)
        }
    }

    override fun readEvaluate() {
        presenter.readEvaluate()
    }

    /**
     * h5 链接
     */
    override fun openH5(url: String) {
        HitchWebStarter.start(mActivity, url)
    }

    override fun showStartPlaceConfirm(data: String, confirm: Boolean, peerStatus: Int?) {
        // launchWhenResumed suspends while the fragment is paused, so face auth starts only once
        // it is back in the foreground. If the activity is gone by then, nothing starts.
        lifecycleScope.launchWhenResumed {
            activity?.let { HitchFaceAuthManager.startFaceAuth(it, data, faceAuthCallback(confirm, peerStatus)) }
        }
    }

    override fun onUserAllowPermissions() {
        handleAllowedPermissions(mActivity)
    }

    override fun onUserDenied() {}

    override fun showAlwaysLocationDialog() {
        lifecycleScope.launch {
            val driverJourneyGuid = getOrderDetail()?.driverJourneyGuid ?: ""
            val passengerJourneyGuid = getPaxJourney()?.passengerJourneyGuid ?: ""

            HitchDialogUtils.showAlwaysLocationDialog(
                0,
                driverJourneyGuid,
                passengerJourneyGuid,
                hashMapOf("driv_journey_guid" to (getOrderDetail()?.driverJourneyGuid ?: ""),
                    "package_status" to getOrderDetail()?.packageJourneyDetailStatus.toString(),
                    "pax_journey_status" to getPaxJourney()?.orderStatus.toString(),
                    "pop_source" to "0",
                    "package_id" to (getOrderDetail()?.packageId ?: ""),
                    "pax_journey_guid" to (getPaxJourney()?.passengerJourneyGuid ?: "")),
                childFragmentManager,
                null,
                alwaysLocationCallback()
            )
        }
    }

    private fun trackPaxJourneyClick(clickEvent: HitchClickEvent){
        viewModel.getDriverPaxJourneyValue()?.apply {
            HitchUbt.trackClick(
                clickEvent,
                "pax_journey_guid" to passengerJourneyGuid.toString(),
                "pax_journey_status" to orderStatus.toString()
            )
        }
    }
}
