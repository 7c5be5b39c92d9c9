package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.business.im.EcoIm
import com.cytavel.eco_middle_business.business.phone.dialog.AggTaxiCallDriverDialog
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.common.data.order.model.EcoInsuranceLinkResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageOutEventValues
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.AggTaxiOrderCancelSecondConfirmDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.proinfo.IAggTaxiOrderProInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi.RideToTaxiUpgradeDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggProInfoTollsPayDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiBargainSuccessDialog
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateBarView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImChatEntity
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicleplatform.utils.showToast
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.dialog.VehicleBottomDescriptionDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import kotlinx.coroutines.Job

/**
 * Order-progress module for the taxi flow, hosted in the given container. Its companion helpers
 * take the instance explicitly, so they can be called from Java without a reference to the module.
 */
class AggTaxiOrderProInfo(activity : EcoBaseActivity, container: FrameLayout) : EcoSubActModule(activity, container) {

    private val containerView: FrameLayout = container

    /**
     * Looked up in the activity, not in the container, because the toolbar lives outside this
     * module's layout.
     */
    private val _tvToolBarTitle by lazy {
        this@AggTaxiOrderProInfo.activity.findViewById<TextView>(R.id.tvToolBarTitle)
    }

    /**
     * NONE skips the lazy lock, so the first access and all later ones must happen on the same
     * thread.
     */
    private val orderShareVm by lazy(LazyThreadSafetyMode.NONE) { OrderShareVm(activity) }

    /**
     * Resolved at construction, not lazily. The container must already hold layoutOrderProInfo, or
     * assigning the null platform value to this non-null property throws.
     */
    val container2: ViewGroup = container.findViewById<ViewGroup>(R.id.layoutOrderProInfo)

    private val mMakeCallAction by lazy { MakeCallAction() }

    val poiPageStarter by lazy {
        PoiPageStarter(activity)
    }

    /**
     * Created eagerly with the module, unlike the lazily built helpers around it.
     */
    private var changeMobileReceiver = ChangeMobileReceiver()

    val phoneBindingTipsChecker by lazy {
        PhoneBindingTipsChecker(activity)
    }

    /**
     * Active and passive contact failures are tracked by separate managers, each built on first
     * use.
     */
    private val activeContactFailedManager by lazy { ActiveContactFailedManager(activity) }
    private val passiveContactFailedManager by lazy { PassiveContactFailedManager(activity) }

    /*************************************
     * dialog
     *************************************/


    //订单操作对话框
    private var operateDialog : AggTaxiProOrderOperateDialog? = null
    //收费明细
    private var tollsPayDialog: AggProInfoTollsPayDialog? = null
    //二次确认取消
    private var cancelSecondConfirmDialog: AggTaxiOrderCancelSecondConfirmDialog? = null

    private var bargainSuccessDialog: AggTaxiBargainSuccessDialog? = null

    /**
     * Internal rather than private, so code in the same module can show or replace this dialog.
     */
    internal var dynamicDialog: HLPHDynamicDialog? = null

    private var extraDynamicDialog: HLPHDynamicDialog? = null

    /**
     * Plain flags. They carry no synchronization, so they are read and written on a single thread
     * together with the lazy view model.
     */
    private var isPending: Boolean = false

    private var rideToTaxiUpgradeDialog: RideToTaxiUpgradeDialog? = null

    private var isInitialized: Boolean = false

    ///////////////////////////////////////////////////////////////////////////
    // 地址信息
    ///////////////////////////////////////////////////////////////////////////
    internal var addrInfo: EcoAddrInfo? = null

    private var bottomDescriptionDialog: VehicleBottomDescriptionDialog? = null

    var proInfoListener: IAggTaxiOrderProInfo? = null

    private var job: Job? = null

