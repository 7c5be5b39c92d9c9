package com.cytavel.hitch.business.order.details.newdriver

import android.content.ClipboardManager
import android.content.Context
import androidx.core.content.ContextCompat
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.model.details.model.api.DriverPackagePreOrderDetailRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverPackagePoolingPreView2
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(),
    HitchImMessageListener, HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    companion object {
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val DEFAULT_PEER_STATUS = "1"
        const val EXPAND_STATE_COLLAPSED = "2"
    }

    private var discussFareDialog: HitchDriverDiscussFareDialog? = null
    private val presenterLazy: Lazy<HitchDriverOrderDetailPrePresenterImpl>
    private val poolingIndex: Lazy<Int>
    private val coroutineLazy: Lazy<CoroutineSupport>
    private val recordLazy: Lazy<Any>
    private var poolingProcess: HitchDriverNewPoolingProcess = HitchDriverNewPoolingProcess()
    private val pageCache: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    private var alertDialog: HMUIAlertDialog? = null

    override fun onDateLoaded() {
        HuskyAPM.pageLoadFinishTime(this)
        getMatchDriverInfo()?.let {
            // Emptied before the new data is applied, so updatePageCache below starts from a clean
            // map.
            pageCache.clear()
            getPresenter().setPreData(it, getDetailView())
            context?.let { ctx ->
                poolingProcess.bind(ctx, it.apply {
                    // Falls back to 10 when beforeSource is not a valid integer.
                    this.receiveSourceType = getPresenter().beforeSource.toIntOrNull() ?: 10
                    this.vehiclePlateNum = getPresenter().vehiclePlateNum
                })
            }
            view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.makeGone()
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeGone()
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.makeVisible()

            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setRegionDescStatus(it.showRegionDescribe)

            choosePoolOrder(null)

            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setDetailFromMatch(it)

            coroutine.launch {
                if (HitchGreyConfigManager.checkGreyConfig(mActivity, "distance.time.show")) {
                    val percent = it.matchOrder?.hitchPercent ?: 0.0
                    val crossCity = it.matchOrder?.startAddr?.cityCode != it.matchOrder?.endAddr?.cityCode
                    // Distance is recalculated only for near-complete matches: cross-city needs
                    // 0.9 <= percent < 1.0 and same-city needs 0.85 <= percent < 1.0, so 0.87
                    // triggers same-city but not cross-city. Two null city codes compare equal and
                    // count as same-city.
                    if ((crossCity && (percent >= 0.9 && percent < 1.0)) || ((!crossCity && (percent >= 0.85 && percent < 1.0)))) {
                        getPresenter().calculateDriverDistance()
                    }
                }
            }

            updatePageCache()

            if (!cityPaxVisible()) {
                // Match info is bound only for carpool orders, and only while the city passenger
                // section is not visible.
                if (it.matchOrder?.isCarPool == 1) {
                    bindMatchInfo(it)
                }
            }
            view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setUbtParams(getPresenter().newUbtBaseParams)
        }

        cityPaxVisible()

        // Both package objects are required; if either is missing the single-order view stays
        // shown and refreshPoolingPassengers is skipped.
        val packageOrderInfo = getPackageOrderInfo() ?: return
        val packageDriverInfo = getPackageDriverInfo() ?: return
        getPresenter().setPrePackagePoolingData(packageOrderInfo, packageDriverInfo)
        // Package data takes priority: this hides the single-order view that the match branch
        // above made visible.
        view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.makeGone()
        if (HitchSp.getConfig().usePackagePoolingPreView2()) {
            coroutine?.launch {
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.initLayout()
                view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.makeGone()
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeVisible()
                // The placeholder built locally is shown first with false; once the request
                // returns, the view is filled again with true, using server data or the same local
                // fallback.
                view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, DriverPackagePreOrderDetail.from(packageOrderInfo), false)
                val packagePreOrderDetailRequest = DriverPackagePreOrderDetailRequest()
                packagePreOrderDetailRequest.apply {
                    journeyLineId = packageDriverInfo.journeyLineId
                    driverJourneyGuid = packageDriverInfo.driverOrderNo
                    paxJourneyGuids = packageOrderInfo.passengers?.map {
                        // A missing journeyId becomes an empty string so the list keeps one entry
                        // per passenger.
                        it.journeyId ?: ""
                    }
                }
                val resp = HitchDriverRepo.getPackagePreOrderDetail(packagePreOrderDetailRequest)
                var result = false
                resp.data?.let {
                    view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, it, true)
                    result = true
                }
                if (!result) {
                    view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.setData(packageOrderInfo, packageDriverInfo, DriverPackagePreOrderDetail.from(packageOrderInfo), true)
                }
                // Stored only when the response succeeded and carried data, so the local fallback
                // is never stored.
                if (resp.isSuccess && result) {
                    setPackageOrderDetail(resp.data)
                }
            }
        } else {
            view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.initLayout()
            view?.findViewById<HitchDriverPackagePoolingPreView2>(R.id.packagePoolingPreOrderDetail2)?.makeGone()
            view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.setData(packageOrderInfo, packageDriverInfo)
            view?.findViewById<HitchDriverPackagePoolingPreView>(R.id.packagePoolingPreOrderDetail)?.makeVisible()
        }
        refreshPoolingPassengers()
    }


    override fun showItemStatus(code: Int, errorMsg: String) {
        // Only 199 offers the edit action; every other code gets an acknowledge button.
        val positiveName = getString(if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known)
        val builder = HMUIDialogHelper.Builder06(mActivity)
        val icon = if (code == 501) R.drawable.hitch_auth_timeout_ic else R.drawable.hitch_error_cross
        // Codes 196 and 501 mean the check is still pending, so they use the loading title; all
        // others use the failure title.
        val title = getString(if (code == 196 || code == 501) R.string.hitch_auth_loading else R.string.hitch_ali_auth_failed)
        builder.setIcon(ContextCompat.getDrawable(mActivity, icon)!!)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.addButton(IDialogContentProvider.ButtonParams().apply {
            setText(positiveName)
            setType(0)
            setOnClickListener {
                when (code) {
                    199 -> {
                        // For 199 the message text itself is used as the route target.
                        errorMsg.routePage()
                    }
                    501 -> {
                        // For 501 the customer service number is copied to the clipboard before
                        // the page is closed.
                        val mClipboardManager = mActivity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                        val message = HitchNumberUtil.getCallCustomerServer()
                        mClipboardManager?.text = message
                        showToast(getString(R.string.hitch_customer_service_client))
                        activity?.finish()
                    }
                    else -> {}
                }
            }
        })
        builder.create().show()
    }

}
