/*
 * A card on the passenger order detail page drives the main action button, the comment and star
 * area, the public review panel, the security center entry and the boarding prompts for package or
 * pool orders, all from one order detail LiveData in the passenger view model. onCreate registers
 * observers that each handle one concern keyed by the order status (30, 40, 50, 60 or -1), and it
 * binds click flows that call view model flows. Each action (boarding, highway fee, blame fee,
 * republishing) ends in refreshOrderDetail, so the new detail comes back through the same
 * observers. Observers that change visibility set layoutChanged to true. A field, two in-memory
 * flags and a shared preference key per order and status keep the auto-confirm boarding dialog
 * from repeating. The top-level helpers give other code in the module the card's activities, its
 * tracking view model and its public review query.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.express.common.ext.dismissLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PaxPreConfirmGetOnCarBean
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.resolvePassengerCancelType
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerAutoConfirmDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPassengerConfirmOnCarDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPaxWaitDriverArrivedStartPlaceDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailDriverCardViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.receiver.HitchTcp
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatFenToYuan
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.mapbundle.LocationManager
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The card extends AssociateActivity and serves as both LifecycleOwner and ViewModelStoreOwner, so
 * its view models, observers and lifecycleScope collections all follow the card's lifecycle.
 */
class OrderDetailMainCard(activity: AppCompatActivity) : AssociateActivity(activity) {
  // 是否已在对应状态下弹出过免确认上车弹窗
  private var status30Shown = false
  /**
   * Both flags are set only in showPackagePassengerAutoDialog and are never cleared here, so
   * within this card's life status 30 and status 40 each prompt automatically at most once, on top
   * of the persisted preference check.
   */
  private var status40Shown = false

  /**
   * Non-null while the auto-confirm dialog is showing. showPackagePassengerAutoDialog returns
   * early on it, and the dialog's dismiss listener sets it back to null.
   */
  private var autoConfirmDialog: HitchPassengerAutoConfirmDialog? = null

  /**
   * Created on first access with the card as owner, so every view model below shares this one
   * instance through their factories.
   */
  val passengerViewModel by lazy {
    ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
  }

  /**
   * The factory hands passengerViewModel to the driver card view model, so both work on the same
   * order detail.
   */
  val driverCardViewModel by lazy {
    ViewModelProvider(
      this,
      OrderDetailDriverCardViewModelFactory(passengerViewModel)
    ).get(OrderDetailDriverCardViewModel::class.java)
  }

  /**
   * The factory gives the tracking view model the passenger view model; buildUbtParams is called
   * fresh for each event and returns a mutable map that callers extend with their own keys.
   */
  internal val ubtViewModel by lazy {
    ViewModelProvider(
      this,
      OrderDetailUbtViewModelFactory(passengerViewModel)
    ).get(OrderDetailUbtViewModel::class.java)
  }

  /**
   * The amount is in fen and formatFenToYuan formats it. The callback runs right after the dialog is
   * shown, not when it is closed.
   */
  private fun showPaySuccessDialog(amount: Int, callback: (() -> Unit)?) {
    val view = LayoutInflater.from(context).inflate(R.layout.hitch_dialog_pay_success, null)
    (view.findViewById<View>(R.id.tvContent) as TextView).text =
      context.getString(R.string.hitch_amount_yuan, amount.formatFenToYuan())
    ShareDialog(context).apply {
      setContentView(view)
      show()
      view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
    }
    callback?.invoke()
  }