    companion object {

        @JvmStatic
        fun onProcessUpdated(info : AggTaxiOrderProInfo,it:String) {
            info.getVm().goPay()
        }

        @JvmStatic
        fun clearBargainSuccessDialog(info : AggTaxiOrderProInfo,di : DialogInterface){
            // Only drops the held reference. The dialog itself is not dismissed here, so this is
            // meant for after it has closed.
            info.bargainSuccessDialog = null
        }

        @JvmStatic
        fun showCustomerServiceDialog(info : AggTaxiOrderProInfo,s : String){
            // Two-button alert. Either button dismisses it first, and only the positive one then
            // contacts customer service.
            VehicleAlertDialog.instance3().apply {
                setMainTitle(s)
                setPositiveButtonText(info.activity.getString(R.string.eco_order_customer_service))
                setNegativeButtonText(info.activity.getString(com.alipay.mobile.beecapture.R.string.cancel))
                setNegativeButtonListener {
                    dismiss()
                }

                setPositiveButtonListener {
                    dismiss()
                    info.getVm().callCustomerService()
                }
            }.show(info.getSupportFragmentManager())
        }

        @JvmStatic
        fun showCallDriverDialog(info : AggTaxiOrderProInfo,s : String) {
            // Only the dialog's confirm callback places the call, with the number or id passed in
            // as s.
            val dialog: VehicleBaseDialog = AggTaxiCallDriverDialog {
                info.getVm().onExternalCallPhone(s)
            }
            // Dismissing the dialog, whether by confirm or cancel, always reports the matching
            // page-out event.
            dialog.setOnDismissListener { di -> trackPageOutEvent(di) }
            dialog.show(info.getSupportFragmentManager())

            // businessInfo is assigned on the event before it is read back, so the tracked event
            // carries the current page info from the view model.
            val pageEvent = EcoPaxPageEventValues.ECO_PAGE_ECOEXPRESS_PAX_VIRTUAL_NUMBER_CALL_CONFIRM
            pageEvent.businessInfo = info.getVm().buildPageBusinessInfo()
            val businessInfo = pageEvent.businessInfo

            // Point-style events are checked first and go through trackPointEvent; every other
            // type is mapped to a HiUBT event below.
            if ((pageEvent as Any) is EcoOthersEvent) {
                val othersEvent = pageEvent as Any as EcoOthersEvent
                val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                val eventClass = pageEvent.javaClass
                // isAssignableFrom matches when the runtime class is the named type or one of its
                // supertypes. The first matching arm wins, so the arm order decides the mapping.
                val ubtEvent: BaseUbtEvent? = when {
                    eventClass.isAssignableFrom(EcoPageEvent::class.java) -> PageViewEvent(
                        pageEvent.categoryId,
                        pageEvent.pageId
                    ).also {
                        it.putAllBusinessInfo(businessInfo)
                    }
                    eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                        val event = pageEvent as Any as EcoPageOutEvent
                        PageViewOutEvent(event.categoryId, event.pageId).also {
                            it.putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                        val event = pageEvent as Any as EcoClickEvent
                        ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).also {
                            it.putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                        val event = pageEvent as Any as EcoExposeEvent
                        ExposeEvent(
                            event.categoryId,
                            event.pageId,
                            event.moduleId,
                            event.contentId,
                            event.exposureTimes
                        ).also {
                            it.putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                        val event = pageEvent as Any as EcoCustomEvent
                        CustomUbtEvent(event.eventId, event.categoryId).also {
                            it.putAllBusinessInfo(businessInfo)
                        }
                    }
                    else -> null
                }
                // When no arm matches, ubtEvent is null and nothing is tracked.
                ubtEvent?.let { HiUBT.getInstance().track(it) }
            }
        }

        @JvmStatic
        fun trackPageOutEvent(dialogInterface: DialogInterface) {
            // Unlike the page event, businessInfo is not set here, so the event is sent with
            // whatever info the object already holds.
            val pageOutEvent = EcoPaxPageOutEventValues.ECO_PAGE_ECOEXPRESS_PAX_VIRTUAL_NUMBER_CALL_CONFIRM
            // When the constant is null, nothing is tracked.
            if (pageOutEvent != null) {
                val businessInfo = pageOutEvent.businessInfo

                if ((pageOutEvent as Any) is EcoOthersEvent) {
                    val othersEvent = pageOutEvent as Any as EcoOthersEvent
                    val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                    pointEvent.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(pointEvent)
                } else {
                    val eventClass = pageOutEvent.javaClass
                    val ubtEvent: BaseUbtEvent? = when {
                        eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                            val event = pageOutEvent as Any as EcoPageEvent
                            PageViewEvent(event.categoryId, event.pageId).also {
                                it.putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> PageViewOutEvent(
                            pageOutEvent.categoryId,
                            pageOutEvent.pageId
                        ).also {
                            it.putAllBusinessInfo(businessInfo)
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                            val event = pageOutEvent as Any as EcoClickEvent
                            ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).also {
                                it.putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                            val event = pageOutEvent as Any as EcoExposeEvent
                            ExposeEvent(
                                event.categoryId,
                                event.pageId,
                                event.moduleId,
                                event.contentId,
                                event.exposureTimes
                            ).also {
                                it.putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                            val event = pageOutEvent as Any as EcoCustomEvent
                            CustomUbtEvent(event.eventId, event.categoryId).also {
                                it.putAllBusinessInfo(businessInfo)
                            }
                        }
                        else -> null
                    }
                    ubtEvent?.let { HiUBT.getInstance().track(it) }
                }
            }
        }

        @JvmStatic
        fun bindOrderOperateBar(info : AggTaxiOrderProInfo,orderDetail:EcoOrderDetailResult,view:AggTaxiProOrderOperateBarView){
            // Tip state for contact failures is derived from the latest order detail each time the
            // bar is bound.
            info.updateContactFailedTip(orderDetail, view)
        }

        @JvmStatic
        fun openImChat(info : AggTaxiOrderProInfo,entity : HitchImChatEntity?){
            // A null entity opens no chat and gives no feedback.
            entity?.let {
                EcoIm.startChat(info.context, entity)
            }
        }

        @JvmStatic
        fun openInsuranceLink(info : AggTaxiOrderProInfo,result : EcoInsuranceLinkResult){
            // Returns on null or empty, so the !! below is never reached with null.
            if (result.url.isNullOrEmpty()) return
            EcoWebStarter.start(info.activity, result.url!!)
        }

        @JvmStatic
        fun handleApiErrorState(info : AggTaxiOrderProInfo,state: ApiState.State){
            when (state.code) {
                // Both codes show a one-button alert with the server message. An empty or null
                // message shows nothing and skips tracking.
                2026, 2030 -> {
                    (state.msg ?: "").let { msg ->
                        if (msg.isEmpty()) return@let

                        VehicleAlertDialog.instance1().apply {
                            setMainTitle(msg)
                            setPositiveButtonText(info.activity.getString(R.string.eco_i_know))
                        }.show(info.getSupportFragmentManager())
                        // Only 2030 also reports an exposure. It is reached only after the alert
                        // was shown, so the exposure count follows the alerts actually displayed.
                        if (state.code == 2030) {
                            val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_MAX
                            // The exposure info is refreshed from the view model on each call
                            // before it is read into businessInfo.
                            exposeEvent.businessInfo = info.getVm().buildExposeBusinessInfo()
                            val businessInfo = exposeEvent.businessInfo

                            if ((exposeEvent as Any) is EcoOthersEvent) {
                                val othersEvent = exposeEvent as Any as EcoOthersEvent
                                val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                                pointEvent.putAllBusinessInfo(businessInfo)
                                HiUBT.getInstance().track(pointEvent)
                            } else {
                                val eventClass = exposeEvent.javaClass
                                val ubtEvent: BaseUbtEvent? = when {
                                    eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                        val event = exposeEvent as Any as EcoPageEvent
                                        PageViewEvent(event.categoryId, event.pageId).also {
                                            it.putAllBusinessInfo(businessInfo)
                                        }
                                    }
                                    eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                        val event = exposeEvent as Any as EcoPageOutEvent
                                        PageViewOutEvent(event.categoryId, event.pageId).also {
                                            it.putAllBusinessInfo(businessInfo)
                                        }
                                    }
                                    eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                        val event = exposeEvent as Any as EcoClickEvent
                                        ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).also {
                                            it.putAllBusinessInfo(businessInfo)
                                        }
                                    }
                                    eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> ExposeEvent(
                                        exposeEvent.categoryId,
                                        exposeEvent.pageId,
                                        exposeEvent.moduleId,
                                        exposeEvent.contentId,
                                        exposeEvent.exposureTimes
                                    ).also {
                                        it.putAllBusinessInfo(businessInfo)
                                    }
                                    eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                        val event = exposeEvent as Any as EcoCustomEvent
                                        CustomUbtEvent(event.eventId, event.categoryId).also {
                                            it.putAllBusinessInfo(businessInfo)
                                        }
                                    }
                                    else -> null
                                }
                                ubtEvent?.let { HiUBT.getInstance().track(it) }
                            }
                        }
                    }
                }
                // This code only shows a toast, and stays silent when the message is null or
                // empty.
                2104 -> {
                    (state.msg ?: "").let {
                        if (it.isNotEmpty())
                            info.activity.showToast(it)
                    }
                }
                else -> ApiState.handleDefaultState(info.activity, state)
            }
        }

    }
}
