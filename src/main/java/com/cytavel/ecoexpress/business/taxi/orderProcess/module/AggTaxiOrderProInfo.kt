/*
 * Runs the in-trip panel of a taxi order page as a sub-module of its activity. It binds the
 * driver, price and operation views and drives payment, cancellation, destination-change and
 * contact-failed flows through the activity-scoped AggTaxiOrderProcessVm. Data arrives through
 * LiveData observers and coroutine flows set up in initObserver, and an order detail handed to
 * onOrderDetailChanged fans out to binders, status-based visibility, automatic payment and
 * dialogs. Dialog fields are non-null only while tracked and guard against a second copy, and
 * once-per-order prompts keep a flag in SPHandle keyed by order guid. onCreate must run first, and
 * onDestroy tears down subscriptions and dialogs.
 */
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
import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.biztoolkit.basis.obj.string.highlightBetween
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.data.business.pay.model.EcoPayResult
import com.cytavel.eco_middle_business.data.business.security.model.ShareConfigInfo
import com.cytavel.ecoexpress.business.common.data.order.model.EcoConfirmChangeDestResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationRes
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationResult
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.vehicleplatform.utils.dp
import com.cytavel.vehicleplatform.view.dialog.VehicleIconAlertDialog
import java.util.HashMap
import kotlinx.coroutines.launch
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.eco.aac.view.EcoViewDelegate
import com.cytavel.ecoexpress.business.common.data.order.model.ConfirmModifyStartPointResult
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiCancelOrderInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.util.EcoExpressOrderProcessUtil
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import android.widget.LinearLayout
import com.cytavel.eco.im.imReceiveFlow
import com.cytavel.eco_middle_business.business.contactFailed.manager.ContactFailedTcpFlow
import com.cytavel.ecoexpress.business.common.tcp.EcoPaxTcpFlow
import com.cytavel.ecoexpress.business.contactFailed.view.PhoneContactFailedView
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.payAfterRide.OnSignClickListener
import com.cytavel.hlph.payment.manager.HLPHPaymentManager
import com.cytavel.hlph.payment.manager.enums.EnumPaySubject
import com.cytavel.hlph.payment.manager.model.HLPHPaymentModel
import com.cytavel.hlph.payment.manager.model.HLPHPaymentResult
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderAddHighwayFeeRequest
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelConfirmClickListener
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.AggTaxiOrderProcessDriverInfoView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.driverInfoView.IDriverInfoViewClickListener
import com.cytavel.support.kotlin.extensions.visibility
import com.cytavel.ecoexpress.business.common.ext.highlightBracketText
import com.cytavel.ecoexpress.business.common.home.search.toLatLng
import com.cytavel.ecoexpress.business.common.utils.AggTaxiUtils
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiDriverScoreInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiOrderProcessDriverInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.OrderPriceInfo
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicleplatform.utils.formatPrice
import com.cytavel.vehicleplatform.utils.toSafeInt
import android.view.View
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco_middle_business.business.contactFailed.manager.ActiveContactFailedManager
import com.cytavel.eco_middle_business.util.createShareView
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiShowOperationTip
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.PayAfterRidePayStatus
import com.cytavel.ecoexpress.business.taxi.orderProcess.share.toCommonShareConfig
import com.cytavel.ecoexpress.business.taxi.payAfterRide.guide.PayAfterRideSignManager
import com.cytavel.hitch_eco_common.business.share.JourneyShareHelper
import com.cytavel.support.kotlin.extensions.setVisible
import android.text.Html
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.eco_middle_business.business.contactFailed.manager.PassiveContactFailedManager
import com.cytavel.eco_middle_business.business.phone.call.EcoMakeCallAction
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.ecoexpress.business.contactFailed.PhoneBindingTipsChecker
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.PerceptionInfo
import com.cytavel.ecoexpress.business.taxi.payAfterRide.view.EcoPayAfterRideSignBannerView
import com.cytavel.hlph.payment.manager.model.HLPHPaymentCouponPackageInfo
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.support.kotlin.extensions.launchAtInterval
import com.cytavel.vehicleplatform.utils.toPriceText
import androidx.lifecycle.LifecycleOwner
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.eco_middle_business.business.contactFailed.manager.ContactFailedCallback
import com.cytavel.eco_middle_business.business.contactFailed.model.EcoActiveContactFailedInfoModel
import com.cytavel.eco_middle_business.business.contactFailed.model.EcoPassiveContactFailedTcpDialogInfo
import com.cytavel.eco_middle_business.util.appendQueryParams
import com.cytavel.ecoexpress.business.common.data.order.model.EcoDriverInfo
import com.cytavel.ecoexpress.business.taxi.cancelReason.AggTaxiOrderCancelReasonActivity
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.SignPayAfterRideEntity
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.runDelayed
import com.cytavel.support.kotlin.extensions.visible
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.cytavel.biztoolkit.pay.payAfterUser.model.SignStatus
import com.cytavel.eco_middle_business.business.securitycenter.EcoOneKeyCallPoliceActivity
import com.cytavel.eco_middle_business.environment.h5.EcoH5Helper
import com.cytavel.ecoexpress.business.common.ext.toTaxiOrder
import com.cytavel.ecoexpress.business.common.home.platform.FakeBoldSpan
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.MapStartPointBubbleInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi.RideToTaxiDialogFatigueManager
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPerceptionView
import com.cytavel.viewkit.util.px

/**
 * The FrameLayout argument goes to EcoSubActModule and is also kept as containerView. container2
 * is looked up inside it while the instance is being constructed, so the panel layout must already
 * be inflated into that container before the module is created.
 */
class AggTaxiOrderProInfo(activity : EcoBaseActivity, container: FrameLayout) : EcoSubActModule(activity, container) {

    private val containerView: FrameLayout = container

    /**
     * Found by id in the whole activity rather than inside the panel container, and only on first
     * access, so the toolbar may sit outside this module's layout.
     */
    private val _tvToolBarTitle by lazy {
        this@AggTaxiOrderProInfo.activity.findViewById<TextView>(R.id.tvToolBarTitle)
    }

    /**
     * LazyThreadSafetyMode.NONE drops the lock around initialization, so a first access from two
     * threads at once could build two OrderShareVm instances; keep every access on one thread.
     */
    private val orderShareVm by lazy(LazyThreadSafetyMode.NONE) { OrderShareVm(activity) }

    /**
     * findViewById returns a platform type, and storing it in this non-null property makes Kotlin
     * check it, so construction throws if layoutOrderProInfo is absent. onCreate makes this view
     * the module root, and updateViewByStatus shows or hides it per detail status.
     */
    val container2: ViewGroup = container.findViewById<ViewGroup>(R.id.layoutOrderProInfo)

    private val mMakeCallAction by lazy { MakeCallAction() }

    val poiPageStarter by lazy {
        PoiPageStarter(activity)
    }

    /**
     * The same instance is registered in registerChangeMobileReceiver and unregistered in
     * unregisterReceiver. LocalBroadcastManager matches an unregistration by receiver instance, so
     * both calls must see the same object.
     */
    private var changeMobileReceiver = ChangeMobileReceiver()

    /**
     * Built on first use. updateContactFailedTip passes it the call button, the contact-failed
     * view and the operation tip, and it decides how the tip is shown.
     */
    val phoneBindingTipsChecker by lazy {
        PhoneBindingTipsChecker(activity)
    }

    /**
     * Both managers are created lazily from the activity. The active one is exposed through
     * getContactFailedManager, which showActiveContactFailed uses for its two-button dialog.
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

    /**
     * Non-null from the moment showBargainSuccessDialog shows the dialog until its dismiss
     * listener or dismissBargainSuccessDialog clears it. While it is set, showBargainSuccessDialog
     * returns early, so at most one copy is on screen.
     */
    private var bargainSuccessDialog: AggTaxiBargainSuccessDialog? = null

    /**
     * Set by showDynamicDialog(orderDetail) after a show and cleared only by dismissDynamicDialog,
     * which runs on an order status change and in onDestroy. While it is non-null, no further
     * order-detail dynamic dialog is built.
     */
    internal var dynamicDialog: HLPHDynamicDialog? = null

    private var extraDynamicDialog: HLPHDynamicDialog? = null

    /**
     * Becomes true after updateViewByStatus triggers autoFreePay in detail status 2003 and is not
     * reset in this class. That automatic payment therefore starts at most once per module
     * instance in that state.
     */
    private var isPending: Boolean = false

    /**
     * Assigned only when showUpgradeDialog shows a new dialog. A second copy is blocked by the
     * dialog's isShowing flag rather than by this field being non-null;
     * dismissRideToTaxiUpgradeDialog clears it on status change and on destroy.
     */
    private var rideToTaxiUpgradeDialog: RideToTaxiUpgradeDialog? = null

    /**
     * Latched by maybeShowPayGuide before it asks the view model for the pay guide. The request is
     * therefore made at most once per module instance, even if it fails or the status later
     * returns to 20.
     */
    private var isInitialized: Boolean = false

    ///////////////////////////////////////////////////////////////////////////
    // 地址信息
    ///////////////////////////////////////////////////////////////////////////
    internal var addrInfo: EcoAddrInfo? = null

    /**
     * Holds the modify-destination confirmation sheet. showModifyDestinationDialog updates it in
     * place while it is showing. dismissBottomDescriptionDialog dismisses it when showing and
     * always clears the reference.
     */
    private var bottomDescriptionDialog: VehicleBottomDescriptionDialog? = null

    /**
     * Replaced on every call to onOrderDetailChanged by the factory result for the detail's
     * skuPlatformType. Every use goes through a safe call, so while it is null the driver type
     * name and describe text are null and its boolean checks count as false.
     */
    var proInfoListener: IAggTaxiOrderProInfo? = null

    private var job: Job? = null

