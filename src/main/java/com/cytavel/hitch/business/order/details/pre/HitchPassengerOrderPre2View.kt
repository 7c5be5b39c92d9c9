/*
 * Shows the pre-order detail panel a passenger sees for a matched driver: it inflates its layout,
 * binds the driver, route, price hint and peer-journey data, and forwards taps to the hosting
 * activity. The activity is reached through callBack, which receives expand, map, chat,
 * peer-dialog, invite, order and pre-order actions; every call is skipped while callBack is null.
 * The expanded state lives in contentExpanded and is changed through setContentViewStatus, both by
 * the triangle toggle and by the drag view's alpha callback. setDetailFromMatch does the main
 * binding and re-registers click listeners on each call. showPeerPassenger fills the peer row on
 * its own.
 */
package com.cytavel.hitch.business.order.details.pre

import android.content.Context
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.match.model.entity.PassengerMatchOrderInfo
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter
import com.cytavel.hitch.business.widget.HitchOrderDragView
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatDistanceKm
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.getFormattedString
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.showBorderCallDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.utils.dpToPx
import java.math.BigDecimal
import kotlinx.android.synthetic.main.hitch_view_order_passenger_pre.view.*

class HitchPassengerOrderPre2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // Host activity that receives user actions; it is nullable, so each forwarded call is skipped
    // while it is unset.
    var callBack: HitchOrderDetailPassengerPreActivity? = null

    /** Runs on an avatar tap, before the driver info dialog opens. */
    var avatarClickCallback: (() -> Unit)? = null
    var passengerOrderDetail: PassengerOrderDetail? = null
    // Starts expanded; the triangle toggle flips it, and setContentViewStatus keeps it in step
    // with the drag view and the host.
    private var contentExpanded = true
    // Extra key/value pairs sent with every click-tracking event in this view.
    var ubtParams: HashMap<String, String> = HashMap()

    init {
        // Inflation must come first, because the synthetic view properties used in initListeners
        // and below resolve only after the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_order_passenger_pre, this)
        initListeners()
        tvPercent.typeface = TypefacesTools.instance.getDefaultTypeface(context)
        llPreDrag.linkedView = rlTop
    }

    private fun initListeners() {
        flTriangle.setOnClickListener {
            contentExpanded = !contentExpanded
            setContentViewStatus(contentExpanded)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PAX_JOURNEY_DETAIL_PULL_UP, ubtParams)
        }
        rlPreOrderPassenger.setOnClickListener { runNoQuickClick { callBack?.showPeerPassengerDialog() } }
        // The drag view reports a fade value for the detail block. Exactly 0.0 collapses the
        // content and exactly 1.0 expands it, while values in between only change the alpha.
        llPreDrag.setListener(object : HitchOrderDragView.OrderDragListener {
            override fun setAlpha(value: Double) {
                llOrderDetail.alpha = value.toFloat()
                if (value == 0.00) {
                    setContentViewStatus(false)
                } else if (value == 1.00) {
                    setContentViewStatus(true)
                }
            }
        })
        curMapPos.setOnClickListener {
            callBack?.updateRouteMap()
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_PAX_PAX_JOURNEY_DETAIL_SELF_LOCATION, ubtParams)
        }
    }

    // With 0 orders it builds the first-order label. Otherwise, for 5 it builds the take-orders
    // prefix, a blue "5" and the times suffix, each part at 12dp.
    private fun buildOrderTimesText(context: Context, orderTimes: Int): Spanny {
        val spanny = Spanny()
        if (orderTimes == 0) {
            spanny.append("首次接单", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        } else {
            spanny.append("接单", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
            spanny.append(orderTimes.toString(), AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
            spanny.append("次", AbsoluteSizeSpan(12, true), ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333)))
        }
        return spanny
    }

    // Keeps the local flag, the host, the drag view and the arrow icon in agreement, then restores
    // full alpha so a drag that ended at 0 does not leave the block invisible.
    private fun setContentViewStatus(isExpand: Boolean) {
        contentExpanded = isExpand
        callBack?.setExpanded(isExpand)
        llPreDrag.setTouchViewExpand(isExpand)
        ivTriangle.setImageResource(if (isExpand) R.drawable.hitch_ic_order_down else R.drawable.hitch_ic_order_up)
        llOrderDetail.alpha = 1.0f
    }

    fun resetRedDot(unReadCount: Long) {
        HitchIMRedDotViewSetter.resetRedDot(redDot, unReadCount)
    }

    // source 3 hides the chat and call icons and makes the bottom button request a pre-order and
    // invite. Listeners are set again on each call, so the latest driverInfo is the one captured.
    fun setDetailFromMatch(driverInfo: PassengerMatchOrderInfo, passengerInfo: PassengerOrderDetail?, source: Int = 0) {
        if (driverInfo.isInvite) setInviteSuccess()
        // 获取老司机接单次数
        val finishOrderTimes = driverInfo.finishOrderTimes
        if (finishOrderTimes != null) {
            // A driver-specific threshold takes precedence over the global config. When both are
            // null, the exact count is shown.
            val findOrderTimesConfig = driverInfo.finishOrderTimesConfig ?: MainConfigMgr.getMainConfig()?.finishOrderTimesConfig
            // Counts above the threshold are capped. With threshold 99 and 150 finished orders,
            // the text is the take-orders prefix plus "99+"; with 50 orders it shows the prefix,
            // "50" and the times suffix.
            tvOrderTimes.text = if (findOrderTimesConfig != null && findOrderTimesConfig < (driverInfo.finishOrderTimes ?: 0)) {
                RichText.buildRichText(arrayListOf(
                    RichText.Content(text = "接单", color = "#FF333333", fontSizePx = 12.dpToPx()),
                    RichText.Content(text = "${findOrderTimesConfig}+", color = "#FF0B82F1", fontSizePx = 12.dpToPx())
                ))
            } else {
                RichText.buildRichText(arrayListOf(
                    RichText.Content(text = "接单", color = "#FF333333", fontSizePx = 12.dpToPx()),
                    RichText.Content(text = "${driverInfo.finishOrderTimes}", color = "#FF0B82F1", fontSizePx = 12.dpToPx()),
                    RichText.Content(text = "次", color = "#FF333333", fontSizePx = 12.dpToPx())
                ))
            }
        } else {
            tvOrderTimes.text = buildOrderTimesText(context, driverInfo.orderTimes)
        }
        tvDriverName.text = driverInfo.name
        ivAvatar.loadAvatar(driverInfo.avatar, avatarIndex = driverInfo.avatarIndex)
        ivAvatar.setOnClickListener {
            avatarClickCallback?.invoke()
            // If the context is not a FragmentActivity, the avatar callback still runs but no
            // dialog opens. A missing order guid is passed as an empty string.
            val activity = context as? FragmentActivity? ?: return@setOnClickListener
            DriverInfoDialogHelper.showDriverInfoDialogWithInfo(driverInfo.driverId, driverInfo.driverGuid, activity, passengerInfo?.orderGuid ?: "")
        }

        if (source == 3) {
            ivIM.makeGone()
            ivCall.makeGone()
        } else {
            ivIM.makeVisible()
            ivCall.makeVisible()
            ivIM.setOnClickListener {
                // The badge is cleared locally before the chat opens.
                resetRedDot(0)
                callBack?.openImChat()
            }
            ivCall.setOnClickListener { showBorderCallDialog(context, 1) }
            resetRedDot(HitchImManager.instance.getUnreadCount(driverInfo.driverId))
        }

        // Score and separator dot appear only when either order count is positive, so a brand-new
        // driver shows no rating.
        if (driverInfo.orderTimes > 0 || (driverInfo.finishOrderTimes ?: 0) > 0) {
            tvScore.makeVisible()
            viewDot.makeVisible()
            tvScore.text = context.getString(R.string.hitch_driver_pre_order_score, formatRate(driverInfo.rating))
        } else {
            tvScore.makeGone()
            viewDot.makeGone()
        }
        tvCarInfo.text = context.getString(R.string.hitch_show_car_info, driverInfo.vehicleColor, driverInfo.vehicleModelName)
        // planStartTime is a numeric string that is parsed with toLong. When it is empty, tvDate
        // keeps its previous text.
        if (!TextUtils.isEmpty(driverInfo.planStartTime)) {
            tvDate.text = HitchDateUtils.formatDateTimeWithRelativeDay(driverInfo.planStartTime.toLong())
        }
        // Despite its name, this is true when the start and end city codes differ. Two null codes
        // compare equal and give false.
        val isSameCity = driverInfo.startPosition?.cityCode != driverInfo.endPosition?.cityCode
        tvStartAddress.setCityAddress(isSameCity, driverInfo.startPosition?.cityName, driverInfo.startPosition?.shortAddr)
        tvEndAddress.setCityAddress(isSameCity, driverInfo.endPosition?.cityName, driverInfo.endPosition?.shortAddr)
        // A negative distance leaves the text unchanged. Values from 0 to 1000 use the
        // under-one-kilometre string, and larger values are formatted through formatDistanceKm.
        if (driverInfo.startDistance >= 0) {
            val startDistanceStr = if (driverInfo.startDistance <= 1000) {
                context.getString(R.string.hitch_distance_less_1km)
            } else {
                context.getString(R.string.hitch_distance_km, formatDistanceKm(driverInfo.startDistance))
            }
            tvStartDistance.text = startDistanceStr
        }
        if (driverInfo.endDistance >= 0) {
            val endDistanceStr = if (driverInfo.endDistance <= 1000) {
                context.getString(R.string.hitch_distance_less_1km)
            } else {
                context.getString(R.string.hitch_distance_km, formatDistanceKm(driverInfo.endDistance))
            }
            tvEndDistance.text = endDistanceStr
        }
        if (driverInfo.hitchPercent > 0) {
            llPercent.makeVisible()
            // The fraction becomes a whole percentage by shifting two decimal places and
            // truncating: 0.857 becomes "85".
            tvPercent.text = getFormattedString(R.string.hitch_match_passenger_percent_tips, BigDecimal.valueOf(driverInfo.hitchPercent).movePointRight(2).toInt().toString())
        } else {
            llPercent.makeGone()
        }
        // A passive receive overrides everything: it sets the text from the server, a gradient
        // background, a 56dp height and enabled state. This re-enables a button that
        // setInviteSuccess disabled earlier. Otherwise, an uninvited driver gets the invite label,
        // and an invited one keeps the disabled state.
        tvButton?.let {
            if (driverInfo.passiveReceive?.passiveReceived == true) {
                it.text = driverInfo.passiveReceive?.bottomOfDetailPage
                it.setBackgroundResource(R.drawable.hitch_shape_gradient_ff1fa4fe_ff02d4fc_radius_12)
                it.context?.let { ctx ->
                    it.updateLayoutParams<FrameLayout.LayoutParams> { height = DeviceUtil.dip2px(ctx, 56.0f) }
                }
                it.isEnabled = true
            } else if (!driverInfo.isInvite) {
                it.setText(R.string.hitch_match_passenger_invite)
            }
        }
        tvButton?.setOnClickListener {
            runNoQuickClick {
                // The checks run in order, so source 3 wins over a passive receive, and inviting
                // is the fallback.
                when {
                    source == 3 -> callBack?.preOrderAndInvite()
                    driverInfo.passiveReceive?.passiveReceived == true -> callBack?.takeOrder()
                    else -> callBack?.inviteDriver()
                }
            }
        }

        // Posted so the detail block has been measured; its height tells the drag view how far the
        // content can move.
        llPreDrag.post {
            llPreDrag.setTouchView(llAnimate, llOrderDetail.height)
        }
        llOrderTrusteeshipTag?.setOnClickListener {
            // The tip popup opens only when the detail text is non-empty; otherwise the tap does
            // nothing.
            val desc = driverInfo.passiveReceive?.identificationWordDetail?.takeIf { it.isNotEmpty() }
            if (desc != null) {
                HitchPopupWindow.showOrderTrusteeshipTip(context, llOrderTrusteeshipTag, desc, true)
            }
        }
        // The tag is visible only for a passive receive with a non-empty word. Every other case,
        // including a null passiveReceive, reaches the elvis branch and hides it.
        driverInfo.passiveReceive?.identificationWord?.takeIf { it.isNotEmpty() && driverInfo.passiveReceive?.passiveReceived == true }?.let {
            llOrderTrusteeshipTag?.makeVisible()
            tvOrderTrusteeshipTag?.text = it
        } ?: llOrderTrusteeshipTag?.makeGone()

        // The highway fee follows the same rule as the trusteeship tag.
        driverInfo.passiveReceive?.highwayTollFees?.takeIf { it.isNotEmpty() && driverInfo.passiveReceive?.passiveReceived == true }?.let {
            tvHighwayFee?.makeVisible()
            tvHighwayFee?.text = it
        } ?: tvHighwayFee?.makeGone()
        // The friend hint needs either relativeFriend 1 or peerStatus 2, and also non-empty text;
        // all other cases hide it.
        if (1 == driverInfo.relativeFriend || driverInfo.peerStatus == 2) {
            if (!TextUtils.isEmpty(driverInfo.relativeFriendText)) {
                tvRelativeFriend.makeVisible()
                tvRelativeFriend.text = driverInfo.relativeFriendText
            } else {
                tvRelativeFriend.makeGone()
            }
        } else {
            tvRelativeFriend.makeGone()
        }
    }

    // Sets the invited state: gray background, white text, and the button disabled so it cannot be
    // tapped again.
    fun setInviteSuccess() {
        tvButton.text = context.getString(R.string.hitch_passenger_has_invite)
        tvButton.setBackgroundResource(R.drawable.hitch_shape_gray_radis_3_bg)
        tvButton.setTextColor(context.getContextColor(R.color.hitch_color_ffffff))
        tvButton.isEnabled = false
    }

    fun showPeerPassenger(paxList: ArrayList<DriverPaxJourney>) {
        if (paxList.isEmpty()) {
            rlPreOrderPassenger.makeGone()
            return
        }
        rlPreOrderPassenger.makeVisible()
        // Keying by journeyType means the size counts distinct journey types, not entries. A later
        // entry with the same type overwrites the earlier guid.
        val paxSet = SparseArray<String>()
        paxList.forEach { paxSet.put(it.journeyType, it.passengerJourneyGuid) }
        if (paxList.size >= 1) {
            // Types 1 and 3 load a person's avatar; any other type uses the small item icon. Only
            // the first two entries are drawn.
            if (paxList[0].journeyType == 1 || paxList[0].journeyType == 3) {
                ivFirstAvatar.loadAvatar(paxList[0].avatar, avatarIndex = paxList[0].avatarIndex)
            } else {
                ivFirstAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
        }
        if (paxList.size >= 2) {
            ivSecondAvatar.makeVisible()
            if (paxList[1].journeyType == 1 || paxList[1].journeyType == 3) {
                ivSecondAvatar.loadAvatar(paxList[1].avatar, avatarIndex = paxList[1].avatarIndex)
            } else {
                ivSecondAvatar.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            }
        }
        // One distinct type picks the passenger or item label from the first entry. Two entries of
        // types 1 and 3 give size 2 and the generic journey label, while two entries of type 1
        // give size 1 and the passenger label.
        val paxText = if (paxSet.size() == 1) {
            if (paxList[0].journeyType == 1 || paxList[0].journeyType == 3) {
                "同行乘客"
            } else {
                "同行物品"
            }
        } else "同行行程"
        tvPax.text = paxText
    }

}
