/*
 * Shows a non-cancelable card telling the user that an order was cancelled, fills it from an
 * OrderCancelDialogEntity and sends exposure and click tracking events chosen by the entity's
 * ubtSource. The constructor inflates the layout, looks up every view and wraps the root in a
 * dialog at 80% of the width. bind then stores the entity, fills the views through setUpViews and
 * wires the confirm, detail, close and root click handlers. bind must run before show, because
 * show's exposure event and buildBusinessParams both read the stored entity and give empty guids
 * until one is stored. The nested Builder maps a two-listener API onto bind.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hiubt.HiUBT
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.magicbanner.MagicBannerView
import com.cytavel.vehicle.ui.magicbanner.OnBannerLoadStateListener
import com.cytavel.vehicle.ui.magicbanner.magiclistener.OnBannerCubeCallNativeListener
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class HitchOrderCancelDialog(var context: Context) {

    private val scope: CoroutineScope by lazy { MainScope() }
    /**
     * Assigned once in init after initViews, so every lateinit view already exists before any
     * caller can reach bind or show.
     */
    private val dialog: EasyBikeDialog

    // 订单信息
    private var cancelEntity: OrderCancelDialogEntity? = null
    private lateinit var rootLayout: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var reasonView: TextView
    private lateinit var reasonTipView: TextView
    private lateinit var blameCancelInfoView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var tripNameView: TextView
    private lateinit var startAddressView: TextView
    private lateinit var endAddressView: TextView
    private lateinit var timeAndCountView: TextView
    private lateinit var scoreView: TextView
    private lateinit var nameView: TextView
    private lateinit var starView: ImageView
    private lateinit var closeIcon: IconFontTextView

    private lateinit var confirmView: TextView
    private lateinit var enterDetailView: TextView
    private lateinit var spaceView: Space

    private lateinit var breakPromiseBanner: MagicBannerView
    private lateinit var cancelPersonInfoLayout: LinearLayout

    /**
     * The back key and taps outside cannot close this dialog, so it closes only through dismiss,
     * here or from a caller's callback.
     */
    init {
        val rootView = View.inflate(context, R.layout.hitch_dialog_order_cancel, null)
        initViews(rootView)
        dialog = EasyBikeDialog.Builder(context).apply {
            setView(rootView)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setWidthRatio(0.8f)
        }.create()
    }

    /**
     * Must run before anything touches a view: each lateinit field below is set only here, and
     * reading one earlier throws.
     */
    private fun initViews(rootView: View) {
        rootLayout = rootView.findViewById(R.id.llRoot)
        titleView = rootView.findViewById(R.id.tvTitle)
        reasonView = rootView.findViewById(R.id.tvReason)
        blameCancelInfoView = rootView.findViewById(R.id.tv_blame_cancel_info)
        startAddressView = rootView.findViewById(R.id.tvStartAddress)
        endAddressView = rootView.findViewById(R.id.tvEndAddress)
        confirmView = rootView.findViewById(R.id.tvConfirm)
        avatarView = rootView.findViewById(R.id.ivAvatar)
        closeIcon = rootView.findViewById(R.id.ivClose)
        enterDetailView = rootView.findViewById(R.id.tvEnterDetail)
        subTitleView = rootView.findViewById(R.id.tvSubTitle)
        reasonTipView = rootView.findViewById(R.id.tvReasonTip)
        tripNameView = rootView.findViewById(R.id.tvTripName)
        timeAndCountView = rootView.findViewById(R.id.tvTimeAndCount)
        scoreView = rootView.findViewById(R.id.tvScore)
        nameView = rootView.findViewById(R.id.tvName)
        cancelPersonInfoLayout = rootView.findViewById(R.id.llCancelPersonInfo)
        starView = rootView.findViewById(R.id.ivStar)
        spaceView = rootView.findViewById(R.id.space)
        breakPromiseBanner = rootView.findViewById(R.id.mbvBreakPromiseCard)
    }

    /**
     * Writes every view from one entity. Several steps depend on order: bind stores cancelEntity
     * first so the ubtSource checks here can see it, and the detail exposure at the end reads the
     * visibility that the confirm-label step may just have changed.
     */
    private fun setUpViews(dialogEntity: OrderCancelDialogEntity) {
        titleView.text = dialogEntity.title
        tripNameView.text = dialogEntity.tripName
        nameView.text = dialogEntity.cancelPersonName

        // The rating is shown only for a positive order count; with orderTimes 0 the star and
        // score are both gone and the score text is left unchanged.
        if (dialogEntity.orderTimes > 0) {
            starView.makeVisible()
            scoreView.makeVisible()
            scoreView.text = dialogEntity.cancelPersonScore
        } else {
            starView.makeGone()
            scoreView.makeGone()
        }

        // Null parts become empty strings, so a missing passengerCount still gives the time
        // followed by the template's blank instead of the text null.
        timeAndCountView.text = context.getString(
            R.string.hitch_two_string_with_blank,
            dialogEntity.orderTime ?: "",
            dialogEntity.passengerCount ?: ""
        )

        // Two null addresses compare equal here (null != null is false), so they count as the same
        // city. Start cityCode A and end cityCode B gives true, and both rows are given their city
        // names.
        val isDifferentCity = dialogEntity.startAddress?.cityCode != dialogEntity.endAddress?.cityCode
        startAddressView.setCityAddress(isDifferentCity, dialogEntity.startAddress?.cityName,
            dialogEntity.startAddress?.shortAddr ?: "")
        endAddressView.setCityAddress(isDifferentCity, dialogEntity.endAddress?.cityName,
            dialogEntity.endAddress?.shortAddr ?: "")

        avatarView.loadAvatar(
            dialogEntity.cancelPersonAvatar ?: "",
            dialogEntity.cancelPersonAvatarIndex,
            R.drawable.hitch_ic_cancel_dialog_default_icon
        )

        cancelPersonInfoLayout.setVisibleOrGone(dialogEntity.showCancelPersonInfo)

        reasonView.text = context.getString(
            R.string.hitch_two_string_with_blank,
            dialogEntity.cancelTime ?: "",
            dialogEntity.cancelReason ?: ""
        )

        // A non-empty sysAutoJourneyGuid marks the order as pooling; this flag later picks both
        // the subtitle and the confirm button label.
        val isPooling = dialogEntity.sysAutoJourneyGuid.isNotEmpty()

        // 司机取消给出原因提示
        reasonTipView.setVisibleOrGone(!dialogEntity.cancelReasonTip.isNullOrEmpty()
                && dialogEntity.hasMatched && !dialogEntity.registerFailCancel)
        // The text is set even when the view is gone, so it is current if the view is shown again.
        reasonTipView.text = dialogEntity.cancelReasonTip

        // 协商取消时按业务类型展示责任说明
        if (dialogEntity.cancelNegotiableStatus != 0) {
            blameCancelInfoView.setVisibleOrGone(true)
            if (dialogEntity.cancelNegotiableStatus == 9) {
                blameCancelInfoView.text = if (dialogEntity.businessType == 1) {
                    context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                } else {
                    context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                }
            } else if (dialogEntity.cancelNegotiableStatus == 10) {
                blameCancelInfoView.text = if (dialogEntity.businessType == 1) {
                    context.getString(R.string.hitch_order_cancel_dialog_sponsor_blame_subtitle)
                } else {
                    context.getString(R.string.hitch_order_cancel_dialog_agree_blame_subtitle)
                }
            }
        } else {
            // The passenger subtitle shows only for pooling orders of businessType 1; in the
            // negotiated branch above the subtitle is not touched at all.
            subTitleView.setVisibleOrGone(isPooling && dialogEntity.businessType == 1)
            subTitleView.text = context.getString(R.string.hitch_order_cancel_dialog_passenger_subtitle)
        }
        // A valid break-promise card replaces the reason, blame and subtitle lines and the title;
        // with no valid info the banner's visibility is left as it was.
        dialogEntity.breakPromiseDslInfo?.takeIf { it.isValid }?.let {
            subTitleView.makeGone()
            reasonView.makeGone()
            blameCancelInfoView.makeGone()
            titleView.text =
                if (dialogEntity.sysAutoJourneyGuid.hasText())
                    context.getString(R.string.hitch_order_cancel_dialog_passenger_break_promise_title)
                else
                    context.getString(R.string.hitch_order_has_been_canceled)
            // 展示失约卡片cube banner
            dialogEntity.breakPromiseDslInfo?.takeIf { it.isValid }?.let {
                // The failed list is not read: one successful item is enough to show the banner
                // and log the exposure, and only a full failure hides the banner.
                breakPromiseBanner.loadBanner(it.toMagicInfo(), null, object : OnBannerLoadStateListener {
                    override fun onLoadFailed() {
                        breakPromiseBanner.makeGone()
                    }

                    override fun onLoadPartialSuccessOrFailed(
                        successList: List<MagicViewInfo>,
                        failedList: List<MagicViewInfo>
                    ) {
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_POPUP,
                            dialogEntity.commonBreakPromiseUbtParams()
                        )
                        breakPromiseBanner.makeVisible()
                    }

                    override fun onLoadSuccess() {
                        breakPromiseBanner.makeVisible()
                        HitchUbt.trackExposeHash(
                            HitchExposeUbtLogValues.EXPOSE_PAX_BREAK_PROMISE_POPUP,
                            dialogEntity.commonBreakPromiseUbtParams()
                        )
                    }
                })
                breakPromiseBanner.setOnBannerCubeCallNativeListener(object : OnBannerCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>, position: Int) {
                    }
                })
            } ?: run {
                breakPromiseBanner.makeGone()
            }
        }
        // The label is chosen inside the getString argument, so this block also hides views and
        // sends exposure events as it decides. registerFailCancel true hides the detail button and
        // space and shows check order. A pooling order with businessType 1 logs an invite-driver
        // event and shows the passenger button. A non-pooling order with driverEnablePooling false
        // and businessType 1 logs a recreate event and shows republish.
        confirmView.text = context.getString(
            if (dialogEntity.registerFailCancel) {
                enterDetailView.makeGone()
                spaceView.makeGone()
                R.string.hitch_passenger_check_order
            } else {
                if (isPooling) {
                    if (dialogEntity.businessType != 2) {
                        // ubtSource 1, 2 and 3 each select one event; any other value or a null
                        // entity gives null, and then nothing is tracked.
                        when (cancelEntity?.ubtSource) {
                            1 ->
                                CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_APP_HOME_NEW.putAllBusinessInfo(
                                    buildBusinessParams()
                                )

                            2 ->
                                CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_HOMEPAGE.putAllBusinessInfo(
                                    buildBusinessParams()
                                )

                            3 ->
                                CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_INVITE_DRIVER_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                                    buildBusinessParams()
                                )

                            else -> null
                        }?.let { HiUBT.getInstance().track(it) }
                        R.string.hitch_cancel_passenger_button
                    } else {
                        R.string.hitch_cancel_driver_button
                    }
                } else {
                    if (dialogEntity.driverEnablePooling) {
                        R.string.hitch_cancel_driver_button
                    } else {
                        if (dialogEntity.businessType == 1) {
                            // 曝光：弹窗提示乘客-重新发布订单
                            when (cancelEntity?.ubtSource) {
                                1 ->
                                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_APP_HOME_NEW.putAllBusinessInfo(
                                        buildBusinessParams()
                                    )

                                2 ->
                                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_HOMEPAGE.putAllBusinessInfo(
                                        buildBusinessParams()
                                    )

                                3 ->
                                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_RECREATE_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                                        buildBusinessParams()
                                    )

                                else -> null
                            }?.let { HiUBT.getInstance().track(it) }
                        }
                        R.string.hitch_republish
                    }
                }

            }
        )
        // The detail button counts as shown only if the registerFailCancel branch above did not
        // hide it, so this check must stay after the confirm-label block.
        if (enterDetailView.visibility == View.VISIBLE && dialogEntity.businessType == 1) {
            when (cancelEntity?.ubtSource) {
                1 ->
                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_APP_HOME_NEW.putAllBusinessInfo(
                        buildBusinessParams()
                    )

                2 ->
                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_HOMEPAGE.putAllBusinessInfo(
                        buildBusinessParams()
                    )

                3 ->
                    CancelUbt.Expose.EXPOSE_PAX_CANCELEDPOPUP_DETAIL_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                        buildBusinessParams()
                    )

                else -> null
            }?.let { HiUBT.getInstance().track(it) }
        }
    }

    /**
     * Builds a new map on every call from the stored entity, not from setUpViews' argument; null
     * guids become empty strings and the status is always the fixed string -1.
     */
    private fun buildBusinessParams(): HashMap<String, String> {
        return hashMapOf(
            "pass_journey_guid" to (cancelEntity?.orderGuid ?: ""),
            "driv_journey_guid" to (cancelEntity?.driverOrderDetail?.driverJourneyGuid ?: ""),
            "pass_journey_status" to "-1"
        )
    }

    /**
     * A null entity leaves the views unfilled and keeps any earlier cancelEntity, which is still
     * null on the first call, yet the click handlers are wired anyway. Each callback runs with
     * this dialog as receiver, and bind returns the dialog so show can be chained.
     */
    fun bind(
        entity: OrderCancelDialogEntity?,
        confirmCallback: HitchOrderCancelDialog.() -> Unit,
        detailCallback: HitchOrderCancelDialog.() -> Unit,
        closeButtonCallback: HitchOrderCancelDialog.() -> Unit,
    ): HitchOrderCancelDialog {
        entity?.let {
            cancelEntity = it
            setUpViews(it)
        }

        // Confirm and detail do not dismiss by themselves; their callbacks must call dismiss if
        // the dialog should close.
        confirmView.setOnClickListener {
            confirmCallback()
        }
        enterDetailView.setOnClickListener {
            detailCallback()
        }
        // The close callback runs before dismiss, so it still sees the dialog as showing.
        closeIcon.setOnClickListener {
            closeButtonCallback()
            dismiss()
        }
        // A tap on the card background sends a click event only for businessType 1; it does not
        // close the dialog or call any callback.
        rootLayout.setOnClickListener {
            if (cancelEntity?.businessType == 1) {
                //点击：乘客-取消中的订单弹窗
                when (cancelEntity?.ubtSource) {
                    1 ->
                        CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    2 ->
                        CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    3 ->
                        CancelUbt.Click.CLICK_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    else -> null
                }?.let { HiUBT.getInstance().track(it) }
            }

        }
        return this
    }

    /**
     * Fires on every dismissal, including the close icon's, and replaces any listener set earlier.
     */
    fun setDismissListener(dismissListener: HitchOrderCancelDialog.() -> Unit) {
        dialog.setOnDismissListener {
            dismissListener()
        }
    }

    fun show() {
        // The isShowing guard keeps a second call from showing the dialog twice or sending the
        // exposure event again.
        if (!dialog.isShowing) {
            dialog.show()
            //显示了订单取消弹窗
            if (cancelEntity?.businessType == 1) {
                when (cancelEntity?.ubtSource) {
                    1 ->
                        CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    2 ->
                        CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_HOMEPAGE.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    3 ->
                        CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                            buildBusinessParams()
                        )

                    else -> null
                }?.let { HiUBT.getInstance().track(it) }
            }
        }
    }

    /**
     * Safe to call when the dialog is not showing; any exception from dismiss is printed and
     * swallowed, not passed to the caller.
     */
    fun dismiss() {
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** dismiss() under the name the cancel dialog manager calls. */
    fun dismissDialog() = dismiss()

    /**
     * Builds the dialog for HitchCancelDialogManager: button 1 is the confirm (main) button,
     * button 3 the detail button. The close icon only closes the dialog.
     */
    class Builder(private val context: Context) {

        // Receives the dialog so a button handler can close it or read its state.
        interface OnItemOnClickListener {
            fun itemOnClick(dialog: HitchOrderCancelDialog)
        }

        // Both listeners may stay null; the matching button then does nothing when tapped.
        private var data: OrderCancelDialogEntity? = null
        private var button1: OnItemOnClickListener? = null
        private var button3: OnItemOnClickListener? = null

        /** The dialog builds its own tracking parameters from the entity, so ubtParams is not kept. */
        fun setData(data: OrderCancelDialogEntity?, ubtParams: Map<String, String>?) = apply { this.data = data }

        fun setButton1(listener: OnItemOnClickListener) = apply { button1 = listener }

        fun setButton3(listener: OnItemOnClickListener) = apply { button3 = listener }

        // Inside these lambdas this is the new dialog, which is what each listener gets. The close
        // callback is empty, so the close icon only dismisses. bind runs here, so the dialog comes
        // back filled and wired, and the caller only needs to call show.
        fun create(): HitchOrderCancelDialog = HitchOrderCancelDialog(context).bind(
            data,
            { button1?.itemOnClick(this) },
            { button3?.itemOnClick(this) },
            {}
        )
    }
}
