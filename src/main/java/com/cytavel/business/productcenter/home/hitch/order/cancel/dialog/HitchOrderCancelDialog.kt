/*
 * Shows a modal dialog telling a rider that a hitch order was cancelled, filled from an
 * OrderCancelDialogEntity, and sends tracking events for what it shows and what is tapped. The
 * constructor inflates the layout, caches its views and builds the dialog. bindData stores the
 * entity, renders it and wires the buttons, and show then opens the dialog. Call bindData before
 * show: show only sends its exposure event when an entity is stored. Rendering already sends the
 * button and detail exposure events while bindData runs, even if show is never called. Each event
 * is sent only for businessType 1 with a ubtSource of 1, 2 or 3.
 */
package com.cytavel.business.productcenter.home.hitch.order.cancel.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.visible
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.business.productcenter.util.setCancelScore
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.utils.isEmptyString
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.viewkit.util.hide

/**
 * Wraps an EasyBikeDialog. The dialog is built once, so one instance shows one cancelled order,
 * and bindData may be called again to re-render.
 */
class HitchOrderCancelDialog(
  val context: Context
) {

    private lateinit var rootLayout: LinearLayout
    private lateinit var title: TextView
    private lateinit var reason: TextView
    private lateinit var blameCancelInfo: TextView
    private lateinit var startAddress: TextView
    private lateinit var endAddress: TextView
    private lateinit var confirm: TextView
    private lateinit var closeIcon: IconFontTextView
    private lateinit var enterDetail: TextView
    private lateinit var avatar: ImageView
    private lateinit var subTitle: TextView
    private lateinit var reasonTip: TextView
    private lateinit var tripName: TextView
    private lateinit var timeAndCount: TextView
    private lateinit var score: TextView
    private lateinit var name: TextView
    private lateinit var cancelPersonInfo: LinearLayout
    private lateinit var space: Space
    private lateinit var breakPromiseCard: MagicBannerView

    private var entity: OrderCancelDialogEntity? = null

    /**
     * The lazy delegate defers createScope until scope is first read.
     */
    private val scope by lazy {
        createScope()
    }

    /**
     * Assigned once in init, after bindViews, so renderDetail and show can rely on it.
     */
    private var dialog: EasyBikeDialog

    init {
        // Inflated with a null parent, so the layout's root params do not apply and the width
        // comes from setWidthRatio below.
        val view = View.inflate(context, R.layout.ug_hp_hitch_dialog_order_cancel, null)
        // Must run before any lateinit view is read. It runs here because bindData and
        // renderDetail use the views without checks.
        bindViews(view)
        // Starts non-cancelable with outside taps ignored. renderDetail may later turn outside
        // taps on through showCloseBtn.
        dialog = EasyBikeDialog.Builder(context).run {
            setContentView(view)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setWidthRatio(0.8f)
            create()
        }
    }

    /** Business info attached to every tracking event of this dialog. */
    private fun buildBusinessInfo(): HashMap<String, String> {
        // Missing entity or ids become empty strings, so the map always holds all three keys.
        // pass_journey_status is the fixed "-1".
        val orderGuid = entity?.orderGuid ?: ""
        val driverOrderGuid = entity?.driverOrderDetail?.driverJourneyGuid ?: ""
        return hashMapOf(
            "pass_journey_guid" to orderGuid,
            "driv_journey_guid" to driverOrderGuid,
            "pass_journey_status" to "-1"
        )
    }

    /**
     * A null data leaves the previous entity and views untouched but still rewires the listeners.
     * Returns this so show can be chained.
     */
    fun bindData(
      data: OrderCancelDialogEntity?,
      confirmCallback: (dialog: HitchOrderCancelDialog) -> Unit,
      detailCallback: (dialog: HitchOrderCancelDialog) -> Unit,
      closeButtonCallback: (dialog: HitchOrderCancelDialog) -> Unit,
    ): HitchOrderCancelDialog {
        data?.let {
            this.entity = data

            // Runs after entity is assigned, because renderDetail's tracking reads entity and not
            // the detail argument.
            renderDetail(it)
        }

        // The confirm and detail callbacks do not dismiss the dialog, so the caller must call
        // dismissDialog if it should close.
        confirm.setOnClickListener {
            confirmCallback.invoke(this)
        }
        enterDetail.setOnClickListener {
            detailCallback.invoke(this)
        }
        closeIcon.setOnClickListener {
            // The callback runs before the dismissal, so a dismiss listener fires after
            // closeButtonCallback.
            closeButtonCallback.invoke(this)
            dismissDialog()
        }

        // ubtSource: 1 app home, 2 passenger home page, 3 passenger journey detail page
        rootLayout.setOnClickListener {
            // A tap anywhere on the root layout is tracked but has no other effect. A ubtSource
            // outside 1–3 maps to null, and nothing is sent.
            if (entity?.businessType == 1) {
                when (entity?.ubtSource) {
                    1 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW
                    2 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE
                    3 -> CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE
                    else -> null
                }?.putAllBusinessInfo(buildBusinessInfo())?.let {
                    HiUBT.getInstance().track(it)
                }
            }
        }

        return this
    }

    fun setDismissListener(dismissListener:  (dialog: HitchOrderCancelDialog) -> Unit) {
        // Replaces any earlier dismiss listener. It fires on every dismissal, including the one
        // from the close button.
        dialog.setOnDismissListener {
            dismissListener.invoke(this)
        }
    }

    fun show() {
        // The guard keeps a second show call from logging a duplicate exposure event while the
        // dialog is already open.
        if (!dialog.isShowing) {
            dialog.show()
            if (entity?.businessType == 1) {
                entity?.let {
                    when (entity?.ubtSource) {
                        1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW
                        2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE
                        3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE
                        else -> null
                    }?.putAllBusinessInfo(buildBusinessInfo())?.let {
                        HiUBT.getInstance().track(it)
                    }
                }
            }
        }
    }

    fun dismissDialog() {
        // An exception thrown by dismiss is printed and swallowed, so callers can call this at any
        // time.
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindViews(viewGroup: View) {
        // Each cast throws if the layout's view type for that id changes.
        rootLayout = viewGroup.findViewById<View>(R.id.llRoot) as LinearLayout
        title = viewGroup.findViewById<View>(R.id.tvTitle) as TextView
        reason = viewGroup.findViewById<View>(R.id.tvReason) as TextView
        blameCancelInfo = viewGroup.findViewById<View>(R.id.tv_blame_cancel_info) as TextView
        startAddress = viewGroup.findViewById<View>(R.id.tvStartAddress) as TextView
        endAddress = viewGroup.findViewById<View>(R.id.tvEndAddress) as TextView
        confirm = viewGroup.findViewById<View>(R.id.tvConfirm) as TextView

        avatar = viewGroup.findViewById<View>(R.id.ivAvatar) as ImageView
        closeIcon = viewGroup.findViewById<View>(R.id.ivClose) as IconFontTextView
        enterDetail = viewGroup.findViewById<View>(R.id.tvEnterDetail) as TextView

        subTitle = viewGroup.findViewById<View>(R.id.tvSubTitle) as TextView
        reasonTip = viewGroup.findViewById<View>(R.id.tvReasonTip) as TextView
        tripName = viewGroup.findViewById<View>(R.id.tvTripName) as TextView
        timeAndCount = viewGroup.findViewById<View>(R.id.tvTimeAndCount) as TextView
        score = viewGroup.findViewById<View>(R.id.tvScore) as TextView
        name = viewGroup.findViewById<View>(R.id.tvName) as TextView
        cancelPersonInfo = viewGroup.findViewById<View>(R.id.llCancelPersonInfo) as LinearLayout
        space = viewGroup.findViewById<View>(R.id.space) as Space
        breakPromiseCard = viewGroup.findViewById<View>(R.id.mbvBreakPromiseCard) as MagicBannerView
    }

    @SuppressLint("ResourceType")
    private fun renderDetail(detail: OrderCancelDialogEntity) {
        title.text = detail.title
        tripName.text = detail.tripName
        name.text = detail.cancelPersonName
        // The close icon and closing by outside tap go together: both are on, or both are off.
        if (detail.showCloseBtn) {
            closeIcon.visible()
            dialog.setCanceledOnTouchOutside(true)
        } else {
            closeIcon.gone()
            dialog.setCanceledOnTouchOutside(false)
        }
        // Without past orders (orderTimes ≤ 0) no score is shown.
        if (detail.orderTimes > 0) {
            score.visible()
            score.setCancelScore(detail.cancelPersonScore, withPostfix = false, leftAlign = true, rightMargin = R.dimen.padding_2)
        } else {
            score.gone()
        }

        // Missing time or passenger count become empty strings, so the format never prints "null".
        timeAndCount.text = context.getString(
            R.string.hitch_two_string_with_blank,
            detail.orderTime ?: "",
            detail.passengerCount ?: ""
        )

        // Whether start and end lie in different cities decides how the addresses are shown
        val isDifferentCity = detail.startAddress?.cityCode != detail.endAddress?.cityCode
        startAddress.setCityAddress(isDifferentCity, detail.startAddress?.cityName, detail.startAddress?.shortAddr ?: "")
        endAddress.setCityAddress(isDifferentCity, detail.endAddress?.cityName, detail.endAddress?.shortAddr ?: "")

        avatar.loadAvatar(
            detail.cancelPersonAvatar ?: "",
            detail.cancelPersonAvatarIndex,
            R.drawable.ug_hp_hitch_ic_cancel_dialog_default_icon,
        )
        cancelPersonInfo.setVisible(detail.showCancelPersonInfo)

        reason.text = context.getString(
            R.string.hitch_two_string_with_blank,
            detail.cancelTime ?: "",
            detail.cancelReason ?: ""
        )
        // The value is read as non-null here, and a non-empty guid marks an automatically created
        // journey. It drives the subtitle, the break-promise title and the confirm button text.
        val hasAutoJourney = detail.sysAutoJourneyGuid.isNotEmpty()
        //只有正常匹配才存在取消订单后提示文案，注册未成功时不存在
        reasonTip.setVisible(!detail.cancelReasonTip.isNullOrEmpty() && detail.hasMatched && !detail.registerFailCancel)
        reasonTip.text = detail.cancelReasonTip

        // 0 means no blame negotiation. Status 9 shows the agree text to businessType 1 and the
        // sponsor text to others, and status 10 swaps them. For example, status 10 with
        // businessType 1 shows the sponsor subtitle. Any other non-zero status shows
        // blameCancelInfo with its text left unchanged.
        if (detail.cancelNegotiableStatus != 0) {
            blameCancelInfo.setVisible(true)
            if (detail.cancelNegotiableStatus == 9) {
                if (detail.businessType == 1) {
                    blameCancelInfo.text = context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                } else {
                    blameCancelInfo.text = context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                }
            } else if (detail.cancelNegotiableStatus == 10) {
                if (detail.businessType == 1) {
                    blameCancelInfo.text = context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                } else {
                    blameCancelInfo.text = context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                }
            }
        } else {
            // Reached only at status 0, so with a negotiation status the subtitle keeps whatever
            // visibility it already had.
            subTitle.setVisible(hasAutoJourney && detail.businessType == 1)
            subTitle.text = context.getString(R.string.hitch_order_cancel_dialog_passenger_subtitle)
        }

        // A null breakPromiseDslInfo counts as invalid.
        val hasBreakPromiseInfo = detail.breakPromiseDslInfo?.isValid ?: false
        if (hasBreakPromiseInfo) {
            // Valid break-promise data replaces the subtitle, reason and blame lines with the card
            // and a new title. This runs after those lines are set, so it overrides them.
            subTitle.gone()
            reason.gone()
            blameCancelInfo.gone()
            val titleResId =
              if (detail.sysAutoJourneyGuid.isEmptyString()) {
                  R.string.hitch_order_cancel_dialog_passenger_break_promise_title
              } else {
                  R.string.hitch_order_has_been_canceled
              }
            title.text = context.getString(titleResId)

            // Show the break-promise card, or hide it when its data is not valid
            val breakPromiseDslInfo = detail.breakPromiseDslInfo
            if (breakPromiseDslInfo != null && breakPromiseDslInfo.isValid) {
                breakPromiseCard.loadBanner(breakPromiseDslInfo.toMagicInfo(), null, object : OnBannerLoadStateListener {})
                // Registers an empty handler for calls from the banner's cube.
                breakPromiseCard.setOnBannerCubeCallNativeListener { _, _ -> }
            } else {
                breakPromiseCard.hide()
            }
        }

        // The order of checks is fixed. A failed registration wins first, then an auto journey,
        // then pooling. For example, registerFailCancel true with an auto journey still gives the
        // check-order text and no invite tracking.
        val finalBtnText =
            if (detail.registerFailCancel) {
                // Hiding the detail entry here also stops the detail exposure event at the end of
                // this method.
                enterDetail.gone()
                space.gone()
                context.getString(R.string.hitch_passenger_check_order)
            } else if (hasAutoJourney) {
                if (detail.businessType == 2) {
                    context.getString(R.string.hitch_cancel_driver_button)
                } else {
                    // Tracked when the button text is chosen during bindData, not when the dialog
                    // is shown.
                    when (entity?.ubtSource) {
                        1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW
                        2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE
                        3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE
                        else -> null
                    }?.putAllBusinessInfo(buildBusinessInfo())?.let {
                        HiUBT.getInstance().track(it)
                    }
                    context.getString(R.string.hitch_cancel_passenger_button)
                }
            } else {
                // Drivers with pooling enabled get the driver button text and send no recreate
                // event.
                if (detail.driverEnablePooling) {
                    context.getString(R.string.hitch_cancel_driver_button)
                } else {
                    if (detail.businessType == 1) {
                        when (entity?.ubtSource) {
                            1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW
                            2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE
                            3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE
                            else -> null
                        }?.putAllBusinessInfo(buildBusinessInfo())?.let {
                            HiUBT.getInstance().track(it)
                        }
                    }

                    context.getString(R.string.hitch_republish)
                }
            }
        confirm.text = finalBtnText

        // The check depends on the visibility set above, so it has to stay after the button logic.
        // With registerFailCancel the detail entry is hidden, and no event is sent.
        if (enterDetail.visibility == View.VISIBLE && detail.businessType == 1) {
            when (entity?.ubtSource) {
                1 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW
                2 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE
                3 -> CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE
                else -> null
            }?.putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
        }
    }
}