  /**
   * Shows the auto-confirm boarding prompt for a package or pool order. It speaks a TTS reminder,
   * marks the status as prompted in memory and tracks the page, and its dismiss listener persists
   * the prompt so it does not show again for that order and status.
   */
  private fun showPackagePassengerAutoDialog(detail: PassengerOrderDetail) {
    // A dialog that is already open blocks a second one, which matters because both the push
    // listener and the countdown observer can call this for the same detail.
    if (autoConfirmDialog != null) {
      return
    }
    context?.let {
      TTSServiceManager.playTTS(it, TtsMsg("若您已上车，请前往APP点击确认上车"), 2)
    }
    // Only statuses 40 and 30 set a flag; any other status shows the dialog without marking
    // anything in memory.
    if (detail.status == 40) {
      status40Shown = true
    } else if (detail.status == 30) {
      status30Shown = true
    }
    val dialog = HitchPassengerAutoConfirmDialog.newInstance()
    autoConfirmDialog = dialog
    HitchUbt.trackPage(
      HitchPageUbtLogValues.PAGE_HITCH_CONFIRM_ONBOARD_IP,
      "passenger_order_id" to detail.orderGuid,
      "passenger_user_new_id" to (DBAccessor.getInstance().userDBAccessor.userNewId ?: ""),
      "package_id" to (detail.packageId ?: "")
    )
    // Confirming sends getOnCar with the current location and refreshes the detail on each
    // emission. The collection runs in the dialog's lifecycleScope, so it is cancelled once the
    // dialog's lifecycle is destroyed.
    dialog.confirmCallback = {
      passengerViewModel.getOnCar(
        passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
        LocationManager.getInstance().curLatLng.longitude.toString(),
        LocationManager.getInstance().curLatLng.latitude.toString()
      ).onEach { passengerViewModel.refreshOrderDetail() }
        .launchIn(dialog.lifecycleScope)
      HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ONBOARD_TIP_i_GOT,
        "passenger_order_id" to detail.orderGuid,
        "passenger_user_new_id" to (DBAccessor.getInstance().userDBAccessor.userNewId ?: ""),
        "package_id" to (detail.packageId ?: "")
      )
    }
    dialog.cancelCallback = {
      HitchUbt.trackClick(
        HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_ONBOARD_TIP_CLOSE,
        "passenger_order_id" to detail.orderGuid,
        "passenger_user_new_id" to (DBAccessor.getInstance().userDBAccessor.userNewId ?: ""),
        "package_id" to (detail.packageId ?: "")
      )
    }
    // The key is the pool remind key plus order id and status, e.g. order "A1" in status 30 gives
    // the suffix "_A1_30", which is the key the push and countdown checks read.
    dialog.setOnDismissListener {
      HitchUbt.trackPageOut(
        HitchPageOutUbtLogValues.PAGE_OUT_HITCH_CONFIRM_ONBOARD_IP,
        "passenger_order_id" to detail.orderGuid,
        "passenger_user_new_id" to (DBAccessor.getInstance().userDBAccessor.userNewId ?: ""),
        "package_id" to (detail.packageId ?: "")
      )
      // 记录该订单在当前状态下已弹过，避免重复弹出
      HitchSPConfig.getSpHandle(dialog.context)
        .putBoolean(HitchSPConfig.passengerPoolRemindGetOnCarKey() + "_${detail.orderGuid}_${detail.status}", true)
      // Clearing the field lets a later status, such as 40 after 30, open its own dialog.
      autoConfirmDialog = null
    }
    dialog.show(fm)
  }

  /**
   * Builds the confirm-boarding dialog from the pre-confirm response. A null bean gives an empty
   * title and subtitle and a countdown of 0.
   */
  internal fun showConfirmOnCarDialog(bean: PaxPreConfirmGetOnCarBean?) {
    // The title and subtitle use fixed colors and sizes of 18dp and 16dp, and they ignore any
    // style carried in the bean.
    val title = RichText.build(bean?.detailTitle?.mainTitle?.map {
      RichText.Content(it.text, "#242729", DeviceUtil.dp2px(context, 18f))
    } ?: emptyList())
    val subTitle = RichText.build(bean?.detailTitle?.subTitle?.map {
      RichText.Content(it.text, "#879099", DeviceUtil.dp2px(context, 16f))
    } ?: emptyList())
    // The cancel button has no action; only the confirm button sends a request.
    val cancelButton = HitchPassengerConfirmOnCarDialog.ButtonEntity(context.getString(R.string.hitch_not_get))
    val confirmButton = HitchPassengerConfirmOnCarDialog.ButtonEntity(
      context.getString(R.string.hitch_passenger_driver_arrived_button_not_cert)
    ) {
      // Unlike the auto dialog, this getOnCar runs in the card's lifecycleScope, and every
      // emission triggers refreshOrderDetail so the status observers redraw the button.
      passengerViewModel.getOnCar(
        passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
        LocationManager.getInstance().curLatLng.longitude.toString(),
        LocationManager.getInstance().curLatLng.latitude.toString()
      ).onEach { passengerViewModel.refreshOrderDetail() }
        .launchIn(lifecycleScope)
    }
    HitchPassengerConfirmOnCarDialog(title, subTitle, cancelButton, confirmButton, bean?.countDown ?: 0)
      .show(fm)
  }

  /**
   * Queries the public review only when the status is 50 and does nothing for any other status or
   * null. The optional callback runs only when the query reports needShow.
   */
  internal fun initPublicReviewView(status: Int?, callback: (() -> Unit)? = null) {
    if (status == 50) {
      val publicReviewView = ui.findViewById<PublicReviewView>(R.id.publicReviewView)
      publicReviewView.getPublicReviewInfo(
        "hitch",
        passengerViewModel.passengerOrderGuid,
        1,
        resultCallback = { needShow: Boolean, state: Int, qid: String ->
          Logger.d(TAG, "大众评审回调")
          if (needShow) {
            // With needShow, state -1 shows the panel and reports state 1 through
            // viewStateChangeCallback; any other state hides it and reports 0.
            if (state == -1) {
              ui.findViewById<PublicReviewView>(R.id.publicReviewView).visible()
              ui.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(1)
            } else {
              ui.findViewById<PublicReviewView>(R.id.publicReviewView).gone()
              ui.findViewById<PublicReviewView>(R.id.publicReviewView).viewStateChangeCallback?.invoke(0)
            }
          } else {
            // Without needShow the panel is hidden and no state change is reported, so
            // publicReviewLayoutCompleted keeps its last value.
            ui.findViewById<PublicReviewView>(R.id.publicReviewView).gone()
          }
          if (needShow) {
            // The exposure event and callback fire whenever needShow is true, even when the state
            // keeps the panel hidden.
            callback?.invoke()
            val ubtParams = ubtViewModel.buildUbtParams()
            ubtParams["question_name"] = qid
            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW.putAllBusinessInfo(ubtParams)
              ?.let { HiUBT.getInstance().track(it) }
          }
        },
        answerCallback = { answer: Int, qid: String ->
          ui.findViewById<PublicReviewView?>(R.id.publicReviewView)?.hideView()
          val ubtParams = ubtViewModel.buildUbtParams()
          ubtParams["question_name"] = qid
          ubtParams["answer"] = answer.toString()
          DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PUBLICRESEARCH.putAllBusinessInfo(ubtParams)
            ?.let { HiUBT.getInstance().track(it) }
        },
        viewStateChangeCallback = { state: Int ->
          passengerViewModel.layoutChanged.value = true
          passengerViewModel.publicReviewLayoutCompleted.value = state != 0
        }
      )
    }
  }

  /**
   * Fills stars one through score with the checked image, e.g. 3 fills the first three. Stars
   * above the score are not reset, and a score of 0 or less changes nothing.
   */
  private fun updateRatingStars(score: Int) {
    if (score >= 1) {
      ui.findViewById<ImageView>(R.id.ivStarOne).setImageResource(R.drawable.hitch_icon_star_check2)
    }
    if (score >= 2) {
      ui.findViewById<ImageView>(R.id.ivStarTwo).setImageResource(R.drawable.hitch_icon_star_check2)
    }
    if (score >= 3) {
      ui.findViewById<ImageView>(R.id.ivStarThree).setImageResource(R.drawable.hitch_icon_star_check2)
    }
    if (score >= 4) {
      ui.findViewById<ImageView>(R.id.ivStarFour).setImageResource(R.drawable.hitch_icon_star_check2)
    }
    if (score >= 5) {
      ui.findViewById<ImageView>(R.id.ivStarFive).setImageResource(R.drawable.hitch_icon_star_check2)
    }
  }

  /**
   * Refreshes the detail after a blame fee payment only while the host activity is neither
   * finishing nor destroyed.
   */
  private fun onBlameFeePaid(amount: Int) {
    if (!activity.isFinishing && !activity.isDestroyed) {
      passengerViewModel.refreshOrderDetail()
    }
  }

  /**
   * Pays the highway fee with the coupon flag from the detail, defaulting to false, and does
   * nothing when no detail is loaded.
   */
  internal fun payHighwayFee() {
    passengerViewModel.passengerOrderDetailValue?.let { detail ->
      passengerViewModel.payHighWayFee(detail.couponInfo?.couponIsSelectFlag ?: false)
        .onStart { activity.showLoading() }
        .flatMapConcat { info ->
          activity.dismissLoading()
          // Loading is dismissed before checkout starts, so the payment UI is not covered by the
          // spinner.
          passengerViewModel.checkout(activity, info)
        }
        .onEach { activity.showToast("支付高速费成功") }
        .onCompletion {
          // onCompletion sits upstream of catch, so it runs on success and on failure alike; after
          // a failure the detail is refreshed and loading is dismissed here, then catch dismisses
          // loading again and shows the failure toast.
          passengerViewModel.refreshOrderDetail()
          activity.dismissLoading()
        }
        .catch {
          activity.dismissLoading()
          activity.showToast("支付高速费失败")
        }
        .launchIn(lifecycleScope)
    }
  }

  /**
   * Opens the trip safety dialog for the current order and driver, passing empty strings for both
   * ids when no detail is loaded.
   */
  private fun showSecurityCenter() {
    SecurityCenterStarter.startTripSafeGuaranteeDialog(
      ui.supportFragmentManager,
      1,
      passengerViewModel.passengerOrderDetailValue?.orderGuid ?: "",
      passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: "",
      40,
      null
    )
  }

  /**
   * Same flow shape as payHighwayFee, but loading and toasts go through ui, and each checkout
   * result goes to onBlameFeePaid.
   */
  private fun payBlameFee() {
    passengerViewModel.passengerOrderDetailValue?.let { detail ->
      passengerViewModel.payBlameFee(detail.couponInfo?.couponIsSelectFlag ?: false)
        .onStart { ui.showLoading() }
        .flatMapConcat { info ->
          ui.dismissLoading()
          // On success the detail is refreshed twice: once in onBlameFeePaid and once in
          // onCompletion.
          passengerViewModel.checkout(activity, info)
        }
        .onEach { onBlameFeePaid(it.amount) }
        .onCompletion {
          passengerViewModel.refreshOrderDetail()
          ui.dismissLoading()
        }
        .catch {
          ui.dismissLoading()
          ui.showToast("支付爽约金失败")
        }
        .launchIn(lifecycleScope)
    }
  }

  /**
   * Rebuilds a publish request from the cancelled order, publishes it as a recreate that carries
   * the old order id, and then closes the page.
   */
  private fun republishOrder() {
    passengerViewModel.passengerOrderDetailValue?.let { detail ->
      val route = HitchRoute().apply {
        startTimeStamp = detail.planStartTime
        passengerCount = detail.passengerCount
        startAddress = HitchRouteAddr.toRouteAddress(detail.startPosition)
        endAddress = HitchRouteAddr.toRouteAddress(detail.endPosition)
        // Carpool is true for every poolStatus except 1, and a null poolStatus also counts as
        // carpool.
        isCarpool = detail.poolStatus != 1
        val commentContent = detail.commentContent
        if (!commentContent.isNullOrEmpty()) {
          // Comment content is split on commas, e.g. "a,b" gives ["a", "b"]. Null or empty content
          // leaves commentTags at the route's default.
          commentTags = commentContent.split(",").toMutableList()
        }
        thanksFee = detail.priceInfo?.thanksFee ?: 0
      }
      HitchPaxPublishManager.publish(context, HitchPaxPublishEntity().apply {
        hitchRoute = route
        isRecreate = true
        pubSource = "2"
        instantType = detail.instantType
        newSource = "3"
        agentCall = detail.agentCall
        agentMobile = detail.agentMobile
        orderId = detail.orderGuid
      })
      // The page closes right after publish returns, so whatever publish starts must not depend on
      // this activity staying alive.
      ui.finish()
    }
  }

  /**
   * Shows the wait-for-driver dialog and tracks its page, click and page-out with one shared
   * parameter map, so all three events carry the same ids.
   */
  internal fun showWaitDriverArrivedStartPlaceDialog() {
    val ubtParam = hashMapOf(
      "driv_journey_guid" to (passengerViewModel.passengerOrderDetailValue?.driverInfo?.driverGuid ?: ""),
      "package_id" to (passengerViewModel.passengerOrderDetailValue?.packageId ?: ""),
      "passenger_user_new_id" to (DBAccessor.getInstance()?.userDBAccessor?.userNewId ?: ""),
      "passenger_order_id" to passengerViewModel.passengerOrderGuid
    )
    val dialog = HitchPaxWaitDriverArrivedStartPlaceDialog.newInstance()
    dialog.onConfirm = {
      HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM, ubtParam)
    }
    dialog.setOnDismissListener {
      HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM, ubtParam)
    }
    dialog.show(fm)
    // The page event is tracked after show, on every call; this method has no guard against
    // repeats.
    HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_PASSENGER_NOT_TO_CONFIRM, ubtParam)
  }

  /**
   * Opens the editable evaluation dialog only while the order has no comment, with score
   * preselected (0 from the comment entries, 1 to 5 from the stars). If a comment exists, a click
   * does nothing here.
   */
  fun gotoEvaluate(score: Int) {
    if (passengerViewModel.passengerOrderDetailValue?.comment == null) {
      val dialog = EvaluateDialog(1, EvaluateType.EDIT, context)
      dialog.show(score) { starCount, type, tagsList, content ->
        lifecycleScope.launch {
          // The dialog closes whatever the result; a success shows the thanks dialog and refreshes
          // the detail.
          submitEvaluate(type, starCount, content, tagsList, dialog)
        }
      }
    }
  }

  /**
   * Shows the saved comment read-only, with score 0, no tags and empty text as defaults for the
   * missing parts.
   */
  fun showReadOnlyEvaluate() {
    passengerViewModel.passengerOrderDetailValue?.let { detail ->
      val tags = ArrayList<String>()
      detail.comment?.commentTags?.forEach { tags.add(it.content) }
      val dialog = EvaluateDialog(1, EvaluateType.READ, context)
      dialog.show(detail.comment?.commentScore ?: 0, tags, detail.comment?.commentContent ?: "")
    }
  }

  /**
   * Registers all observers and click flows once. Several observers watch passengerOrderDetail,
   * and each runs on every new detail, so they must stay independent of one another's order.
   */
  override fun onCreate(owner: LifecycleOwner) {
    super.onCreate(owner)

    // Rich text for the title uses the server's color and size with style 1, while the subtitle
    // keeps the default style.
    passengerViewModel.passengerDetailTitle.observe(this, Observer { titleInfo ->
      titleInfo?.mainTitle?.let {
        ui.findViewById<TextView>(R.id.tvTitle).text = RichText.build(it.map { content ->
          RichText.Content(content.text, content.color, DeviceUtil.dp2px(context, content.fontSize), style = 1)
        })
      }
      titleInfo?.subTitle?.let {
        ui.findViewById<TextView>(R.id.tvSubTitle).text = RichText.build(it.map { content ->
          RichText.Content(content.text, content.color, DeviceUtil.dp2px(context, content.fontSize))
        })
      }
    })

    // The free-order icon is touched only when freeAmount is above 0: the city switch decides
    // visible or invisible. With no free amount the icon keeps its current state.
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      it?.priceInfo?.freeAmount?.takeIf { freeAmount -> freeAmount > 0 }?.run {
        if (it.freeOrderCitySwitch == true) {
          ui.findViewById<ImageView?>(R.id.ivFreeOrderFinish)?.visible()
        } else {
          ui.findViewById<ImageView?>(R.id.ivFreeOrderFinish)?.invisible()
        }
      }
    })

    // 没有多单任务时立即刷新大众评审
    passengerViewModel.multitaskingLayoutCompleted.observe(this, Observer {
      // Only an explicit false triggers the query; null or true waits for the detail observer
      // below.
      if (it == false) {
        Logger.d(TAG, "无多单任务 立即刷新大众评审---${passengerViewModel.passengerOrderDetail.value?.status}")
        initPublicReviewView(passengerViewModel.passengerOrderDetail.value?.status)
      }
    })

    // A null detail maps to true because null != 0, so the shadow container and spacer show until
    // a status 0 arrives.
    passengerViewModel.passengerOrderDetail.map {
      return@map it?.status != 0
    }.observe(this, Observer {
      if (it == true) {
        ui.findViewById<ShadowLinearLayout>(R.id.shadowContainer).visible()
        ui.findViewById<Space>(R.id.space).visible()
      } else {
        ui.findViewById<ShadowLinearLayout>(R.id.shadowContainer).gone()
        ui.findViewById<Space>(R.id.space).gone()
      }
      passengerViewModel.layoutChanged.value = true
    })

    // Each new detail queries the public review again, and the layout is marked changed only when
    // the query says to show it.
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      initPublicReviewView(it?.status) {
        passengerViewModel.layoutChanged.value = true
      }
    })

    // 非已上车、已完成状态不展示评价入口
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      // A null detail also hides both comment entries. This observer only hides them; the comment
      // observer below decides which one to show.
      if (it?.status != 50 && it?.status != 60) {
        ui.findViewById<LinearLayout>(R.id.llSmallComment).gone()
        ui.findViewById<View>(R.id.flCommentCard).gone()
        passengerViewModel.layoutChanged.value = true
      }
    })

    // 已上车时每个订单只自动打开一次安全中心
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      // The preference flag is written right after the dialog opens, so a later status 50 detail
      // for the same order does not open it again.
      if (it?.status == 50 && !HitchSp.getDataSp().getPassengerSafeDialogPop(it.orderGuid)) {
        showSecurityCenter()
        HitchSp.getDataSp().setPassengerSafeDialogPop(it.orderGuid, true)
      }
    })

    // The comment is derived separately so the comment card and stars update from the same source.
    val evaluateLiveData = passengerViewModel.passengerOrderDetail.map {
      return@map it?.comment
    }

    evaluateLiveData.observe(this, Observer {
      ui.findViewById<TextView>(R.id.tvComment).run {
        if (it == null) {
          text = context.getString(R.string.hitch_passenger_comment_tips)
          ui.findViewById<TextView>(R.id.tvCommentDetail).gone()
        } else {
          // With a comment, the title comes from its score, defaulting to 1, and the large card
          // replaces the small entry.
          text = TagCacheMgr.getScoreTitle(context, it.commentScore ?: 1)
          ui.findViewById<TextView>(R.id.tvCommentDetail).visible()
          ui.findViewById<View>(R.id.flCommentCard).visible()
          ui.findViewById<LinearLayout>(R.id.llSmallComment).gone()
        }
      }

      // Stars use the comment score or 0, so with no comment nothing is filled.
      updateRatingStars(it?.commentScore ?: 0)
    })

    // 评价
    ui.findViewById<LinearLayout>(R.id.llSmallComment).click()
      .onEach {
        // The small entry has no score, so the event records the literal string "null" with click
        // type 1.
        gotoEvaluate(0)
        val commentScore = ubtViewModel.buildUbtParams()
        commentScore["comment_score"] = "null"
        commentScore["click_type"] = "1"
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT.putAllBusinessInfo(commentScore)
          ?.let { HiUBT.getInstance().track(it) }
      }
      .launchIn(lifecycleScope)

    //查看评价
    ui.findViewById<TextView>(R.id.tvCommentDetail).click()
      .onEach {
        showReadOnlyEvaluate()
        // A score of 0 or below is logged as the string "null", e.g. score 0 gives "null" and
        // score 4 gives "4"; click type 3.
        val count =
          (passengerViewModel.passengerOrderDetail.value?.comment?.commentScore ?: 0).takeIf { score -> score > 0 }
        val commentCount = count?.toString() ?: "null"
        val commentScore = ubtViewModel.buildUbtParams()
        commentScore["comment_score"] = commentCount
        commentScore["click_type"] = "3"
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT.putAllBusinessInfo(commentScore)
          ?.let { HiUBT.getInstance().track(it) }
      }
      .launchIn(lifecycleScope)

    ui.findViewById<View>(R.id.flCommentCard).click()
      .onEach {
        // The comment card click behaves like the small entry but logs click type 4.
        gotoEvaluate(0)
        val commentScore = ubtViewModel.buildUbtParams()
        commentScore["comment_score"] = "null"
        commentScore["click_type"] = "4"
        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT.putAllBusinessInfo(commentScore)
          ?.let { HiUBT.getInstance().track(it) }
      }.launchIn(lifecycleScope)


    // 评星，星星的 tag 为对应分数
    (
      listOf<ImageView>(
        ui.findViewById(R.id.ivStarOne),
        ui.findViewById(R.id.ivStarTwo),
        ui.findViewById(R.id.ivStarThree),
        ui.findViewById(R.id.ivStarFour),
        ui.findViewById(R.id.ivStarFive)
      )
      )
      .forEach {
        // Each star's tag must be an integer string such as "3", because toInt throws on anything
        // else; the parsed value becomes the preselected score with click type 2.
        it.click().onEach { imageView ->
          val score = imageView.tag.toString().toInt()
          gotoEvaluate(score)
          val ubtParams = ubtViewModel.buildUbtParams()
          ubtParams["comment_score"] = score.toString()
          ubtParams["click_type"] = "2"
          DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_COMMENT.putAllBusinessInfo(ubtParams)
            ?.let { HiUBT.getInstance().track(it) }
        }.launchIn(lifecycleScope)
      }

    // 已完成时隐藏操作栏
    passengerViewModel.passengerOrderDetail.map {
      return@map it?.status
    }.observe(this, Observer {
      // Only status 60 hides the console; a null status keeps it visible.
      if (it != 60) {
        ui.findViewById<ShadowLinearLayout>(R.id.flConsole).visible()
      } else {
        ui.findViewById<ShadowLinearLayout>(R.id.flConsole).gone()
      }
      passengerViewModel.layoutChanged.value = true
    })

    // Sets the main button's text and background by status. Statuses without a branch, such as 60,
    // leave the button as it was.
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      val detail = it ?: return@Observer
      // In status 30, a package or pool order whose boarding countdown is null or negative gets
      // the grey background and the waiting text, e.g. -5 or null is grey while 0 is enabled. The
      // click filter below uses the same test.
      when (detail.status) {
        30 -> {
          ui.findViewById<TextView>(R.id.tvMain).text = detail.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
          // 拼车订单在车主到达前不可确认上车
          if ((detail.validPackageOrder == true || detail.poolFlowPage == true) &&
            (detail.promptPaxOnBoardingCD == null || (detail.promptPaxOnBoardingCD ?: -1) < 0)
          ) {
            ui.findViewById<TextView?>(R.id.tvMain)?.setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_bcc4cc)
            ui.findViewById<TextView?>(R.id.tvMain)?.text = "车主到达后，可确认上车"
          } else {
            ui.findViewById<TextView?>(R.id.tvMain)?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
            ui.findViewById<TextView>(R.id.tvMain).text = detail.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
          }
        }
        // 已上车开启免费保险
        40 -> {
          ui.findViewById<TextView>(R.id.tvMain).text = detail.buttons?.getOrNull(0)?.text ?: "我已上车，开启免费保险"
          ui.findViewById<TextView?>(R.id.tvMain)?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
        }
        // 已上车确认到达目的地
        50 -> {
          ui.findViewById<TextView>(R.id.tvMain).text = detail.buttons?.getOrNull(0)?.text ?: "确认到达目的地"
          ui.findViewById<TextView?>(R.id.tvMain)?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
        }
        // 已取消
        -1 -> {
          ui.findViewById<TextView?>(R.id.tvMain)?.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
          val detailInfo = passengerViewModel.passengerOrderDetailValue ?: return@Observer
          // The pay-promise text appears only when the cancel type is 4 or 15 and the blame amount
          // in fen is above 0.
          val cancelType = resolvePassengerCancelType(detailInfo)
          val isCallDialog = cancelType == OrderCancelType.CANCEL_TYPE_4 || cancelType == OrderCancelType.CANCEL_TYPE_15
          val blameFee = detailInfo.priceInfo?.blameAmount ?: 0
          // 需要赔付才展示赔付按钮
          if (blameFee > 0 && isCallDialog) {
            ui.findViewById<TextView>(R.id.tvMain).text =
              context.getString(R.string.hitch_confirm_to_pay_promise, detailInfo.priceInfo?.blameAmount?.formatFenToYuan() ?: "")
          } else {
            // An empty or null autoPreOrderGuid means the recreate text; otherwise the view-order
            // text. The click handler for -1 dispatches on these exact strings.
            val isRecreate = detailInfo.autoPreOrderGuid.isNullOrEmpty()
            val mainView = ui.findViewById<TextView>(R.id.tvMain)
            if (isRecreate) {
              // 重新发单
              mainView.text = context.getString(R.string.hitch_passenger_re_create_order)
              DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_RECREATE
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
            } else {
              // 查看详情
              mainView.text = context.getString(R.string.hitch_passenger_view_order)
              DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_RETURN_DETAIL
                .putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
            }
          }
        }
      }
    })

    // Click handling is bound again on each status emission, independent of the text observer
    // above.
    val btnVisible = passengerViewModel.passengerOrderDetail.map {
      it?.status
    }
    btnVisible.observe(this, Observer {
      when (it) {
        // 待上车、进行中：确认上车
        30, 40 -> {
          // The click is tracked before the filter, so clicks blocked while waiting for the driver
          // are still logged.
          ui.findViewById<TextView>(R.id.tvMain)
            .click()
            .onEach {
              DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_ONBOARD_MAIN.putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
            }
            .filter {
              // The same waiting test as the text observer, except a null countdown defaults to -1
              // here; a waiting click opens the wait dialog and stops there.
              val detail = passengerViewModel.passengerOrderDetailValue
              val waitDriverArrived = detail?.status == 30 &&
                (detail.validPackageOrder == true || detail.poolFlowPage == true) &&
                (detail.promptPaxOnBoardingCD ?: -1) < 0
              if (waitDriverArrived) {
                showWaitDriverArrivedStartPlaceDialog()
              }
              !waitDriverArrived
            }
            .flatMapConcat {
              // Otherwise a pre-check with the current location runs, and only a successful
              // response with data opens the confirm dialog.
              passengerViewModel.preGetOnCar(
                passengerViewModel.passengerOrderGuid,
                LocationManager.getInstance().curLatLng.longitude.toString(),
                LocationManager.getInstance().curLatLng.latitude.toString())
            }
            .filter { it.status == Resource.Status.SUCCESS && it.data != null }
            .onEach { showConfirmOnCarDialog(it.data) }
            .launchIn(lifecycleScope)
        }
        // 已上车
        50 -> {
          // In status 50 the main button pays the highway fee.
          ui.findViewById<TextView>(R.id.tvMain).click().onEach {
            payHighwayFee()
          }.launchIn(lifecycleScope)
        }
        // 已取消
        -1 -> {
          // The cancelled branch chooses an action by the button's current text, which must match
          // the text observer's output exactly.
          ui.findViewById<TextView>(R.id.tvMain)
            .click()
            .onEach { btnTitle ->
              when ((btnTitle as TextView).text.toString()) {
                // This string is rebuilt with the current blame amount, so it matches only while
                // that amount equals the one used to set the text.
                context.getString(
                  R.string.hitch_confirm_to_pay_promise,
                  passengerViewModel.passengerOrderDetailValue?.priceInfo?.blameAmount?.formatFenToYuan() ?: ""
                ) ->
                  payBlameFee()
                // The view-order text matches neither branch, so its click does nothing here.
                context.getString(R.string.hitch_passenger_re_create_order) ->
                  republishOrder()
              }
            }
            .launchIn(lifecycleScope)
        }
      }
    })

    // 安全中心入口显隐
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      // The security center entry shows for statuses 30, 40, 50 and 60 and is hidden for every
      // other status and for null.
      when (it?.status) {
        30, 40, 50, 60 -> ui.findViewById<TextView?>(R.id.tvSecurityCenter)?.visible()
        else -> ui.findViewById<TextView?>(R.id.tvSecurityCenter)?.gone()
      }
    })

    // 收到拼车订单推送时，按需弹出免确认上车弹窗
    HitchTcp.passengerPackageOrder().onEach {
      // On each package order push, the auto dialog opens if the order is a package or pool order,
      // its status 40 or 30 has not prompted in memory, and the persisted key for that order and
      // status is still false.
      passengerViewModel.passengerOrderDetailValue?.let { detail ->
        if ((detail.validPackageOrder == true || detail.poolFlowPage == true) &&
          (detail.status == 40 && !status40Shown || detail.status == 30 && !status30Shown) &&
          !HitchSPConfig.getSpHandle(context)
            .getBoolean(HitchSPConfig.passengerPoolRemindGetOnCarKey() + "_${detail.orderGuid}_${detail.status}", false)
        ) {
          showPackagePassengerAutoDialog(detail)
        }
      }
    }.launchIn(lifecycleScope)

    // 拼车订单倒计时结束后弹出免确认上车弹窗
    passengerViewModel.passengerOrderDetail.observe(this, Observer {
      val detail = it ?: return@Observer
      if ((detail.validPackageOrder == true || detail.poolFlowPage == true) &&
        (detail.status == 40 && !status40Shown || detail.status == 30 && !status30Shown)
      ) {
        // A null countdown defaults to 1, so it never prompts; only 0 or below does, e.g. 0 opens
        // the dialog and 3 waits for a later detail.
        val countDown = detail.promptPaxOnBoardingCD ?: 1
        if (countDown <= 0 && !HitchSPConfig.getSpHandle(context)
            .getBoolean(HitchSPConfig.passengerPoolRemindGetOnCarKey() + "_${detail.orderGuid}_${detail.status}", false)
        ) {
          showPackagePassengerAutoDialog(detail)
        }
      }
    })
  }

  companion object {
    /**
     * Tag for the Logger calls in this card.
     */
    private const val TAG = "feat_passenger_order_uiue"
  }
}

/** The page that holds the card, for the card's extracted click handlers and observers. */
internal fun hostActivityOf(card: OrderDetailMainCard): AppCompatActivity = card.hostActivity

/**
 * Gives extracted handlers the card's activity property, which the fee payments use for loading,
 * toasts, checkout and the finishing check.
 */
internal fun activityOf(card: OrderDetailMainCard): AppCompatActivity = card.activity

/**
 * Exposes the internal tracking view model; the first access through this helper creates it with
 * the card as owner.
 */
internal fun ubtViewModelOf(card: OrderDetailMainCard): OrderDetailUbtViewModel = card.ubtViewModel

/** Queries and shows the public review for [status]; [callback] runs once it is shown. */
internal fun showPublicReviewFor(card: OrderDetailMainCard, status: Int?, callback: (() -> Unit)? = null) =
  card.initPublicReviewView(status, callback)