    companion object {

        @JvmStatic
        fun onProcessUpdated(info : AggTaxiOrderProInfo,it:String) {
            info.getVm().goPay()
        }

        /**
         * Serves as the bargain dialog's dismiss listener, so showBargainSuccessDialog's null
         * guard stops blocking. The persisted shown flag still stops the same order's dialog from
         * appearing again.
         */
        @JvmStatic
        fun clearBargainSuccessDialog(info : AggTaxiOrderProInfo,di : DialogInterface){
            info.bargainSuccessDialog = null
        }

        /**
         * Builds a two-button alert whose title is the given text. Both buttons dismiss the
         * dialog, and only the positive one then asks for customer service through the instance's
         * getVm, so cancelling makes no request.
         */
        @JvmStatic
        fun showCustomerServiceDialog(info : AggTaxiOrderProInfo,s : String){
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

        /**
         * Shows the call confirmation dialog, whose action passes the given string to
         * onExternalCallPhone, and immediately reports the page-view event. The page-out event
         * comes from the dismiss listener, so one show produces a view event and then an out
         * event.
         */
        @JvmStatic
        fun showCallDriverDialog(info : AggTaxiOrderProInfo,s : String) {
            val dialog: VehicleBaseDialog = AggTaxiCallDriverDialog {
                info.getVm().onExternalCallPhone(s)
            }
            dialog.setOnDismissListener { di -> trackPageOutEvent(di) }
            dialog.show(info.getSupportFragmentManager())

            // The event value is a shared object from EcoPaxPageEventValues. Its businessInfo is
            // therefore overwritten with this order's data on every call and then read back for
            // the tracked event.
            val pageEvent = EcoPaxPageEventValues.ECO_PAGE_ECOEXPRESS_PAX_VIRTUAL_NUMBER_CALL_CONFIRM
            pageEvent.businessInfo = info.getVm().buildPageBusinessInfo()
            val businessInfo = pageEvent.businessInfo

            // Converts the Eco event into a HiUBT event. The cast through Any lets the is check
            // compile whatever the value's declared type. An EcoOthersEvent becomes a
            // BasePointUbtEvent built from its point and category ids; any other type goes through
            // the class checks below.
            if ((pageEvent as Any) is EcoOthersEvent) {
                val othersEvent = pageEvent as Any as EcoOthersEvent
                val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                // isAssignableFrom is true when the runtime class is the listed Eco class itself
                // or one of its supertypes, not a subclass of it. The first matching branch wins,
                // and a class that matches none yields null, so nothing is tracked for it.
                val eventClass = pageEvent.javaClass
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
                ubtEvent?.let { HiUBT.getInstance().track(it) }
            }
        }

        /**
         * Reports the virtual-number call confirmation page-out event with whatever businessInfo
         * the shared page-out value already carries. Unlike the page-view path in
         * showCallDriverDialog, it writes no new business info first.
         */
        @JvmStatic
        fun trackPageOutEvent(dialogInterface: DialogInterface) {
            val pageOutEvent = EcoPaxPageOutEventValues.ECO_PAGE_ECOEXPRESS_PAX_VIRTUAL_NUMBER_CALL_CONFIRM
            // Only a null event value skips tracking entirely. The type dispatch below keeps the
            // same order and matching rule as in showCallDriverDialog.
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

        /**
         * bindOperateBar posts a call to this method, so the contact-failed tip is evaluated after
         * the bar has been given its tool data.
         */
        @JvmStatic
        fun bindOrderOperateBar(info : AggTaxiOrderProInfo,orderDetail:EcoOrderDetailResult,view:AggTaxiProOrderOperateBarView){
            info.updateContactFailedTip(orderDetail, view)
        }

        /**
         * A null entity does nothing; otherwise the chat opens with the module's context.
         */
        @JvmStatic
        fun openImChat(info : AggTaxiOrderProInfo,entity : HitchImChatEntity?){
            entity?.let {
                EcoIm.startChat(info.context, entity)
            }
        }

        /**
         * Returns without navigating when the link is null or empty, so the web page opens only
         * for a non-empty URL.
         */
        @JvmStatic
        fun openInsuranceLink(info : AggTaxiOrderProInfo,result : EcoInsuranceLinkResult){
            if (result.url.isNullOrEmpty()) return
            EcoWebStarter.start(info.activity, result.url!!)
        }

        /**
         * Codes 2026 and 2030 show a one-button alert with the server message, 2104 shows a toast,
         * and any other code goes to ApiState.handleDefaultState. Example: code 2030 with message
         * "x" gives the alert plus an exposure event. Code 2030 with a null or empty message
         * returns from the let block before the alert, so neither the alert nor the event happens.
         */
        @JvmStatic
        fun handleApiErrorState(info : AggTaxiOrderProInfo,state: ApiState.State){
            when (state.code) {
                2026, 2030 -> {
                    (state.msg ?: "").let { msg ->
                        if (msg.isEmpty()) return@let

                        VehicleAlertDialog.instance1().apply {
                            setMainTitle(msg)
                            setPositiveButtonText(info.activity.getString(R.string.eco_i_know))
                        }.show(info.getSupportFragmentManager())
                        // Only code 2030 also reports the ECO_PAX_CHANGE_DEST_MAX exposure, with
                        // business info rebuilt from the view model each time.
                        if (state.code == 2030) {
                            val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_MAX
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
                // For 2104, an empty or null message shows nothing, and there is no fallback to
                // the default handler.
                2104 -> {
                    (state.msg ?: "").let {
                        if (it.isNotEmpty())
                            info.activity.showToast(it)
                    }
                }
                else -> ApiState.handleDefaultState(info.activity, state)
            }
        }


        /**
         * Position and item type of the call button in the operate bar. bindViews compares the
         * clicked position with it, and updateContactFailedTip looks up the call item view by it.
         */
        const val TYPE_CALL = 1
    }

    /**
     * ViewModelProvider keyed on the activity returns the activity-scoped instance. This module
     * therefore shares one AggTaxiOrderProcessVm with any other component that requests the same
     * class from that activity. It is created lazily on first access.
     */
    private val vm: AggTaxiOrderProcessVm by lazy {
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }

    /**
     * A false result is ignored. True launches handleAddrSelected in this module's lifecycleScope,
     * so that work is cancelled once the lifecycle is destroyed.
     */
    private fun onCanHandleRes(result: Boolean) {
        if (result) {
            lifecycleScope.launch {
                handleAddrSelected()
            }
        }
    }

    private fun onModifyDestRes(result: EcoModifyDestinationRes) {
        showModifyDestinationDialog(result)
    }

    /**
     * Defers to ApiState.handleDefaultState and hands it a callback that closes the
     * modify-destination sheet; handleDefaultState decides when that callback runs.
     */
    private fun onModifyDestState(state: ApiState.State) {
        val callback: () -> Unit = {
            dismissBottomDescriptionDialog()
        }
        ApiState.handleDefaultState(activity, state, callback = callback)
    }

    /**
     * Returns without any UI, event or refresh when the result is null or its title is empty.
     * Otherwise it shows the check-mark icon dialog, reports its exposure with resultType "1", and
     * then asks the view model to refresh the order detail without waiting for the dialog to
     * close.
     */
    private fun showDestChangedCheckDialog(result: EcoModifyDestinationResult?) {
        result ?: return
        val modifyDestResultTitle = result.modifyDestResultTitle
        if (modifyDestResultTitle.isNullOrEmpty()) return
        val dialog: VehicleIconAlertDialog = VehicleIconAlertDialog.instance()
        // highlightBetween colors the part of the title delimited by '<' and '>' with the given
        // color.
        dialog.setTitlePrimary(
            highlightBetween(
                modifyDestResultTitle, '<', '>', Color.parseColor("#00a393")
            )
        )
        dialog.setIconImg(R.drawable.eco_icon_green_check_mark)
        dialog.buttonTopHeight = 28.dp
        dialog.setPositiveButtonBackground(R.drawable.vehicle_shape_radius_8_tricolor_ff1ed07d_5mask)
        val string = activity.getString(R.string.eco_i_know)
        dialog.setPositiveButtonText(string)
        // Closing the dialog, by any means, reports the matching click event with resultType "1".
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { _ ->
            reportChangeDestResultDismiss()
        })

        dialog.show(fragmentManager)

        // The shared exposure value gets a new business map with the pax order guid and resultType
        // "1". showDestChangedCloseDialog reuses the same event value with "2", so the two dialogs
        // are told apart only by this field.
        val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "1"
        exposeEvent.businessInfo = map
        val businessInfo = exposeEvent.businessInfo
        // Converted to a HiUBT event with the same Any-cast check and ordered class dispatch used
        // elsewhere in this class; a class that matches no branch is not tracked.
        if ((exposeEvent as Any) is EcoOthersEvent) {
            val othersEvent = (exposeEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = exposeEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (exposeEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (exposeEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                val clickEvent = (exposeEvent as Any) as EcoClickEvent
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (exposeEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
        vm.refreshOrderDetail()

    }

    /**
     * Click report for closing the check-mark result dialog. It mirrors
     * reportChangeDestResultDialogDismiss but sends resultType "1" and takes the id from
     * getPaxOrderGuid rather than getOrderGuid.
     */
    private fun reportChangeDestResultDismiss() {
        val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "1"
        clickEvent.businessInfo = map
        val businessInfo = clickEvent.businessInfo
        if ((clickEvent as Any) is EcoOthersEvent) {
            val othersEvent = (clickEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = clickEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (clickEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (clickEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                val exposeEvent = (clickEvent as Any) as EcoExposeEvent
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (clickEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Same flow as showDestChangedCheckDialog, but with the cross icon, resultType "2" and a
     * dismiss report through reportChangeDestResultDialogDismiss. A null result or empty title
     * again shows nothing and skips the refresh.
     */
    private fun showDestChangedCloseDialog(result: EcoModifyDestinationResult?) {
        result ?: return
        val modifyDestResultTitle = result.modifyDestResultTitle
        if (modifyDestResultTitle.isNullOrEmpty()) return
        val dialog: VehicleIconAlertDialog = VehicleIconAlertDialog.instance()
        dialog.setTitlePrimary(
            highlightBetween(
                modifyDestResultTitle, '<', '>', Color.parseColor("#00a393")
            )
        )
        dialog.setIconImg(R.drawable.eco_icon_yellow_x_circular)
        dialog.buttonTopHeight = 28.dp
        dialog.setPositiveButtonBackground(R.drawable.vehicle_shape_radius_8_tricolor_ff1ed07d_5mask)
        val string = activity.getString(R.string.eco_i_know)
        dialog.setPositiveButtonText(string)

        // Dismissal is reported through reportChangeDestResultDialogDismiss, not the check-mark
        // variant.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { di ->
            reportChangeDestResultDialogDismiss(di)
        })

        dialog.show(fragmentManager)

        val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_RESULT_DIALOG
        val map = HashMap<String, String>()
        map["pax_order_id"] = vm.getPaxOrderGuid()
        map["resultType"] = "2"
        exposeEvent.businessInfo = map
        val businessInfo = exposeEvent.businessInfo
        if ((exposeEvent as Any) is EcoOthersEvent) {
            val othersEvent = (exposeEvent as Any) as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = exposeEvent.javaClass
            val ubtEvent: BaseUbtEvent? = if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = (exposeEvent as Any) as EcoPageEvent
                PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = (exposeEvent as Any) as EcoPageOutEvent
                PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                val clickEvent = (exposeEvent as Any) as EcoClickEvent
                ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                ).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = (exposeEvent as Any) as EcoCustomEvent
                CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                    putAllBusinessInfo(businessInfo)
                }
            } else {
                null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }

        // The refresh is requested right after showing, not when the user closes the dialog.
        vm.refreshOrderDetail()

    }

    /**
     * Handles the confirm-change state exactly as onModifyDestState does: default API state
     * handling with a callback that closes the modify-destination sheet.
     */
    private fun onConfirmChangeDestState(state: ApiState.State) {
        val callback: () -> Unit = {
            dismissBottomDescriptionDialog()
        }
        ApiState.handleDefaultState(activity, state, callback = callback)
    }

    /**
     * Closes the modify-destination sheet for any pair; the pair's contents play no part.
     */
    private fun onPairResult(pair: Pair<*, *>) {
        dismissBottomDescriptionDialog()
    }

    private fun onTripleResult(triple: Triple<*, Int?, *>) {
        // -1003 keeps the bottom description dialog open
        if (triple.second != -1003) {
            // Example: a second element of 0 or null dismisses the sheet; only exactly -1003
            // leaves it on screen.
            dismissBottomDescriptionDialog()
        }
    }

    /**
     * Acts only while a current order detail exists with status 50; otherwise the result is
     * dropped. With prePay set, it builds a payment request and a matching payment result from the
     * response and starts pre-payment, leaving the sheet open. Without prePay, it closes the sheet
     * and refreshes the order.
     */
    private fun onConfirmChangeDest(result: EcoConfirmChangeDestResult) {
        val orderDetail: EcoOrderDetailResult? = vm.getOrderDetailLiveData().value
        if (orderDetail == null || orderDetail.status != 50) return
        if (result.prePay) {
            // freePayStatus arrives as text. "1" parses to 1 and turns free pay on, while "0",
            // empty or non-numeric text becomes 0 and turns it off.
            val freePayStatus = result.freePayStatus.toIntOrNull() ?: 0
            val isFreePay = freePayStatus != 0
            EcoPayEntity().apply {
                this.paxOrderGuid = vm.getPaxOrderGuid()
                this.paySubject = "pax"
                this.freePay = isFreePay
                this.price = result.amount
                this.payMainTitle = result.payMainTitle
                this.paySubTitle = result.paySubTitle
                this.payId = result.payId
                this.paySceneId = "eco_pax_orderDetail_confirmChangeDes_prePay"
            }.also {
                // The prefilled result copies the same amount, titles and free-pay status as the
                // request, plus ids from the response. payStatus follows the same parse-or-zero
                // rule.
                val payResult = EcoPayResult().apply {
                    amount = result.amount
                    businessId = result.businessId
                    chargeType = result.chargeType
                    this.freePayStatus = freePayStatus
                    guid = result.payNo
                    payMainTitle = result.payMainTitle
                    paySubTitle = result.paySubTitle
                    userGuid = result.userGuid
                    payStatus = result.payStatus.toIntOrNull() ?: 0
                    businessType = result.businessType
                }
                vm.startPrePay(isFreePay, it, payResult)
            }
        } else {
            dismissBottomDescriptionDialog()
            vm.refreshOrderDetail()
        }
    }

    private fun onShareConfigChanged(shareConfig: ShareConfigInfo) {
        shareOrderIfAllowed(shareConfig)
    }

    private fun onShareConfigResult(shareConfig: ShareConfigInfo) {
        handleShareInfo(shareConfig)
    }

    /**
     * Holds the server-driven cancel dialog. showDynamicDialog(state) builds it only while this is
     * null, and showCancelSecondConfirm and dismissCancelConfirmDialogs dismiss and clear it. The
     * dialog callback passes null to setConfirmDialog on failure or dismissal.
     */
    private var confirmDialog: HLPHDynamicDialog? = null


    // 修改目的地结果弹窗关闭埋点
    private fun reportChangeDestResultDialogDismiss(dialog: DialogInterface) {
        // Sends resultType "2", matching the cross-icon dialog, and takes the id from
        // getOrderGuid; the check-mark variant uses getPaxOrderGuid and "1".
        val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_RESULT_DIALOG
        val params = HashMap<String, String>()
        params["pax_order_id"] = vm.getOrderGuid()
        params["resultType"] = "2"
        clickEvent.businessInfo = params
        val businessInfo = clickEvent.businessInfo
        // Holding the event in a local val of type Any lets each is check smart-cast trackedEvent,
        // so the branches read its fields without explicit casts. The class dispatch itself still
        // uses isAssignableFrom on the runtime class.
        val trackedEvent: Any = clickEvent
        if (trackedEvent is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(trackedEvent.pointId, trackedEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = clickEvent.javaClass
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = trackedEvent as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = trackedEvent as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = trackedEvent as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId, exposeEvent.pageId, exposeEvent.moduleId,
                        exposeEvent.contentId, exposeEvent.exposureTimes
                    ).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = trackedEvent as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                else -> null
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * The success toast appears only when the confirmed result carries a start position; a null
     * position shows nothing.
     */
    private fun onModifyStartPointConfirmed(result: ConfirmModifyStartPointResult) {
        if (result.startPosition != null) {
            HMUIToast.toastSuccess(
                activity,
                activity.getString(R.string.eco_modify_start_point_success)
            )
        }
    }

    /**
     * 展示取消订单二次确认弹窗
     * @param data 二次确认弹窗信息
     */
    fun showCancelConfirmDialog(data: CancelOrderConfirmDialogInfo){
        showCancelSecondConfirmDialog(data)
    }

    /**
     * Null data does nothing. If the second-confirm dialog is on screen, it is rebound with the
     * new data; otherwise a fresh one is shown. Either way, a toast tells the user that the cancel
     * configuration changed.
     */
    fun onCancelConfirmConfigChanged(data: CancelOrderConfirmDialogInfo?){
        data?.let {
            if (cancelSecondConfirmDialog?.isShowing == true){
                cancelSecondConfirmDialog?.bindData(data)
            } else{
                showCancelSecondConfirmDialog(it)
            }
            showToast(activity.getString(R.string.agg_taxi_cancel_order_confirm_dialog_config_change))
        }
    }

    fun onDialogStateChanged(state: HLPHDynamicDialogState?) {
        state?.also {
            showConfirmDialog(state)
        }
    }

    /**
     * Behaves like onDialogStateChanged but also toasts the configuration-change message. A null
     * state again does nothing, so no toast appears for it.
     */
    fun onDialogStateChangedWithToast(state: HLPHDynamicDialogState?) {
        state?.also {
            showConfirmDialog(state)
            showToast(activity.getString(R.string.agg_taxi_cancel_order_confirm_dialog_config_change))
        }
    }

    // 取消订单：无取消原因页时走原生取消原因页，否则打开配置的页面
    private fun onCancelOrderInfo(info: AggTaxiCancelOrderInfo?) {
        // Both cancel confirmation dialogs are closed before navigating, so neither stays above
        // the cancel reason screen.
        dismissCancelConfirmDialogs()
        // For a null info the safe call yields null, which isNullOrEmpty treats as empty, so the
        // native reason page opens. Only a non-empty configured page is opened as a web URL.
        if (info?.cancelReasonPage.isNullOrEmpty()) {
            openCancelReasonPage()
        } else {
            openWebUrl(info?.cancelReasonPage)
        }
    }

    // 高速费预付
    private fun onHighwayFeePrePay(amount: Int?) {
        // Builds a non-free-pay payment for the highway fee, with titles from the current order
        // detail and empty text when the detail is missing.
        val entity = EcoPayEntity()
        entity.paxOrderGuid = vm.getOrderGuid()
        entity.paySubject = "pax"
        entity.freePay = false
        entity.payMainTitle = vm.getOrderDetailLiveData().value?.payMainTitle ?: ""
        entity.paySubTitle = vm.getOrderDetailLiveData().value?.paySubTitle ?: ""
        entity.paymentType = 16
        entity.amount = amount.toString()
        entity.paySceneId = "eco_pax_orderDetail_highwayFee_prePay"
        // With the new-payment switch on, the pay call waits in launchWhenResumed until the
        // activity is at least resumed and is suspended again if the activity leaves that state.
        // Otherwise the call is made at once.
        if (HLPHPaymentABManager.isNewPaymentEnabled()) {
            activity.lifecycleScope.launchWhenResumed {
                vm.pay(entity)
            }
        } else {
            vm.pay(entity)
        }
    }

    /**
     * Distance updates matter only while the order is in status 50 and not marked inChangging. In
     * that case both the status title and the distance handling are refreshed from the current
     * order detail; any other status, or a missing detail, ignores the value.
     */
    private fun onRemainingDistanceChanged(remainingDistance: Float?) {
        if (vm.getOrderDetailLiveData().value?.status == 50) {
            if (vm.getOrderDetailLiveData().value?.inChangging != true) {
                vm.getOrderDetailLiveData().value?.let {
                    setMapBubbleOrderStatusTitle(it)
                    handleRemainingDistance(remainingDistance, it)
                }
            }
        }
    }

    /**
     * Renders one order detail. The listener is replaced first because the driver type name and
     * score info read it during binding, and a paxKnowPrePay of 2 also queries pre-pay info for
     * the order. After the binders run, the map bubble and start-point state are updated with the
     * latest remaining distance held by the view model.
     */
    private fun onOrderDetailChanged(result: EcoOrderDetailResult) {
        proInfoListener = AggTaxiOrderModuleFactory.createOrderProInfo(result.skuPlatformType)
        if (result.paxKnowPrePay == 2) {
            vm.queryPrePayInfo(result.orderGuid)
        }
        vm.onOrderDetailUpdated()
        handlePerception(result)
        bindOrderInfo(result)
        updateDividerVisibility(result)
        bindOrderExtraInfo(result)
        updateViewByStatus(result)
        maybeShowPayGuide(result)
        bindPriceView(result)
        setMapBubbleOrderStatusTitle(result)
        handleRemainingDistance(vm.getRemainingDistanceLiveData().value, result)
        // 订单状态变化时关闭上一状态的弹窗
        if (vm.getLastOrderDetailLiveData().value?.status != result.status) {
            // Dismissals happen before the show calls below, so a dialog opened for the new status
            // is not closed straight away. When there is no previous detail, its status reads as
            // null, which differs from any status, so the dismissals also run on the first detail.
            dismissBottomDescriptionDialog()
            dismissBargainSuccessDialog()
            dismissOperateDialog()
            dismissDynamicDialog()
            dismissRideToTaxiUpgradeDialog()
        }
        // Each show call applies its own guards (tracked reference, stored shown flag or
        // isShowing), so calling them on every detail does not stack copies.
        showBargainSuccessDialog(result)
        showDynamicDialog(result)
        refreshOrderSections(result)
        showUpgradeDialog(result)
    }

    /**
     * Clearing the callback first means a broadcast delivered during teardown finds no handler.
     */
    private fun unregisterReceiver() {
        changeMobileReceiver.setCallback(null)
        LocalBroadcastManager.getInstance(context).unregisterReceiver(changeMobileReceiver)
    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through LocalBroadcastManager inside
     * this app process reach the receiver.
     */
    fun registerChangeMobileReceiver() {
        changeMobileReceiver.setCallback {
            onProcessUpdated(it)
        }
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(changeMobileReceiver, IntentFilter("com.talrelia.mobile.change"))
    }

    /**
     * Returns false when the price view is absent.
     */
    fun isPayAfterRideGuideChecked(): Boolean {
        return proOrderPriceView?.isPayAfterRideGuideChecked() ?: false
    }

    /**
     * Returns early while a dialog is tracked. Otherwise the view model decides whether to show
     * and builds the state, and a null state shows nothing. After showing, a per-order key is
     * stored as true in SPHandle and the dialog is tracked, so dismissDynamicDialog can close it.
     */
    fun showDynamicDialog(orderDetail: EcoOrderDetailResult) {
        if (dynamicDialog != null) return
        if (vm.shouldShowDynamicDialog(context, orderDetail)) {
            val dialogState = vm.buildDynamicDialogState(orderDetail) ?: return
            val dialog = HLPHDynamicDialog(activity)
            dialog.show(dialogState)
            // 标记已展示，避免重复弹出
            SPHandle.getInstance(context).putBoolean(
                EcoExpressOrderProcessUtil.getDynamicDialogShownKey(orderDetail.orderGuid),
                true
            )
            dynamicDialog = dialog
        }
    }

    /**
     * Shows the bargain success dialog at most once per order guid. It needs bargainNoticeFlag
     * exactly true, no tracked dialog, a non-empty guid and no stored shown flag. Example: flag
     * true with an empty guid does nothing; flag true, guid set and stored flag false shows the
     * dialog and stores true.
     */
    fun showBargainSuccessDialog(result: EcoOrderDetailResult) {
        if (result.bargainNoticeFlag != true) return
        if (bargainSuccessDialog != null) return
        // The negated isNotNullOrEmpty returns here for a null or empty guid, since the guid forms
        // the stored key.
        if (!result.orderGuid.isNotNullOrEmpty()) return
        val spHandle = SPHandle.getInstance(activity)
        if (!spHandle.getBoolean(EcoExpressOrderProcessUtil.getBargainDialogShownKey(result.orderGuid), false)) {
            val dialog = AggTaxiBargainSuccessDialog(result)
            dialog.setOnDismissListener {
                clearBargainSuccessDialog(this@AggTaxiOrderProInfo, it)
            }
            bargainSuccessDialog = dialog
            dialog.show(getFragmentManager())
            // The flag is written right after show, so the dialog does not return for this order
            // even if it is dismissed at once or the page is reopened.
            SPHandle.getInstance(activity).putBoolean(
                EcoExpressOrderProcessUtil.getBargainDialogShownKey(result.orderGuid), true
            )
        }
    }

    /**
     * Collection job of the TCP order-detail flow; onDestroy cancels it and clears the reference.
     */
    private var eventJob: Job? = null

    /**
     * Wires the view callbacks once, from onCreate after the observers are registered. Views come
     * from the view delegate and may be absent, so every binding is null-safe.
     */
    fun bindViews() {
        /**
         * 联系电话、更多功能等操作按钮栏
         */
        val orderOperateBarView = getViewDelegate().getView<AggTaxiProOrderOperateBarView>(
            R.id.proOrderOperateBarView)
        // The bar reports clicks by position. Each click goes to setPaxType, and a click on the
        // call position also shows the contact-failed view.
        orderOperateBarView?.setCallback(object : AggTaxiProOrderOperateBarView.OnCallback {
            override fun onItemClick(pos: Int) {
                setPaxType(pos)
                // 联系电话按钮点击后展示联系失败提示
                if (TYPE_CALL == pos) {
                    onContactFailedViewShown(getViewDelegate().getView<PhoneContactFailedView>(
                        R.id.phoneContactFailedView))
                }
            }

            // The more button refreshes order info and then reports the click with the current
            // detail; the exposure callback only reports.
            override fun onMoreOperateClick() {
                refreshOrderInfo()
                AggTaxiOrderProcessUbtHelper.ubtClickMoreOperation(
                    vm.orderDetailData().value
                )
            }

            override fun onMoreOperateExpose() {
                AggTaxiOrderProcessUbtHelper.ubtExposeMoreOperation(vm.orderDetailData().value)
            }
        })

        // Adds 2dp top and bottom margins to the price view. If its layout params are not
        // LinearLayout params, the safe cast yields null and the margins stay unchanged.
        val priceLayout = getViewDelegate().getView<LinearLayout>(R.id.proOrderPriceView)
        if (priceLayout != null) {
            val params = priceLayout.layoutParams as? LinearLayout.LayoutParams
            if (params != null) {
                val margin = DeviceUtil.dp2px(activity, 2.0f)
                params.topMargin = margin
                params.bottomMargin = margin
                priceLayout.layoutParams = params
            }
        }
        /**
         * 价格控件：确认付款、查看明细
         */
        getViewDelegate().getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)
            ?.setCallback(object : AggTaxiProOrderPriceView.OnCallback {
                override fun onConfirmPayClick() {
                    onConfirmPay()
                }

                override fun onPriceDetailClick() {
                    showPriceDetail()
                }
            })

        // 绑定先乘后付签约横幅的点击回调
        payAfterRideSignBannerView?.setOnSignClickListener(PayAfterRideSignClickListener())
    }

    /**
     * 签约用户行为回调
     */
    inner class PayAfterRideSignClickListener : OnSignClickListener {
        /**
         * 已签约
         */
        override fun onSignConfirmed() {
            // Only a confirmed signing refreshes the layout as well as the driver section.
            // Dismissal and close refresh the driver section alone, and a click refreshes the
            // action buttons. Instances of this listener go to the sign banner in bindViews and to
            // the sign manager in showPayAfterRideSign.
            refreshOrderDriver()
            refreshLayout()
        }

        /**
         * 用户未签约
         */
        override fun onSignDismissed() {
            refreshOrderDriver()
        }

        /**
         * 用户点击签约
         */
        override fun onSignClicked() {
            refreshActionButtons()
        }

        /**
         * 用户点击关闭
         */
        override fun onCloseClick() {
            refreshOrderDriver()
        }

    }

    // 非等待应答状态或找不到联系电话按钮时隐藏联系失败提示，否则在联系电话按钮处展示
    fun updateContactFailedTip(
        orderDetail: EcoOrderDetailResult?,
        orderOperateBarView: AggTaxiProOrderOperateBarView,
    ) {
        // The tip is hidden when the order is not waiting or the bar has no call item. Only when
        // both hold does the checker place the tip against the call button, using the order's
        // operation tip.
        val contactFailView =
            getViewDelegate().getView<PhoneContactFailedView>(R.id.phoneContactFailedView)

        if (!orderDetail.isWaitingOrderState()) {
            hideContactFailedView(contactFailView)
            return
        }
        val callView = orderOperateBarView.findItemViewByType(TYPE_CALL)
        if (callView == null) {
            hideContactFailedView(contactFailView)
            return
        }

        val eventPageTipConfig = orderDetail.buildOperationTip()
        phoneBindingTipsChecker.check(callView, contactFailView, eventPageTipConfig)
    }

    fun initObserver() {
        // Every TCP order-detail push triggers a fresh query. The job is kept in eventJob so
        // onDestroy can cancel it.
        eventJob = EcoPaxTcpFlow.orderDetailFlow().onEach {
            vm.queryOrderDetail()
        }.launchIn(lifecycleScope)
        // Observers registered with this module as owner receive values only while it is at least
        // started, and LiveData removes them when the owner reaches DESTROYED.
        vm.shareConfigResultData().observe(this) { onShareConfigResult(it) }
        vm.shareConfigData().observe(this) { onShareConfigChanged(it) }
        vm.remainingDistanceData().observe(this) { onRemainingDistanceChanged(it) }
        vm.orderDetailData().observe(this) { onOrderDetailUpdated(it) }
        // IM messages count only when their order guid equals this order's, and each one refreshes
        // the order status.
        imReceiveFlow()
            .filter { it.orderGuid == vm.orderGuid() }
            .onEach { refreshOrderStatus() }
            .launchIn(lifecycleScope)
        vm.customerServiceData().observe(this) { showCustomerServiceDialog(it) }
        vm.callDriverData().observe(this) { showCallDriverDialog(it) }
        vm.imChatData().observe(this) { openImChat(it) }
        vm.insuranceLinkData().observe(this) { openInsuranceLink(it) }
        vm.apiErrorStateData().observe(this) { handleApiErrorState(it) }
        vm.booleanResultData().observe(this) { onBooleanResult(it) }
        vm.modifyDestinationData().observe(this) { onModifyDestRes(it) }
        vm.apiStateData().observe(this) { handleApiState(it) }
        vm.confirmChangeDestData().observe(this) { onConfirmChangeDest(it) }
        vm.payApiStateData().observe(this) { handlePayApiState(it) }
        vm.refreshPairData().observe(this, { refreshOnPair(it) })
        vm.refreshTripleData().observe(this, { refreshUnlessCode(it) })
        vm.destChangedCheckData().observe(this) { showDestChangedCheckDialog(it) }
        vm.destChangedCloseData().observe(this) { showDestChangedCloseDialog(it) }
        vm.modifyStartPointData().observe(this) { showModifyStartPointSuccess(it) }
        vm.cancelConfirmDialogData().observe(this) { showCancelConfirmDialog(it) }
        vm.cancelConfirmConfigData().observe(this) { onCancelConfirmConfigChanged(it) }
        vm.dialogStateData().observe(this) { onDialogStateChanged(it) }
        vm.dialogToastStateData().observe(this) { onDialogStateChangedWithToast(it) }
        vm.cancelOrderInfoData().observe(this) { onCancelOrderInfoChanged(it) }
        vm.highwayFeeData().observe(this) { onHighwayFeeChanged(it) }
        vm.signStatusData().observe(this) { onSignStatusChanged(it) }
        // 联系失败TCP推送
        ContactFailedTcpFlow.activeContactFailedFlow().onEach {
            // Collected on the activity's lifecycleScope rather than the module's. The isDestroyed
            // check drops pushes that arrive while the activity is being destroyed, and null
            // payloads are dropped as well.
            if (it == null || activity.isDestroyed) return@onEach
            onActiveContactFailed(it)
        }.launchIn(activity.lifecycleScope)
        ContactFailedTcpFlow.passiveContactFailedFlow().onEach {
            if (activity.isDestroyed) return@onEach
            if (it != null) {
                onPassiveContactFailed(it)
            }
        }.launchIn(activity.lifecycleScope)
    }

    /**
     * Starts automatic payment only on a status transition: it returns when there is no detail or
     * when the previous detail's status equals the current one. Example: last 60 and current 60
     * returns; last 50, or no last detail, with current 60 proceeds. Free pay follows agreePay,
     * and the price comes from the detail's getPaxPrice.
     */
    fun autoFreePay() {
        val orderDetail = vm.orderDetailData().value ?: return
        val lastOrderDetail = vm.lastOrderDetailData().value
        if (lastOrderDetail?.status == orderDetail.status) {
            return
        }
        val payEntity = EcoPayEntity()
        payEntity.paxOrderGuid = vm.orderGuid()
        payEntity.paySubject = "pax"
        payEntity.freePay = vm.orderDetailData().value?.agreePay ?: false
        payEntity.hzGuidType = vm.orderDetailData().value?.hzGuidType ?: ""
        payEntity.price = orderDetail.getPaxPrice()
        payEntity.payMainTitle = vm.orderDetailData().value?.payMainTitle ?: ""
        payEntity.paySubTitle = vm.orderDetailData().value?.paySubTitle ?: ""
        payEntity.autoFreePay = true
        payEntity.paySceneId = "eco_pax_orderDetail_prePay"
        // 需补差价时按乘客需补的差价金额支付
        if (needsPriceDiffFill(orderDetail) || (vm.orderDetailData().value?.hasPostPayCreditDiff() == true)) {
            // Example: with passengerNeedPayPriceDiff 300, the request carries paymentType 5 and
            // amount "300"; missing price info sets the amount to empty text.
            payEntity.paymentType = 5
            payEntity.amount = orderDetail.priceInfo?.passengerNeedPayPriceDiff?.toString() ?: ""
        }
        // AB开启时走HLPHPaymentManager支付，否则交由vm支付
        if (HLPHPaymentABManager.isPaymentManagerEnabled()) {
            activity.lifecycleScope.launchWhenResumed {
                // The amount text is parsed with toIntOrNull, so an empty or non-numeric amount
                // reaches the payment model as null. Only a Success result re-queries the order;
                // other results do nothing here.
                val result = HLPHPaymentManager.pay(
                    activity,
                    HLPHPaymentModel(
                        payEntity.paySceneId,
                        vm.orderGuid(),
                        EnumPaySubject.PAX,
                        payEntity.paymentType,
                        payEntity.amount.toIntOrNull()
                    )
                )
                // 支付成功后刷新订单
                if (result is HLPHPaymentResult.Success) {
                    vm.queryOrderDetail()
                }
            }
        } else {
            vm.payOrder(payEntity)
        }
    }

    /**
     * Builds the driver info snapshot and installs a click listener on the driver view. The
     * listener captures this result, so the car-guide and unlock-guide links come from the detail
     * passed at bind time, and blank URLs open nothing.
     */
    fun bindDriverInfo(result: EcoOrderDetailResult) {
        val driverInfo = buildDriverInfo(result)
        // The cast to a nullable type passes a missing view through as null but throws if the id
        // resolves to a view of another class.
        val driverInfoView =
            getViewDelegate().getView(R.id.driverInfoView) as AggTaxiOrderProcessDriverInfoView?
        driverInfoView?.setDriverInfo(driverInfo)
        driverInfoView?.setClickListener(object : IDriverInfoViewClickListener {

            // Driver view items go through the same setPaxType entry as the operate bar, and its
            // price link runs handlePrimaryAction.
            override fun clickOrderOperationItem(type: Int) {
                setPaxType(type)
            }

            override fun moreOperateExpose() {
                AggTaxiOrderProcessUbtHelper.ubtExposeMoreOperation(getOrderProcessVm().getOrderDetailLiveData().value)
            }

            override fun showMoreOperationDialog() {
                refreshOrderInfo()
                AggTaxiOrderProcessUbtHelper.ubtClickMoreOperation(getOrderProcessVm().getOrderDetailLiveData().value)
            }

            override fun jumpToOrderPriceDetail() {
                handlePrimaryAction()
            }

            override fun jumpToRobotFindCarGuidePage() {
                if (!result.carGuideUrl.isNullOrBlank()) {
                    EcoWebStarter.start(activity, result.carGuideUrl)
                }
            }

            override fun jumpToRobotUnLockCarGuidePage() {
                if (!result.unlockGuideUrl.isNullOrBlank()) {
                    EcoWebStarter.start(activity, result.unlockGuideUrl)
                }
            }

            override fun jumpToCancelRulerPage() {

            }
        })
    }

    /**
     * The server-driven confirm dialog is always closed first. If the second-confirm dialog is
     * already showing, nothing more happens; otherwise a new one is shown whose keep and cancel
     * actions go to the view model. showDynamicDialog(state) does the reverse, so through these
     * two methods the two cancel dialogs replace each other.
     */
    fun showCancelSecondConfirm(data: CancelOrderConfirmDialogInfo) {
        confirmDialog?.dismiss()
        confirmDialog = null
        val secondDialog = cancelSecondConfirmDialog
        if (secondDialog != null && secondDialog.isShowing) {
            return
        }
        val ctx = AggTaxiOrderCancelSecondConfirmDialog(data, getVm())
        ctx.setCancelConfirmListener(object : CancelConfirmClickListener {
            override fun onKeepOrder() {
                getOrderProcessVm().keepOrder()
            }
            override fun cancelOrder() {
                getOrderProcessVm().cancelOrder()
            }
        })

        ctx.show(fragmentManager)

        // Stored only after show, so onCancelConfirmConfigChanged can check isShowing and rebind
        // instead of opening another copy.
        cancelSecondConfirmDialog = ctx
    }

    /**
     * Closes a showing second-confirm dialog, then creates and shows the dynamic dialog only when
     * none is tracked. A state that arrives while one exists is not applied to it.
     */
    fun showDynamicDialog(state: HLPHDynamicDialogState) {

        if (cancelSecondConfirmDialog != null && cancelSecondConfirmDialog!!.isShowing) {
            cancelSecondConfirmDialog?.dismiss()
            cancelSecondConfirmDialog = null
        }

        if (confirmDialog == null) {
            confirmDialog = HLPHDynamicDialog(activity).apply {
                setCallback(CancelDslDialogCallback())
                show(state)
            }
        }
    }

    /**
     * Reuses one tolls dialog instance, which is configured and shown only when not already
     * showing. The pay click sends an add-highway-fee request with the order guid and the chosen
     * amount, then reports the confirm click. The exposure event at the end is reported on every
     * call, including when the dialog was already showing.
     */
    fun showTollsPayDialog(b: EcoOrderDetailResult) {
        if (tollsPayDialog == null) {
            tollsPayDialog = AggProInfoTollsPayDialog()
        }

        if (tollsPayDialog?.isShowing != true) {
            tollsPayDialog?.setMaxAmount(b.maxPaxHighwayFee)
            tollsPayDialog?.show(fragmentManager)
            tollsPayDialog?.setClickListener(object : AggProInfoTollsPayDialog.ITollsPayDialogClickListener {
                override fun onClickPay(amount: Int) {
                    getOrderProcessVm().addHighwayFee(
                        EcoOrderAddHighwayFeeRequest(
                            b.orderGuid,
                            amount
                        )
                    )
                    // report the event through HiUBT by its concrete type
                    val confirmPayEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_HIGHWAY_FEE_ONLINE_PAY_CONFIRM_PAY
                    // A null event value skips tracking. Otherwise the same EcoOthersEvent check
                    // and ordered isAssignableFrom dispatch pick the HiUBT event, and nothing is
                    // tracked when no branch matches.
                    if (confirmPayEvent != null) {
                        val clickBusinessInfo = confirmPayEvent.businessInfo
                        if ((confirmPayEvent as Any) is EcoOthersEvent) {
                            val othersEvent = (confirmPayEvent as Any) as EcoOthersEvent
                            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                            pointEvent.putAllBusinessInfo(clickBusinessInfo)
                            HiUBT.getInstance().track(pointEvent)
                        } else {
                            val eventClass = confirmPayEvent.javaClass
                            val ubtEvent: BaseUbtEvent?
                            if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                                val pageEvent = (confirmPayEvent as Any) as EcoPageEvent
                                ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                                val pageOutEvent = (confirmPayEvent as Any) as EcoPageOutEvent
                                ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                                ubtEvent = ClickButtonEvent(
                                    confirmPayEvent.categoryId,
                                    confirmPayEvent.pageId,
                                    confirmPayEvent.buttonName
                                )
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                                val exposeEvent = (confirmPayEvent as Any) as EcoExposeEvent
                                ubtEvent = ExposeEvent(
                                    exposeEvent.categoryId,
                                    exposeEvent.pageId,
                                    exposeEvent.moduleId,
                                    exposeEvent.contentId,
                                    exposeEvent.exposureTimes
                                )
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                                val customEvent = (confirmPayEvent as Any) as EcoCustomEvent
                                ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                ubtEvent.putAllBusinessInfo(clickBusinessInfo)
                            } else {
                                ubtEvent = null
                            }
                            if (ubtEvent != null) {
                                HiUBT.getInstance().track(ubtEvent)
                            }
                        }
                    }
                }
            })
        }
        // report the event through HiUBT by its concrete type
        val dialogExposeEvent = EcoPaxExposeEventValues.AGG_TAXI_EXPOSE_HIGHWAY_FEE_ONLINE_PAY_DIALOG
        // Tracked with the business info already held by the shared exposure value; nothing new is
        // written to it first.
        if (dialogExposeEvent != null) {
            val businessInfo = dialogExposeEvent.businessInfo
            if ((dialogExposeEvent as Any) is EcoOthersEvent) {
                val othersEvent = (dialogExposeEvent as Any) as EcoOthersEvent
                val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                val eventClass = dialogExposeEvent.javaClass
                val ubtEvent: BaseUbtEvent?
                if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                    val pageEvent = (dialogExposeEvent as Any) as EcoPageEvent
                    ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                    val pageOutEvent = (dialogExposeEvent as Any) as EcoPageOutEvent
                    ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                    val clickEvent = (dialogExposeEvent as Any) as EcoClickEvent
                    ubtEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                    ubtEvent = ExposeEvent(
                        dialogExposeEvent.categoryId,
                        dialogExposeEvent.pageId,
                        dialogExposeEvent.moduleId,
                        dialogExposeEvent.contentId,
                        dialogExposeEvent.exposureTimes
                    )
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                    val customEvent = (dialogExposeEvent as Any) as EcoCustomEvent
                    ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                    ubtEvent.putAllBusinessInfo(businessInfo)
                } else {
                    ubtEvent = null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
    }

    /**
     * Hides the bar when needPayAtStatus holds and binds the tool data and driver id. It then
     * posts the contact-failed tip update to the bar's message queue, so the update runs after
     * this binding returns.
     */
    fun bindOperateBar(b: EcoOrderDetailResult) {
        val bar = getViewDelegate().getView(R.id.proOrderOperateBarView) as AggTaxiProOrderOperateBarView?
        bar?.let { v ->
            v.visibility(!needPayAtStatus(b))

            val operateInfo = b.toolInfo
            val driverId = b.driverInfo?.driverId
            v.bindData(operateInfo, driverId)

            v.post { bindOrderOperateBar(this@AggTaxiOrderProInfo, b, v) }
        }
    }

    lateinit var lazyVm: Lazy<*>

    fun showModifyDestinationDialog(modifyResult: EcoModifyDestinationRes){
        // Both titles get their '<' '>' sections highlighted in different colors, joined with an
        // HTML line break and wrapped in bold tags, so the sheet receives markup rather than plain
        // text.
        val mainTitle = "<b>${modifyResult.addressMainTitle.highlightBracketText("#149F90", '<', '>')}<br>${modifyResult.priceMainTitle.highlightBracketText("#FFA526", '<', '>')}</b>"
        val descriptionTextList = modifyResult.modifyDestSubTitle
        // A sheet already on screen is updated in place with the new titles and then refreshData
        // is called. Only when no sheet is showing is a new one built, shown as non-cancelable,
        // and its exposure reported.
        if (bottomDescriptionDialog?.isShowing != true) {
            val amountFeeText = modifyResult.priceInfo?.amountFee ?: ""
            bottomDescriptionDialog = VehicleBottomDescriptionDialog.instance().apply {
                setMainTitle(mainTitle)
                if (descriptionTextList != null) {
                    setDescriptionTextList(descriptionTextList)
                }

                // Confirm applies the fee read from this response's price info, converted with
                // toSafeInt, then reports the click with isConfirm "1".
                setPositiveButtonListener {
                    applyAmountFee(amountFeeText.toSafeInt())
                    val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_DIALOG
                    clickEvent.setBusinessInfo(HashMap<String, String>().apply {
                        put("pax_order_id", vm.getOrderId())
                        put("isConfirm", "1")
                    })
                    val businessInfo = clickEvent.businessInfo
                    // The click value is a shared constant, so each button writes its own map with
                    // isConfirm before the conversion reads it back.
                    if ((clickEvent as Any) is EcoOthersEvent) {
                        val othersEvent = clickEvent as Any as EcoOthersEvent
                        val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                        pointEvent.putAllBusinessInfo(businessInfo)
                        HiUBT.getInstance().track(pointEvent)
                    } else {
                        val eventClass = clickEvent.javaClass
                        val ubtEvent: BaseUbtEvent? = when {
                            eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageEvent = clickEvent as Any as EcoPageEvent
                                val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                pageViewEvent.putAllBusinessInfo(businessInfo)
                                pageViewEvent
                            }
                            eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                                val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                pageViewOutEvent.putAllBusinessInfo(businessInfo)
                                pageViewOutEvent
                            }
                            eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }
                            eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val ecoExposeEvent = clickEvent as Any as EcoExposeEvent
                                val exposeUbtEvent = ExposeEvent(
                                    ecoExposeEvent.categoryId,
                                    ecoExposeEvent.pageId,
                                    ecoExposeEvent.moduleId,
                                    ecoExposeEvent.contentId,
                                    ecoExposeEvent.exposureTimes
                                )
                                exposeUbtEvent.putAllBusinessInfo(businessInfo)
                                exposeUbtEvent
                            }
                            eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val customEvent = clickEvent as Any as EcoCustomEvent
                                val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                customUbtEvent.putAllBusinessInfo(businessInfo)
                                customUbtEvent
                            }
                            else -> null
                        }
                        if (ubtEvent != null) {
                            HiUBT.getInstance().track(ubtEvent)
                        }
                    }
                }
                // Cancel reverts through cancelModifyDestination and reports isConfirm "0", using
                // the same getOrderId value as the confirm report.
                setNegativeButtonListener {
                    cancelModifyDestination()
                    val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_DIALOG
                    clickEvent.setBusinessInfo(HashMap<String, String>().apply {
                        put("pax_order_id", vm.getOrderId())
                        put("isConfirm", "0")
                    })
                    val businessInfo = clickEvent.businessInfo
                    if ((clickEvent as Any) is EcoOthersEvent) {
                        val othersEvent = clickEvent as Any as EcoOthersEvent
                        val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                        pointEvent.putAllBusinessInfo(businessInfo)
                        HiUBT.getInstance().track(pointEvent)
                    } else {
                        val eventClass = clickEvent.javaClass
                        val ubtEvent: BaseUbtEvent? = when {
                            eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageEvent = clickEvent as Any as EcoPageEvent
                                val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                pageViewEvent.putAllBusinessInfo(businessInfo)
                                pageViewEvent
                            }
                            eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                                val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                pageViewOutEvent.putAllBusinessInfo(businessInfo)
                                pageViewOutEvent
                            }
                            eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }
                            eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val ecoExposeEvent = clickEvent as Any as EcoExposeEvent
                                val exposeUbtEvent = ExposeEvent(
                                    ecoExposeEvent.categoryId,
                                    ecoExposeEvent.pageId,
                                    ecoExposeEvent.moduleId,
                                    ecoExposeEvent.contentId,
                                    ecoExposeEvent.exposureTimes
                                )
                                exposeUbtEvent.putAllBusinessInfo(businessInfo)
                                exposeUbtEvent
                            }
                            eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val customEvent = clickEvent as Any as EcoCustomEvent
                                val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                customUbtEvent.putAllBusinessInfo(businessInfo)
                                customUbtEvent
                            }
                            else -> null
                        }
                        if (ubtEvent != null) {
                            HiUBT.getInstance().track(ubtEvent)
                        }
                    }
                }
                show(this@AggTaxiOrderProInfo.fragmentManager)
                // Made non-cancelable right after show, leaving the two buttons as the way out of
                // the sheet.
                setCancelable(false)
                // Exposure is reported once per newly built sheet; in-place updates of a showing
                // sheet report nothing.
                val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_DIALOG
                exposeEvent.setBusinessInfo(HashMap<String, String>().apply {
                    put("pax_order_id", vm.getOrderId())
                })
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
                            val pageEvent = exposeEvent as Any as EcoPageEvent
                            val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                            pageViewEvent.putAllBusinessInfo(businessInfo)
                            pageViewEvent
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                            val pageOutEvent = exposeEvent as Any as EcoPageOutEvent
                            val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                            pageViewOutEvent.putAllBusinessInfo(businessInfo)
                            pageViewOutEvent
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                            val ecoClickEvent = exposeEvent as Any as EcoClickEvent
                            val clickButtonEvent = ClickButtonEvent(ecoClickEvent.categoryId, ecoClickEvent.pageId, ecoClickEvent.buttonName)
                            clickButtonEvent.putAllBusinessInfo(businessInfo)
                            clickButtonEvent
                        }
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                            val exposeUbtEvent = ExposeEvent(
                                exposeEvent.categoryId,
                                exposeEvent.pageId,
                                exposeEvent.moduleId,
                                exposeEvent.contentId,
                                exposeEvent.exposureTimes
                            )
                            exposeUbtEvent.putAllBusinessInfo(businessInfo)
                            exposeUbtEvent
                        }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                            val customEvent = exposeEvent as Any as EcoCustomEvent
                            val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                            customUbtEvent.putAllBusinessInfo(businessInfo)
                            customUbtEvent
                        }
                        else -> null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
            }
        }else{
            bottomDescriptionDialog?.apply {
                setMainTitle(mainTitle)
                setDescriptionTextList(descriptionTextList)
                refreshData()
            }
        }
    }

    fun refreshProcess() {
        vm.refreshOrderDetail()
    }

    /**
     * 是否可以修改起点
     */
    fun canModifyStartPoint(remainingDistance: Float, result: EcoOrderDetailResult): Boolean {
        // Only status 20 with showModifyStartPoint true can allow it, and then only while the
        // driver is farther than the configured distance. Example: with a threshold of 500, a
        // remaining 800 gives true, while 500 or 300 gives false because the comparison is strict.
        return if (result.status == 20) {
            val showMdfStartBtn = result.modifyStartPoint?.showModifyStartPoint == true
            if (!showMdfStartBtn) {
                return false
            }
            //距离在设定值 不允许修改
            return remainingDistance > result.modifyStartPoint.modifyStartPointDriverDistance
        } else {
            false
        }
    }

    fun searchAddrAt(amountFee: Int) {
        // The elvis applies to the result of the whole run block. The block yields Unit once a
        // location exists, so the location-failure toast shows only without a location.
        LocationManager.getInstance().curLocation?.run {
            val location = this
            // With a location but no addrInfo, the inner run is skipped while the outer block
            // still yields Unit, so neither the request nor the toast happens.
            addrInfo?.run {
                vm.modifyDestination(amountFee, toLatLng(location), this)
            }
            Unit
        } ?: activity.showToast(activity.getString(R.string.eco_location_fail))
    }

    /**
     * Does nothing while the dialog is showing. Otherwise a new dialog replaces the reference,
     * gets the current detail when one exists, and forwards item clicks to setPaxType.
     */
    fun showOrderOperateDialog() {
        if (operateDialog?.isShowing == true) return
        operateDialog = AggTaxiProOrderOperateDialog().apply {
            vm.getOrderDetailLiveData().value?.let {
                setData(it)
            }
            setOnItemClick {
                setPaxType(it)
            }
            show(this@AggTaxiOrderProInfo.fragmentManager)
        }
    }

    /**
     * Collects every field the driver view needs from one order detail. The car image falls back
     * to a fixed default image only when carImageUrl is null. The price text is getPaxPrice run
     * through formatPrice, placed next to the coupon remission text and the price detail URL.
     */
    fun buildDriverInfo(orderInfoResult: EcoOrderDetailResult): AggTaxiOrderProcessDriverInfo {
        val driverStatus = orderInfoResult.detailStatus
        val plateInfo = getVehiclePlateInfo(orderInfoResult)
        val skuType = AggTaxiUtils.isTaxiPlatform(orderInfoResult.skuPlatformType)
        val skuName = orderInfoResult.skuName
        val driverType = getDriverTypeName(orderInfoResult)
        val skuLogo = orderInfoResult.driverInfo?.carImageUrl ?: "https://resource.example/agg_taxi_order_process_car_white.png"
        val driverScoreInfo = buildDriverScoreInfo(orderInfoResult)
        val finishCover = orderInfoResult.driverInfo?.avatar
        val statusShowText = orderInfoResult.orderStatusText
        val priceInfo = OrderPriceInfo(
            getPaxPrice = getPaxPrice(orderInfoResult).formatPrice(),
            couponRemissionInfo = buildCouponRemissionText(orderInfoResult),
            priceDetailUrl = orderInfoResult.priceInfo?.priceDetailUrl
        )
        val needPay = orderInfoResult.needPay()
        val operateInfo = orderInfoResult.toolInfo
        val driverId = orderInfoResult.driverInfo?.driverId
        val processId = orderInfoResult.autoDriverSku
        val vehicleColor = orderInfoResult.driverInfo?.vehicleColor
        val vehicleCode = orderInfoResult.driverInfo?.vehicleCode

        return AggTaxiOrderProcessDriverInfo(
            detailStatus = driverStatus,
            plateInfo = plateInfo,
            skuType = skuType,
            skuName = skuName,
            driverType = driverType,
            skuLogo = skuLogo,
            finishCover = finishCover,
            scoreInfo = driverScoreInfo,
            statusShowText = statusShowText,
            priceInfo = priceInfo,
            needPay = needPay,
            operateInfo = operateInfo,
            driverId = driverId,
            processId = processId,
            vehicleColor = vehicleColor,
            vehicleCode = vehicleCode
        )
    }

    fun bindSignBannerData(orderInfoResult: EcoOrderDetailResult) {
        getPayAfterRideSignBannerView()?.bindData(orderInfoResult)
    }

    /**
     * With no proInfoListener, the describe text is null and both flags are false, because each
     * flag compares the safe call with true.
     */
    fun buildDriverScoreInfo(it: EcoOrderDetailResult): AggTaxiDriverScoreInfo {
        return AggTaxiDriverScoreInfo(
            name = it.driverInfo?.name,
            deScribeText = proInfoListener?.getDescribeText(activity,it.driverInfo),
            isDriverEncourRide = proInfoListener?.isDriverEncourageRide(it.driverInfo) == true,
            originAndName =  proInfoListener?.isShowOriginAndName(it.driverInfo) == true
        )
    }

    /**
     * Shows the pay-after-ride sign guide only when the order has just moved into status 60.
     * Example: last status 50, or no last detail, with current 60 shows it; last 60 with current
     * 60, or a current 40, returns. The returns inside let leave the whole function because let is
     * inline.
     */
    fun showPayAfterRideSign(it: EcoOrderDetailResult) {
        vm.getLastOrderDetail().value.let { lastDetail ->
            if (lastDetail?.status == it.status) {
                return
            }
            if (it.status != 60) {
                return
            }
        }
        // A new sign manager is created for each transition into status 60, and its clicks go to a
        // fresh PayAfterRideSignClickListener.
        val signManager = PayAfterRideSignManager()
        signManager.showSignGuide(getActivity(), it)
        signManager.setOnSignClickListener(PayAfterRideSignClickListener())
    }


    /**
     * Wraps the reminder content, order guid and abnormal type, with a fixed first argument of 1.
     */
    fun buildOperationTip(orderDetail: EcoOrderDetailResult): AggTaxiShowOperationTip {
        return AggTaxiShowOperationTip(
                1,
                orderDetail.reminderContent,
                orderDetail.orderGuid,
                orderDetail.abnormalType
        )
    }

    /**
     * Runs on every resume. Without a driver id, it returns before touching any view. With one, it
     * updates the IM unread count for that driver, then refreshes the operate bar, the operate
     * dialog when showing, and the driver view's message count.
     */
    fun refreshDriverViews() {
        val detail = vm.getOrderDetail().value
        if (detail?.driverInfo?.driverId != null) {
            EcoIm.updateUnreadCount(detail.driverInfo!!.driverId!!)
        } else {
            return
        }
        viewDelegate.getView<AggTaxiProOrderOperateBarView>(R.id.proOrderOperateBarView)?.refreshData()
        operateDialog?.let {
            if (it.isShowing) {
                it.refreshData()
            }
        }
        viewDelegate.getView<AggTaxiOrderProcessDriverInfoView>(R.id.driverInfoView)?.refreshMsgCount()
    }

    fun dismissDynamicDialog() {
        dynamicDialog?.dismissDialog()
        dynamicDialog = null
    }

    /**
     * Needs both share info and a current order detail; otherwise it does nothing. The new share
     * panel is used when the share info allows it, and otherwise the legacy share view is created
     * by the deferred lambda. A missing plate, name, driver id or user id is passed as empty text.
     */
    fun showShareOrder(shareInfo: ShareConfigInfo?) {
        if (shareInfo == null) {
            return
        }
        val detail = vm.getOrderDetail().value
        if (detail != null) {
            val showLegacyShareWindow = {
                createShareView(
                        activity,
                        shareInfo,
                        1,
                        detail.driverInfo?.vehiclePlateNum ?: "",
                        detail.driverInfo?.name ?: "",
                        detail.orderGuid,
                        detail.status,
                )
            }
            if (shareInfo.canShowNewSharePanel()) {
                JourneyShareHelper.showSharePanel(
                        activity,
                        toCommonShareConfig(shareInfo),
                        1,
                        detail.orderGuid,
                        detail.status,
                        1,
                        detail.driverInfo?.driverId ?: "",
                        DBAccessor.getInstance()?.userDBAccessor?.userNewId ?: ""
                )
            } else {
                showLegacyShareWindow()
            }
        }

    }

    fun dismissBargainSuccessDialog() {
        bargainSuccessDialog?.dismiss()
        bargainSuccessDialog = null
    }

    /**
     * Reports the pay-detail click with order, price and pay-after-ride fields read from the
     * current detail. Values read with ?: "" become empty text when missing, while values passed
     * through toString() after a safe call become the text "null" instead.
     */
    fun reportPayDetailClick() {
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_PAX_DETAIL_ORDER_PAY
        clickEvent.businessInfo = hashMapOf(
            "orderstatus" to (vm.getOrderDetail().value?.toUbtString()
                ?: ""),
            "coupon_price" to (vm.getOrderDetail().value?.priceInfo?.couponFee.toString()),
            "estimated_price" to (vm.getOrderDetail().value?.priceInfo?.paxFeeNoPool.toString()),
            "biz_type" to (vm.getOrderDetail().value?.taxiBusinessType.toString()),
            "totalDiscountPrice" to (vm.getOrderDetail().value?.priceInfo?.totalDiscountFee.toString()),
            "order_sku" to (vm.getOrderDetail().value?.skuCode ?: ""),
            "order_pay_type" to vm.getOrderPayType(),
            "order_status" to (vm.getOrderDetail().value?.status?.toString()
                ?: ""),
            "skuCode" to (vm.getOrderDetail().value?.skuCode
                ?: ""),
            "xchf_pay_layer_check_status" to (proOrderPriceView?.getPayAfterRideCheckedUbtValue() ?: ""),
            "actual_price" to getPaxPrice(vm.getOrderDetail().value).toString()
        )
        // 按事件类型转换为对应的 HiUBT 事件并上报
        val businessInfo = clickEvent.businessInfo
        // Here ubtEvent starts as null and stays null when no class branch matches, so nothing is
        // tracked for such a type.
        if ((clickEvent as Any) is EcoOthersEvent) {
            val othersEvent = clickEvent as Any as EcoOthersEvent
            val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            var ubtEvent: BaseUbtEvent? = null
            val eventClass = clickEvent.javaClass
            if (eventClass.isAssignableFrom(EcoPageEvent::class.java)) {
                val pageEvent = clickEvent as Any as EcoPageEvent
                ubtEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoPageOutEvent::class.java)) {
                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                ubtEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoClickEvent::class.java)) {
                ubtEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoExposeEvent::class.java)) {
                val exposeEvent = clickEvent as Any as EcoExposeEvent
                ubtEvent = ExposeEvent(
                    exposeEvent.categoryId,
                    exposeEvent.pageId,
                    exposeEvent.moduleId,
                    exposeEvent.contentId,
                    exposeEvent.exposureTimes
                )
                ubtEvent.putAllBusinessInfo(businessInfo)
            } else if (eventClass.isAssignableFrom(EcoCustomEvent::class.java)) {
                val customEvent = clickEvent as Any as EcoCustomEvent
                ubtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                ubtEvent.putAllBusinessInfo(businessInfo)
            }
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    /**
     * Callable when nothing is open, since each reference is cleared regardless. runCatching
     * swallows any exception from dismissDialog, so confirmDialog is still set to null afterwards.
     */
    fun dismissCancelConfirmDialogs() {
        cancelSecondConfirmDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        cancelSecondConfirmDialog = null
        runCatching {
            confirmDialog?.dismissDialog()
        }
        confirmDialog = null
    }

