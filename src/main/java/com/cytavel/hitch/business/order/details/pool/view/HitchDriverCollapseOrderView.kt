/*
 * Renders one pool passenger as a compact row: avatar, name, a status line, a tag, and IM and call
 * buttons with unread badges. setData stores the driver order detail and the passenger, then
 * redraws. The status line and tag are chosen from the order's packageJourneyDetailStatus and, for
 * statuses 10 and 20, the passenger's orderStatus. Every click and badge reset is forwarded to the
 * HitchDriverPoolAfterCallBack given by setCallBack, so with no callback set, taps do nothing. A
 * tap before setData passes a null passenger to the callback.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout

class HitchDriverCollapseOrderView : FrameLayout {

    private var detail: DriverOrderDetail? = null
    private var paxJourney: DriverPaxJourney? = null
    private var callBack: HitchDriverPoolAfterCallBack? = null

    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_collapse_order, this)
        initListener()
    }

    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    private fun initListener() {
        findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            onAvatarClick(it)
        }
        findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            onImClick(it)
        }
        findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            onCallClick(it)
        }
    }

    private fun onAvatarClick(view: View){
        callBack?.driverUserPage(paxJourney)
    }

    private fun onImClick(view: View) {
        // Passes 0 for IM and null for call, so only the IM badge is reset before the IM action is
        // forwarded.
        setUnReadNum(0L, null)
        callBack?.im(paxJourney)
        callBack?.ubtIm()
    }

    private fun onCallClick(view: View) {
        // The mirror of the IM click: only the call badge is reset, and the passenger is passed to
        // both call and ubtCall.
        setUnReadNum(null, 0L)
        callBack?.call(paxJourney)
        callBack?.ubtCall(paxJourney)
    }

    /**
     * A null count leaves that badge untouched. A non-null count is handed with its TextView to
     * callBack.resetUnReadNum, which does the actual display work.
     */
    fun setUnReadNum(imUnreadCount: Long?, callUnreadCount: Long?) {
        findViewById<TextView>(R.id.tvImUnReadNum)?.let {
            if (imUnreadCount != null) {
                callBack?.resetUnReadNum(it, imUnreadCount)
            }
        }

        findViewById<TextView>(R.id.tvCallUnReadNum)?.let {
            if (callUnreadCount != null) {
                callBack?.resetUnReadNum(it, callUnreadCount)
            }
        }
    }

    /**
     * Returns without changing any view when paxJourney is null. The views are reused across
     * setData calls, so each branch sets or hides the tag itself.
     */
    private fun initView() {
        val context = context ?: return
        paxJourney?.also {
            findViewById<ImageView>(R.id.ivAvatar)?.let { imageView ->

                imageView.loadAvatar(it.avatar, it.avatarIndex)
            }
            findViewById<TextView>(R.id.tvName)?.text = it.name

            // Example: with status 20 and passenger orderStatus 30, tvStatus shows the
            // already-paid text in grey. The tag appears only if this passenger's journey guid
            // equals poolFirstReceivePax's guid.
            when (detail?.packageJourneyDetailStatus) {
                10,
                20 -> {
                    when (it.orderStatus) {
                        20 -> {
                            findViewById<TextView>(R.id.tvStatus)?.text = context.getString(R.string.hitch_pool_avatar_wait_confirm)
                            findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_FE7619))
                        }
                        30 -> {
                            findViewById<TextView>(R.id.tvStatus)?.text = context.getString(R.string.hitch_already_pay)
                            findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_879099))
                        }
                        else -> {
                            // Any orderStatus other than 20 or 30 clears the status text, under
                            // status 10 or 20.
                            findViewById<TextView>(R.id.tvStatus)?.text = ""
                        }
                    }
                    // Only status 20 may show the first-receive tag. Status 10 shares the
                    // status-text logic above but always hides the tag.
                    val isWaitStart = detail?.packageJourneyDetailStatus == 20
                    if (isWaitStart) {
                        findViewById<TextView>(R.id.tvTag)?.let {tvTag ->
                            if (detail?.poolFirstReceivePax()?.passengerJourneyGuid == it.passengerJourneyGuid){
                                tvTag.makeVisible()
                                tvTag.text = context.getString(R.string.hitch_plan_first_receive)
                                tvTag.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_ffffff))
                                tvTag.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            }else{
                                tvTag.makeGone()
                            }
                        }
                    } else {
                        findViewById<TextView>(R.id.tvTag)?.makeGone()
                    }
                }
                30 -> {
                    // 乘客是第一个上车
                    if (detail?.poolFirstReceivePax()?.passengerJourneyGuid == it.passengerJourneyGuid) {
                        findViewById<TextView>(R.id.tvTag)?.makeVisible()
                        findViewById<TextView>(R.id.tvTag)?.text = context.getString(R.string.hitch_now_receive)
                        findViewById<TextView>(R.id.tvStatus)?.setText(it.planStartTimeFormat)
                        findViewById<TextView>(R.id.tvStatus)?.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_879099))
                    } else {
                        findViewById<TextView>(R.id.tvTag)?.makeGone()
                        findViewById<TextView>(R.id.tvStatus)?.setText("")
                    }
                }
                50 -> {
                    // 乘客是第二个上车
                    if (detail?.poolSecondReceivePax()?.passengerJourneyGuid == it.passengerJourneyGuid) {
                        findViewById<TextView>(R.id.tvTag)?.makeVisible()
                        findViewById<TextView>(R.id.tvTag)?.text = context.getString(R.string.hitch_now_receive)
                        findViewById<TextView>(R.id.tvStatus)?.setText(it.planStartTimeFormat)
                    } else {
                        findViewById<TextView>(R.id.tvTag)?.makeGone()
                        findViewById<TextView>(R.id.tvStatus)?.setText("")
                    }
                }

                else -> {
                    // Any other order status hides the tag and leaves the status text as it was.
                    findViewById<TextView>(R.id.tvTag)?.makeGone()
                }
            }
        }
    }

    /**
     * Both values are stored before initView runs, because rendering reads the fields, not the
     * parameters. Each call redraws the whole row.
     */
    fun setData(detail: DriverOrderDetail, pax: DriverPaxJourney) {
        this.detail = detail
        this.paxJourney = pax
        initView()
    }
}
