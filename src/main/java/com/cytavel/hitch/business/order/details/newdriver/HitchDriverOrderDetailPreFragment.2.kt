package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.api.DriverPreBindVMRequest
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.main.driver.model.entity.DriverPreBindVMResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView2
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(),
    HitchImMessageListener, HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy { HitchDriverOrderDetailPrePresenterImpl(requireContext(), this, this) }
    private val handler: MyHandle by lazy { MyHandle() }
    private var job: Job? = null

    companion object{
        const val FROM_TYPE_KEY = "from_type"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val DEFAULT_PEER_STATUS  = "1"
        const val MSG_INVOKE_CALLBACK = 699

        const val EMPTY_STRING = ""
    }


    private var mSelectIndexes: ArrayList<Int>? = null
    private var mDisscusFareDialog: HitchDriverDiscussFareDialog? = null
    private var mDriverPackagePreOrderDetail: DriverPackagePreOrderDetail? = null
    private var mDriverCheckAllowCallResponse: DriverCheckAllowCallResponse? = null



    private fun refreshPoolingPassengers() {
        presenter.getPackageOrderInfo()?.passengers?.let {
            view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)
                ?.setImData(it)
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)
                ?.setImData(it)
        }
    }
    private fun preBindVM() {
        handler.removeMessages(MSG_INVOKE_CALLBACK)
        job = coroutine?.launch {
            handler.callback {
                toast(EMPTY_STRING)
            }
            handler.sendEmptyMessageDelayed(MSG_INVOKE_CALLBACK, 2000)
            var request = DriverPreBindVMRequest().apply {
                businessId = getMatchDriverInfo()?.matchOrder?.journeyId?:EMPTY_STRING
                mobileA = getCallState()
            }
            val response =
                HitchDriverRepo.driverPreBindVM(request)
            handler.removeMessages(MSG_INVOKE_CALLBACK)
            if (response.isSuccess.not() || response.data == null) {
                toast(EMPTY_STRING)
            } else {
                getMatchDriverInfo()?.matchOrder?.let {order->
                    mDriverCheckAllowCallResponse?.let { allowCallResponse ->
                        handleCallDialog(order,allowCallResponse,response.data!!)
                    }
                }
            }
        }
    }

    // Pooling source 1 -> 4, 2 -> 5; otherwise the match type 1..3; null when nothing matches
    private fun getCarpoolType(): Int?{
        return if(getMatchDriverInfo()?.poolingFrom == 1){
            4
        }else if(getMatchDriverInfo()?.poolingFrom == 2){
            5
        }else{
            when(getMatchDriverInfo()?.type){
                1 -> 1
                2 -> 2
                3 -> 3
                else -> null
            }
        }
    }

    /**
     * 录音授权
     */
    private fun uploadRecordAuth(soundAuthStatus: Int = 0, soundActionType: Int = 1, paxJourneyGuid: String = "") {
        coroutine.launch {
            val activity = mActivity
            val permission = if (activity != null && VehiclePermissionDelegate.hasRecordAudioPermission(activity)) 1 else 0
            HitchDriverRepo.saveUploadDoundRecordAuth(permission,soundAuthStatus,soundActionType, paxJourneyGuid)
        }
    }


    private fun onAuthFailedDialogClick(resultCode: Int, it: View) {
        if (resultCode == 199) {
            coroutine.launch {
                fragmentAuthFailed()
            }
        } else {
            HMUIDialogHelper.dismiss(it)
        }
    }

    private fun trackCarpoolAgain(matchDriverInfo: MatchDriverInfo?, openFrom: String) {
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_CARPOOL_AGAIN,
            hashMapOf(
                "pax_journey_guid" to (matchDriverInfo?.matchOrder?.journeyId ?: ""),
                "pax_journey_status" to "10",
                "driv_journey_guid" to (matchDriverInfo?.driverGuid ?: ""),
                "source_before_reply" to openFrom)
        )
    }

    private fun handleCallDialog(order: DriverMatchOrderInfo,allowCallResponse: DriverCheckAllowCallResponse, response: DriverPreBindVMResponse) {
        coroutine?.let  {
            it.launch {
                handleCallDialogStatic(order, allowCallResponse,response)
            }
        }
    }

    private fun handleCallDialog(order: DriverMatchOrderInfo,allowCallResponse: DriverCheckAllowCallResponse, response: DriverPreBindVMResponse,isRequestTrackCall:Boolean) {
        coroutine?.let  {
            it.launch {
                handleCallDialogWithFlagStatic(order, allowCallResponse,response,isRequestTrackCall)
            }
        }
    }

    // 显示同行人弹窗
    private fun showPeerDialog(response: HiResponse<HitchDriverPrePeerResponse>) {
        HitchPeerDialog.show(childFragmentManager, HitchPeerDialog.HitchPeerDialogState(
            response.data?.peerDialogInfo?.title ?: "",
            response.data?.peerDialogInfo?.body ?: emptyList()
            , when (presenter.getPeerStatus()){
                1 -> 1
                2 -> 0
                else -> -1}  // 两个都没选传-1
            , "")
        ).setListener(object : HitchPeerDialog.ISureListener{
            override fun onClick(select: Int) {
                if (select >= 0){
                    val peerStatus = if (select == 0) 2 else 1
                    presenter.selectPeer(peerStatus)
                    refreshPeerState(true)
                    // 埋点
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                        hashMapOf("updatePeerStatus" to "1",
                            "pax_journey_guid" to getMatchDriverInfo()?.matchOrder?.journeyId.toString(),
                            "order_status" to "10",
                            "peerStatus" to peerStatus.toString()
                        )
                    )
                }
            }
        })
    }

    /**
     * 打开h5
     */
    private fun openWebPage(url:String, params: List<Pair<String,String>>) {
        context?.let {context->
            var targetUrl = HitchH5Helper.getMainH5Url(url)
            targetUrl = targetUrl.appendUserParams()
            targetUrl = targetUrl.appendQueryParams(params)
            HitchWebStarter.startUrl(
                context, targetUrl
            )
        }
    }


}