    /**
     * Asks for the pay guide at most once per module instance. It requires status 20, a non-blank
     * guid, and no stored per-order flag. The latch is set before the fetch, so a failed fetch is
     * not retried by later details.
     */
    fun maybeShowPayGuide(it: EcoOrderDetailResult) {
        if (isInitialized) {
            return
        }
        if (it.status != 20) {
            return
        }
        if (it.orderGuid.isNullOrBlank()) {
            return
        }
        if (SPHandle.getInstance(getActivity()).getBoolean(EcoExpressOrderProcessUtil.getOrderSpKey(it.orderGuid), false)) {
            return
        }
        isInitialized = true

        vm.fetchPayGuide()
    }

    fun dismissTollsPayDialog() {
        tollsPayDialog?.dismiss()
        tollsPayDialog = null
    }

    fun uncheckPayAfterRideGuide() {
        proOrderPriceView?.setPayAfterRideGuideChecked(false)
    }

    fun dismissBottomDescriptionDialog() {
        bottomDescriptionDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        bottomDescriptionDialog = null
    }

    /**
     * Example: status 20 or 40 with autoDriverSku true hides the divider; any other status, or a
     * non-auto SKU, shows it.
     */
    fun updateDividerVisibility(it: EcoOrderDetailResult) {
        val show = setOf(20, 40).contains(it.status) && it.autoDriverSku
        viewDelegate.getView<View>(R.id.viewDivider)?.setVisible(!show)
    }

    fun dismissOperateDialog() {
        operateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        operateDialog = null
    }

    /**
     * Starts pay-status polling only on the transition into status 60, and only when the detail
     * carries credit post-pay info with needPoll exactly true. The polling interval and count come
     * from that info.
     */
    fun startPayPolling(it: EcoOrderDetailResult) {
        if (it.status != 60) {
            return
        }
        vm.getLastOrderDetail().value.let { lastDetail ->
            if (lastDetail?.status == it.status) {
                return
            }
        }
        val postPayByCreditOtherInfo = it.postPayByCreditOtherInfo ?: return
        if (postPayByCreditOtherInfo.needPoll != true) {
            return
        }
        vm.startPayStatusPolling(
            PayAfterRidePayStatus(
                vm.getOrderGuid(),
                postPayByCreditOtherInfo.pollingInterval,
                postPayByCreditOtherInfo.pollingTimes,
            )
        )
    }

    fun dismissRideToTaxiUpgradeDialog() {
        rideToTaxiUpgradeDialog?.dismiss()
        rideToTaxiUpgradeDialog = null
    }

    fun bindPriceView(it: EcoOrderDetailResult) {
        viewDelegate.getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)?.bindData(it)
    }

    fun getContactFailedManager(): ActiveContactFailedManager {
        return activeContactFailedManager
    }

    val infoTextView: TextView by lazy { TextView(context) }

    val makeCallAction: EcoMakeCallAction by lazy { EcoMakeCallAction(activity) }

    /**
     * Both getters look the view up and cast it on every access. The non-null cast throws if the
     * view is missing or of another class.
     */
    val payAfterRideBannerView: EcoPayAfterRideSignBannerView
        get() = getViewFinder().getView(R.id.payAfterRideOpeningBannerView) as EcoPayAfterRideSignBannerView

    val priceView: AggTaxiProOrderPriceView
        get() = getViewFinder().getView(R.id.proOrderPriceView) as AggTaxiProOrderPriceView

    fun noOp() {}

    /**
     * The click is reported before branching. Auto-driver SKUs get a toast instead of the
     * insurance viewer; other SKUs open the viewer with 1 and the order id.
     */
    fun clickInsurance() {
        AggTaxiOrderProcessUbtHelper.ubtClickInsurance(vm.getOrderDetail().value)
        if (vm.getOrderDetail().value?.autoDriverSku == true) {
            showToast(activity.getString(R.string.eco_order_process_toast_insurance))
        } else {
            vm.launchInsuranceViewer(1, vm.getOrderId())
        }
    }



    // -----------------------------------车辆信息--------------------------------------
    fun getVehiclePlateInfo(orderDetail: EcoOrderDetailResult): String {
        // Appends the color type after a middle dot when shouldShowVehicleColor allows it.
        // Example: plate "A123" and color type "White" give "A123·White"; without driver info the
        // result is empty text.
        return orderDetail.driverInfo?.run {
            if (shouldShowVehicleColor(orderDetail.status, this)) {
                "$vehiclePlateNum·${vehicleColorType}"
            } else {
                vehiclePlateNum
            }
        } ?: ""
    }


    // -------------------------------感知信息-------------------------------
    fun buildPerceptionInfos(orderDetail: EcoOrderDetailResult): List<PerceptionInfo> {
        // Entries are added in a fixed order (bargain notice, highway fee banner, then notice
        // title) and only for texts that hasText accepts, so the list can be empty. Only the
        // highway entry takes a flag from the detail, openOnlinePayHighwayFee; the other two pass
        // false.
        val perceptionList = mutableListOf<PerceptionInfo>()

        if (orderDetail.bargainNoticeText.hasText()) {
            perceptionList.add(PerceptionInfo(highlightText(orderDetail.bargainNoticeText
                    ?: "", "#FE5D00"), false, 2, 3))
        }
        if (orderDetail.highwayFeeBannerText.hasText()) {
            perceptionList.add(
                PerceptionInfo(
                    highlightTollsText(orderDetail.highwayFeeBannerText
                        ?: "", "#00A393"),
                    orderDetail.openOnlinePayHighwayFee,
                    1,
                    2)
            )
        }
        if (orderDetail.noticeTitle.hasText()) {
            perceptionList.add(PerceptionInfo(orderDetail.noticeTitle, false, 3, 1))
        }

        return perceptionList
    }

    fun highlightText(text: String, highLightColor: String): CharSequence{
        return text.highlightBetween( '<', '>',Color.parseColor(highLightColor))
    }

    fun highlightTollsText(text: String, highLightColor: String): CharSequence{
        return text.highlightBetween(
                '<',
                '>', Color.parseColor(highLightColor),
                { }
        )

    }

    /**
     * Auto-driver SKUs read typeName, with empty text when it is missing. Other SKUs ask
     * proInfoListener, which gives null when there is no listener.
     */
    fun getDriverTypeName(orderDetail: EcoOrderDetailResult): String?{
        return if (orderDetail.autoDriverSku){
            orderDetail.driverInfo?.typeName ?: ""
        }else{
            proInfoListener?.getDriverTypeName(orderDetail.driverInfo)
        }
    }

    // -------------------------------优惠减免信息-------------------------------
    fun buildCouponRemissionText(orderDetail: EcoOrderDetailResult?): Spanny {
        // Returns an empty Spanny unless the total remission fee is positive. A positive coupon
        // sale price then selects the combo string holding both amounts; otherwise the coupon
        // string holds the remission amount followed by the eco_unit_yuan text. Example: remission
        // 300 with sale price 0 selects the coupon string; remission 0 yields empty text whatever
        // the sale price.
        val stringBuilder = Spanny()
        val priceInfo = orderDetail?.priceInfo
        val totalRemissionFee = priceInfo?.totalRemissionFee ?:0
        val couponSalePrice = orderDetail?.priceInfo?.couponSalePrice ?:0
        if ((totalRemissionFee > 0)) {
            if((couponSalePrice > 0)) {
                stringBuilder.append(Html.fromHtml(context.getString(R.string.eco_include_ticket_combo,(couponSalePrice).toPriceText(),(totalRemissionFee).toPriceText())))
            } else {
                stringBuilder.append(Html.fromHtml(context.getString(R.string.eco_coupon_cost,(totalRemissionFee).toPriceText()+context.getString(R.string.eco_unit_yuan))))
            }
        }
        return stringBuilder
    }

    fun getPaxPrice(orderDetail: EcoOrderDetailResult?): Int {
        // For an order with isAggTaxiOrder true in status 60, the price is
        // passengerNeedPayPriceDiff when a fill is required and passengerFarePrice otherwise.
        // Every other case uses paxFeeNoPool, and any missing piece ends as 0. Example: status 60,
        // fill required, difference 150 gives 150; status 40 with paxFeeNoPool 2000 gives 2000.
        return if (orderDetail?.isAggTaxiOrder == true && orderDetail?.status == 60) {
            orderDetail?.priceInfo?.let { info ->
                if (info.passengerNeedFillPriceDiff) {
                    info.passengerNeedPayPriceDiff
                } else info.passengerFarePrice
            }
        } else {
            orderDetail?.priceInfo?.paxFeeNoPool
        } ?: 0
    }

    /**
     * True only when needPay holds and the status is 20, 60 or -1. Example: status 40 with needPay
     * true gives false.
     */
    fun needPayAtStatus(orderDetail: EcoOrderDetailResult) =
            orderDetail.run {
                (status == 20 && orderDetail.needPay())
                        || (status == 60 && orderDetail.needPay())
                        || (status == -1 && orderDetail.needPay())
            }

    /**
     * Builds the payment request from the current detail inside launchAtInterval. Free pay is
     * allowed only before evaluation and follows agreePay, and a pre-pay requirement or credit
     * debt switches to paymentType 5 with the need-pay difference as amount. The request then goes
     * to the HLPH payment path when that is enabled, otherwise to the view model, and the price is
     * refreshed right after either hand-off.
     */
    fun goPay() {
        //防抖动
        launchAtInterval {
            val payEntity = EcoPayEntity().apply {
                paxOrderGuid = vm.getOrderId()
                paySubject = "pax"
                freePay = if (!vm.isEvaluated()) {
                    vm.getOrderDetail().value?.agreePay ?: false
                } else false
                hzGuid = vm.getOrderDetail().value?.hzGuid ?: false
                hzGuidType = vm.getOrderDetail().value?.hzGuidType ?: ""
                // The price is assigned only when a detail exists; otherwise this block leaves it
                // untouched.
                vm.getOrderDetail().value?.let { price = getPaxPrice(it) }
                payMainTitle = vm.getOrderDetail().value?.payMainTitle ?: ""
                paySubTitle = vm.getOrderDetail().value?.paySubTitle ?: ""
                // The analytics fields use the order id and status from the view model, and
                // ubtOrderStatus and payType receive the post-pay flags, with prePayFlag taken as
                // false when missing.
                ubt = EcoPayEntity.Ubt().apply {
                    orderGuid = vm.getOrderId()
                    orderStatus = EcoPayEntity.Ubt.ubtOrderStatus(vm.getOrderStatus().toString(),
                            vm.getOrderDetail().value?.hasPostPay, vm.getOrderDetail().value?.hasPayPostOrder, vm.getOrderDetail().value?.prePayFlag ?: false)
                    orderPayType = EcoPayEntity.Ubt.payType(vm.getOrderDetail().value?.hasPostPay)
                }

                paySceneId = "eco_pax_orderDetail_prePay"
                if (vm.getOrderDetail().value?.isPrePayRequired() == true || vm.getOrderDetail().value?.hasPostPayCreditDiff() == true) {// 需预付或者有历史行程欠款
                    paymentType = 5
                    // Example: a difference of 300 gives amount "300"; missing price info gives
                    // empty text, while paymentType is 5 either way.
                    amount = vm.getOrderDetail().value?.priceInfo?.run {
                        passengerNeedPayPriceDiff.toString()
                    } ?: ""

                }

                //需使用优惠券优惠
                if (vm.getOrderDetail().value?.showCouponPackFlag == true) {
                    // The coupon-pack flag alone sets couponPackageProsAndCons. The coupon fields
                    // and useCouponPackage are filled only when shouldShowDialog also holds.
                    couponPackageProsAndCons = 1
                    if (shouldShowDialog()) {
                        discount = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.discount ?: 0
                        couponBatch = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.batch ?: ""
                        couponGuid = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.guid ?: ""
                        skuId = vm.getOrderDetail().value?.couponPackInfo?.skuId ?: ""
                        couponOriginalPrice = vm.getOrderDetail().value?.couponPackInfo?.originalPrice ?: 0
                        couponSalePrice = vm.getOrderDetail().value?.couponPackInfo?.salePrice ?: 0
                        useCouponPackage = true
                        /**优惠券包来源*/
                        couponPackSource = "6_c"
                    }
                }
            }
            if (HLPHPaymentABManager.isHlphPayEnabled()) {
                val couponEntity = if (vm.getOrderDetail().value?.showCouponPackFlag == true){
                    with(vm.getOrderDetail().value?.couponPackInfo) {
                        val showDialog = shouldShowDialog()
                        // The package info follows the same rule: when shouldShowDialog is false,
                        // it carries false, null ids and zero amounts, with a fixed last argument
                        // of 1. Without the coupon-pack flag, no package info is passed at all.
                        HLPHPaymentCouponPackageInfo(
                            showDialog,
                            if (showDialog) this?.skuId else null,
                            if (showDialog) this?.originalPrice ?: 0 else 0,
                            if (showDialog) this?.salePrice ?: 0 else 0,
                            if (showDialog) this?.preUseCouponInfoVo?.guid else null,
                            if (showDialog) this?.preUseCouponInfoVo?.batch else null,
                            if (showDialog) this?.preUseCouponInfoVo?.discount ?: 0 else 0,
                            1
                        )
                    }
                }else{
                    null
                }
                // Payment waits until the activity is resumed. refreshOrderPrice below runs right
                // after this launch, so it does not wait for the payment outcome.
                activity.lifecycleScope.launchWhenResumed {
                    goPayCoroutine(payEntity, couponEntity)
                }
            } else {
                vm.launchGoPay(payEntity)
            }

            refreshOrderPrice()
        }

    }

    private lateinit var container: FrameLayout



    /**
     * A checked pay-after-ride guide starts signing and reports the pay-detail click instead of
     * paying. Otherwise payment starts, and if the guide is shown but left unselected, the sign
     * guide is offered for this order.
     */
    fun handlePayAfterRide() {
        val needPayAfterRideSign = isPayAfterRideGuideChecked()
        if (needPayAfterRideSign) {
            openSignPayAfterRide()
            reportPayDetailClick()
        } else {
            goPay()
            if (isPayAfterRideGuideUnselected()) {
                PayAfterRideSignManager().showSignGuide(vm.getOrderGuid())
            }
        }
    }

    fun openSignPayAfterRide() {
        runDelayed {
            vm.signPayAfterRide(SignPayAfterRideEntity(vm.getOrderGuid()))
        }
    }

    /**
     * Opens the native cancel reason screen with request code 4. A missing detail sends an empty
     * guid and status and a taxi business type of 1.
     */
    fun openCancelReasonPage() {
        val args = AggTaxiOrderCancelReasonActivity.AggTaxiOrderCancelReasonArgs()
        args.userType = 1
        args.orderGuid = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.orderGuid ?: ""
        args.orderStatus = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.status?.toString() ?: ""
        args.taxiBusinessType = (vm.getOrderDetailLiveData().value as? EcoOrderDetailResult)?.taxiBusinessType ?: 1
        AggTaxiOrderCancelReasonActivity.start(activity, args, 4)
    }

    /**
     * Does nothing, not even reporting, unless online highway-fee payment is open. After the click
     * is reported, a positive unpaid highway fee is published to the highway fee LiveData for its
     * observers, and zero or less goes straight to payOrder.
     */
    fun onHighwayFeeOnlinePayClick(orderDetail: EcoOrderDetailResult) {
        if (!orderDetail.openOnlinePayHighwayFee) {
            return
        }
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_HIGHWAY_FEE_ONLINE_PAY_GUIDE
        if (clickEvent != null) {
            val businessInfo = clickEvent.businessInfo
            val anyEvent: Any = clickEvent
            if (anyEvent is EcoOthersEvent) {
                val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
                pointEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(pointEvent)
            } else {
                // Map the event to the HiUBT event matching its concrete type
                val eventClass = clickEvent.javaClass
                val ubtEvent: BaseUbtEvent? = when {
                    eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                        val pageEvent = anyEvent as EcoPageEvent
                        PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                        val pageOutEvent = anyEvent as EcoPageOutEvent
                        PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                        ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                        val exposeEvent = anyEvent as EcoExposeEvent
                        ExposeEvent(
                            exposeEvent.categoryId,
                            exposeEvent.pageId,
                            exposeEvent.moduleId,
                            exposeEvent.contentId,
                            exposeEvent.exposureTimes
                        ).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                        val customEvent = anyEvent as EcoCustomEvent
                        CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                            putAllBusinessInfo(businessInfo)
                        }
                    }
                    else -> null
                }
                if (ubtEvent != null) {
                    HiUBT.getInstance().track(ubtEvent)
                }
            }
        }
        if (orderDetail.needPayHighwayFee > 0) {
            // Assigning value calls setValue, which must run on the main thread.
            vm.getHighwayFeeLiveData().value = orderDetail.needPayHighwayFee
        } else {
            payOrder(orderDetail)
        }
    }

    









    /**
     * Reads autoDriverSku from the view model's current detail rather than from an argument, and
     * the elvis return gives false when there is no current detail. Otherwise the result is true
     * only for a non-auto SKU in status 20 or 40 with a color type that has content.
     */
    fun shouldShowVehicleColor(status: Int, driverInfo: EcoDriverInfo): Boolean {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        val isAutoDriverSku = orderDetailResult?.autoDriverSku ?: return false
        return !isAutoDriverSku && status.let { it == 20 || it == 40 } && hasContent(driverInfo.vehicleColorType)
    }




    /**
     * Chooses panel visibility and side effects by detailStatus. 5000 and 4000 only show the
     * panel, and any status not listed hides it. 2003 starts automatic payment once per module,
     * guarded by isPending. 6001 shows the evaluate section and auto-pays unless the coupon pack
     * is offered or notAutoLaunchCashier is true. 6002 hides the evaluate section and removes the
     * order's cached entry.
     */
    fun updateViewByStatus(orderDetail: EcoOrderDetailResult) {
        when (orderDetail.detailStatus) {
            5000 -> {
                container2?.visible()
            }
            4000 -> {
                container2?.visible()
            }
            2003 -> {
                container2?.visible()
                if (orderDetail.needPay() && !isPending) {
                    // autoFreePay itself still returns when the status has not changed, so
                    // isPending is set even when no payment was started.
                    autoFreePay()
                    isPending = true
                }
            }
            6001 -> {
                container2?.visible()
                getViewDelegate().setGone(R.id.viewLine, false)
                getViewDelegate().setGone(R.id.llEvaluate, false)
                if (!orderDetail.showCouponPackFlag) {
                    if (orderDetail.notAutoLaunchCashier != true) {
                        // Repeated 6001 details do not pay again, because autoFreePay returns when
                        // the previous detail's status matches.
                        autoFreePay()
                    }
                }
            }
            6002 -> {
                container2?.visible()
                getViewDelegate().setGone(R.id.llEvaluate, true)
                if (hasContent(orderDetail.orderGuid)) {
                    SPHandle.getInstance(activity).remove(EcoExpressOrderProcessUtil.orderCacheKey(orderDetail.orderGuid))
                }
            }
            else -> {
                container2?.gone()
            }
        }
    }

    /**
     * When the detail calls for a map bubble update, the bubble is built from the detail and the
     * distance is not used. Otherwise a non-null distance recomputes whether the start point may
     * be modified, and a null distance changes nothing.
     */
    fun handleRemainingDistance(remainingDistance: Float?, orderDetail: EcoOrderDetailResult) {
        if (EcoExpressOrderProcessUtil.needUpdateMapBubble(orderDetail)) {
            updateMapBubbleInfo(orderDetail)
            return
        }
        remainingDistance?.let {
            val distance = it.toFloat()
            postRemainingDistanceState(distance, orderDetail)
        }
    }

    /**
     * Publishes the result of canModifyStartPoint with setValue, so this must run on the main
     * thread.
     */
    fun postRemainingDistanceState(remainingDistance: Float, orderDetail: EcoOrderDetailResult) {
        val canModify = canModifyStartPoint(remainingDistance, orderDetail)
        vm.getCanModifyStartPointLiveData().value = canModify
    }

    /**
     * Runs in order: sign banner data, then the sign guide on entering status 60, then pay-status
     * polling on that same transition.
     */
    fun refreshOrderSections(orderDetail: EcoOrderDetailResult) {
        bindSignBannerData(orderDetail)
        showPayAfterRideSign(orderDetail)
        startPayPolling(orderDetail)
    }

    /**
     * The root view is set before observers and view callbacks are wired. LiveData delivers to an
     * observer only once its owner is at least started, so values reach these observers after this
     * method returns, by which point bindViews has run.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        container2?.let {
            setRootView(it)
        }
        placeholder()
        initObserver()
        bindViews()
        registerChangeMobileReceiver()
    }

    /**
     * Removes this owner's observers from the listed view-model LiveData, unregisters the
     * mobile-change receiver, cancels the TCP order-detail job, and dismisses the tracked dialogs.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        vm.getShareConfigLiveData().removeObservers(this)
        vm.getOrderDetailLiveData().removeObservers(this)
        vm.getActiveContactFailedLiveData().removeObservers(this)
        vm.getPassiveContactFailedLiveData().removeObservers(this)
        vm.getDriverInfoLiveData().removeObservers(this)
        vm.getRemainingDistanceLiveData().removeObservers(this)
        vm.getUpgradeInfoLiveData().removeObservers(this)
        vm.getBargainResultLiveData().removeObservers(this)
        vm.getTollsPayLiveData().removeObservers(this)
        vm.getCancelConfirmLiveData().removeObservers(this)
        vm.getOperateInfoLiveData().removeObservers(this)
        vm.getDynamicDialogLiveData().removeObservers(this)
        dismissBargainSuccessDialog()
        bottomDescriptionDialog = null
        unregisterReceiver()
        eventJob?.cancel()
        eventJob = null
        dismissCancelConfirmDialogs()
        dismissOperateDialog()
        dismissTollsPayDialog()
        dismissDynamicDialog()
        dismissRideToTaxiUpgradeDialog()
    }

    /**
     * Pairs with onStop: the page-in event is reported on every resume and the page-out event on
     * every stop, both with the current detail, which may be null.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refreshDriverViews()
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        AggTaxiOrderProcessUbtHelper.ubtForPageIn(orderDetailResult)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        AggTaxiOrderProcessUbtHelper.ubtForPageOut(orderDetailResult)
    }

    

    /**
     * Acts only in status 20 or 40, where the left and right buttons pass 0 and 1 to setPaxType.
     * Any other status, or no detail, shows nothing.
     */
    fun showActiveContactFailed(
            contactFailedInfoModel: EcoActiveContactFailedInfoModel
    ) {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        when (orderDetailResult?.status) {
            20,
            40 -> {
                getContactFailedManager().showDialog(contactFailedInfoModel, object : ContactFailedCallback {
                    override fun onLeftClick() {
                        setPaxType(0)
                    }

                    override fun onRightClick() {
                        setPaxType(1)
                    }
                })
            }
        }
    }

    /**
     * Also limited to status 20 or 40, and a null dialogInfo shows nothing.
     */
    fun showPassiveContactFailed(
            contactFailedTcpDialogInfo: EcoPassiveContactFailedTcpDialogInfo
    ) {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        when (orderDetailResult?.status) {
            20,
            40 -> {
                contactFailedTcpDialogInfo.dialogInfo?.let {
                    getPassiveContactFailedManager().showDialog(it, vm.getOrderGuid())
                }
            }
        }
    }

    fun refreshProcess2() {
        vm.refreshOrderProcess()
    }

    /**
     * False when the price view is absent.
     */
    fun isTicketSelected() = getViewDelegate().getView<AggTaxiProOrderPriceView>(R.id.proOrderPriceView)?.isTicketSelected() == true

    /**
     * With the coupon pack offered and the ticket selected, three coupon parameters are appended
     * to the price detail URL; otherwise the plain URL is used. If the coupon info is missing, the
     * URL stays null and no page opens, but the click is still reported. Example: sale price 990
     * and discount 200 add useCouponPackage=true, couponSalePrice=990 and
     * couponSaleCouponDiscount=200.
     */
    fun openPriceDetail() {
        val orderDetailResult = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult
        val isShowCoupon = orderDetailResult?.showCouponPackFlag == true && isTicketSelected()

        var needRefreshUrl: String? = null
        if (isShowCoupon) {
            orderDetailResult?.couponPackInfo?.also {
                needRefreshUrl = vm.getPriceDetailUrl().appendQueryParams(
                    listOf(
                        Pair("useCouponPackage", "true"),
                        Pair("couponSalePrice", it.salePrice.toString()),
                        Pair("couponSaleCouponDiscount", it.preUseCouponInfoVo?.discount.toString())
                    )
                )
            }
        } else {
            needRefreshUrl = vm.getPriceDetailUrl()
        }

        needRefreshUrl?.let {
            EcoWebStarter.start(activity, it)
        }

        with(EcoPaxClickEventValues) {
            // The event tracked here is AGG_TAXI_CLICK_PAX_DETAIL_PRICE_DETAIL.
            val priceDetailEvent = AGG_TAXI_CLICK_PAX_DETAIL_PRICE_DETAIL
            if (priceDetailEvent != null) {
                val businessInfo = priceDetailEvent.businessInfo
                val anyEvent: Any = priceDetailEvent
                if (anyEvent is EcoOthersEvent) {
                    val pointEvent = BasePointUbtEvent(anyEvent.pointId, anyEvent.categoryId)
                    pointEvent.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(pointEvent)
                } else {
                    // Map the event to the HiUBT event matching its concrete type
                    val eventClass = priceDetailEvent.javaClass
                    val ubtEvent: BaseUbtEvent? = when {
                        eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                            val pageEvent = anyEvent as EcoPageEvent
                            PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                            val pageOutEvent = anyEvent as EcoPageOutEvent
                            PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                            ClickButtonEvent(
                                priceDetailEvent.categoryId,
                                priceDetailEvent.pageId,
                                priceDetailEvent.buttonName
                            ).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                            val exposeEvent = anyEvent as EcoExposeEvent
                            ExposeEvent(
                                exposeEvent.categoryId,
                                exposeEvent.pageId,
                                exposeEvent.moduleId,
                                exposeEvent.contentId,
                                exposeEvent.exposureTimes
                            ).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                            val customEvent = anyEvent as EcoCustomEvent
                            CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                                putAllBusinessInfo(businessInfo)
                            }
                        }
                        else -> null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
            }
        }
    }

    /**
     * A null URL opens nothing.
     */
    fun openWebUrl(url: String?) {
        url?.run {
            EcoWebStarter.start(activity, this)
        }
    }

    /**
     * Shares at most once per order. It needs a current detail with a guid, agentCall exactly
     * true, and no stored share flag for the guid. The flag is stored after shareOrder is called,
     * so a second call for the same order returns early.
     */
    fun shareOrderIfAllowed(shareConfig: ShareConfigInfo?) {
        val orderDetail = vm.getOrderDetailLiveData().value as? EcoOrderDetailResult ?: return
        val orderGuid = orderDetail.orderGuid ?: return
        if (shareConfig == null || shareConfig.agentCall != true) {
            return
        }
        if (SPHandle.getInstance(activity).getBoolean(EcoExpressOrderProcessUtil.agentCallShareKey(orderGuid), false)) {
            return
        }
        shareOrder(shareConfig)
        SPHandle.getInstance(activity).putBoolean(EcoExpressOrderProcessUtil.agentCallShareKey(orderGuid), true)
    }

    

    /**
     * All three must hold: isAggTaxiOrder true, a required price-difference fill, and hasPostPay
     * equal to 0. Example: a required fill with hasPostPay 1 gives false.
     */
    fun needsPriceDiffFill(orderDetail: EcoOrderDetailResult?): Boolean {
        return orderDetail?.isAggTaxiOrder == true &&
            orderDetail.priceInfo?.passengerNeedFillPriceDiff == true &&
            orderDetail.hasPostPay == 0
    }

    /**
     * Replaces the bubble LiveData value. The new value has a 15px bold title and a 12px subtitle
     * (missing texts become empty), a state from checkBubbleState, and a final false flag.
     */
    private fun updateMapBubbleInfo(orderDetail: EcoOrderDetailResult){
        vm.mapBubbleInfo.value = MapStartPointBubbleInfo(
            Spanny().appendWithSpans(
                orderDetail.mapOrderStatusTitle.orEmpty(), AbsoluteSizeSpan(15.px),
                FakeBoldSpan(),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eco_color_ff000000))
            ),
            Spanny().appendWithSpans(
                orderDetail.mapOrderStatusSubTitle.orEmpty(), AbsoluteSizeSpan(12.px),
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.eco_color_5a6066))
            ),
            EcoExpressOrderProcessUtil.checkBubbleState(orderDetail),
            false
        )
    }

    private fun refreshMapBubble(){
        openSignPayAfterRide()
    }

    /**
     * Loads the title in a coroutine on the module's lifecycleScope and writes it to both the
     * title view and the view model. Each call launches its own coroutine, so with overlapping
     * calls the one that finishes last decides the shown title.
     */
    private fun setMapBubbleOrderStatusTitle(orderDetail: EcoOrderDetailResult){
        lifecycleScope.launch {
            val title = getOrderProcessVm().loadOrderStatusTitle(orderDetail)
            getTitleTextView().text = title
            getOrderProcessVm().orderStatusTitle.value = title
        }
    }

    /**
     * Only a failed sign status unchecks the guide; other statuses leave it as it is.
     */
    private fun handleSignStatus(signStatus: SignStatus) {
        if (signStatus.isFailed) {
            //免密签约中断
            uncheckPayAfterRideGuide()
        }
    }

    // Runs the action of a menu item by its type and reports the click
    private fun onMenuItemClick(type: Int){
        // Types 0 to 9 each start one action, and most also report a click; any other type does
        // nothing. Type 6 reports inside clickInsurance, and type 7 goes to proInfoListener and
        // does nothing without one. Type 9 reports the click even when no lost-goods URL exists.
        when (type) {
            0 -> {
                vm.openIm()
                AggTaxiOrderProcessUbtHelper.ubtClickIm(vm.orderDetail.value)
            }

            1 -> {
                vm.makePhoneCall()
                AggTaxiOrderProcessUbtHelper.ubtClickPhoneCall(vm.orderDetail.value)
            }

            2 -> {
                EcoOneKeyCallPoliceActivity.start(
                    activity,
                    1,
                    vm.orderDetail.value.toTaxiOrder(),
                    null,
                    false
                )
                AggTaxiOrderProcessUbtHelper.ubtForClickCall110(vm.orderDetail.value)
            }

            3 -> {
                EcoWebStarter.start(activity, EcoH5Helper.buildUrl("electronicInvoke"))
                AggTaxiOrderProcessUbtHelper.ubtClickBill(vm.orderDetail.value)
            }

            4 -> {
                vm.shareOrder()
                AggTaxiOrderProcessUbtHelper.ubtClickShare(vm.orderDetail.value)
            }

            5 -> {
                vm.modifyDestination()
                AggTaxiOrderProcessUbtHelper.ubtClickModifyDestination(vm)
            }

            6 -> {
                clickInsurance()
            }

            7 -> {
                proInfoListener?.onItemClick(context, vm.orderDetail.value, vm.proInfoExtra())
            }

            8 -> {
                refreshProcess2()
                AggTaxiOrderProcessUbtHelper.ubtClickOrderCancel(vm.orderDetail.value)
            }

            9 -> {
                vm.orderDetail.value?.goodsLostPageUrl?.let {
                    EcoWebStarter.start(activity, it)
                }
                AggTaxiOrderProcessUbtHelper.ubtClickSomethingLost(vm.orderDetail.value)
            }
        }
    }

    /**
     * The perception view is visible only when at least one of the three banner texts has text. A
     * click with type 1 calls updateOrderDetail with the detail captured at bind time, and other
     * types do nothing.
     */
    private fun initPerception(result: EcoOrderDetailResult){
        viewDelegate.getView<AggTaxiProOrderPerceptionView>(R.id.perceptionView)?.let { view ->
            view.setVisible(hasNoticeBanner(result))
            view.setPerception(buildPerceptionInfos(result))
            view.setClickListener { type ->
                if (type == 1) {
                    updateOrderDetail(result)
                }
            }
        }
    }

    /**
     * True only when the price view exists and reports the guide as visible and unselected.
     */
    private fun isPayAfterRideGuideUnselected(): Boolean {
        return proOrderPriceView?.isPayAfterRideGuideVisibleAndUnselected() == true
    }

    /**
     * Needs an upgrade popup, no stored fatigue mark for the order, and no dialog already showing.
     * The mark is written after show, so the popup appears at most once per order while the
     * fatigue store keeps it.
     */
    private fun showUpgradeDialog(orderDetail: EcoOrderDetailResult) {
        orderDetail.upgradePopup?.let {
            val fatigueManager = RideToTaxiDialogFatigueManager()
            if (fatigueManager.hasShown(context, orderDetail.orderGuid)) return
            if (rideToTaxiUpgradeDialog?.isShowing == true) return
            rideToTaxiUpgradeDialog = RideToTaxiUpgradeDialog(it, orderDetail.orderGuid)
            rideToTaxiUpgradeDialog?.show(context.supportFragmentManager)
            fatigueManager.markShown(context, orderDetail.orderGuid)
        }
    }

    /**
     * True when any of the notice title, highway fee banner or bargain notice has text; these are
     * the same three sources buildPerceptionInfos reads.
     */
    private fun hasNoticeBanner(orderDetail: EcoOrderDetailResult): Boolean {
        return orderDetail.noticeTitle.hasText() || orderDetail.highwayFeeBannerText.hasText() || orderDetail.bargainNoticeText.hasText()
    }

    private fun hideContactFailedView(contactFailedView: PhoneContactFailedView?) {
        contactFailedView?.setVisible(false)
    }

    /**
     * Waiting means status 20 with no payment due under needPayAtStatus. Example: status 20 with
     * needPay true is not waiting.
     */
    private fun isWaitingOrderState(orderDetail: EcoOrderDetailResult): Boolean{
        if (orderDetail.status != 20) {
            return false
        }
        return !needPayAtStatus(orderDetail)
    }

    /**
     * Maps action names from the server-driven cancel dialog to view-model calls, and unknown
     * names are ignored. Both cancel actions cancel the order and then report the click, and the
     * rule-page action opens only a String url taken from actionData. Success reports that the
     * dialog was shown, while failure and dismissal pass null to setConfirmDialog.
     */
    private inner class CancelDslDialogCallback: HLPHDynamicDialog.HLPHDialogCallback {
        override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
            when (actionName) {
                "cancelCouponDialogClose" -> {
                    getConfirmDialog()?.close()
                    getOrderProcessVm().onCancelDialogCloseClick()
                }

                "findNearbyDriver" -> {
                    getOrderProcessVm().findNearbyDriver()
                    getOrderProcessVm().onFindNearbyDriverClick()
                }

                "findNearbyDoClose" -> {
                    getConfirmDialog()?.close()
                }

                "goToJudgeCancelRulePage" -> {
                    val url = actionData?.get("url")
                    if (url is String) EcoWebStarter.start(activity, url)
                }

                "cancelCouponDialogCancelOrder" -> {
                    getOrderProcessVm().cancelOrder()
                    getOrderProcessVm().onCancelOrderClick()
                }

                "findNearbyCancelOrder" -> {
                    getOrderProcessVm().cancelOrder()
                    getOrderProcessVm().onCancelOrderClick()
                }
            }
        }

        override fun success(viewType: Int) {
            getOrderProcessVm().onCancelDialogShown()
        }

        override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {
            setConfirmDialog(null)
        }

        override fun dismiss() {
            setConfirmDialog(null)
        }
    }
}
