/*
 * Renders one passenger's journey inside a driver's pooled order as a card. It inflates its layout
 * and wires every click listener once at construction, then fills names, status tag, addresses,
 * price, notes and rating stars each time setData supplies the order detail and the passenger
 * journey. The listeners read the paxJourney and callBack fields only when tapped, so they always
 * forward the journey most recently passed to setData, and they do nothing until a callback is
 * set. setOperations hands the current paxJourney to the operation view, so it needs to run after
 * setData to receive a journey.
 */
package com.cytavel.hitch.business.order.details.pool.view

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.toIntOrDefault
import com.cytavel.vehicle.ui.richtext.RichText

class HitchDriverExpandOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Whole-order detail, read only by initView for packageJourneyDetailStatus and the pool
     * passenger lookups; while it is null, every status-dependent branch in initView is skipped.
     */
    private var detail: DriverOrderDetail? = null
    /**
     * Left mutable and internal so the listeners pick up whatever journey is current at click
     * time, not the one present at construction.
     */
    internal var paxJourney: DriverPaxJourney? = null
    internal var callBack: HitchDriverPoolAfterCallBack? = null

    /**
     * Chooses the fare to show, then adds totalBounty. driverFarePrice wins when it is above zero;
     * otherwise poolStatus 4 falls back to driverProPoolFarePrice and any other status to
     * driverProFarePrice, used as-is. For example, driverFarePrice 0, poolStatus 2,
     * driverProFarePrice 3000 and totalBounty 500 give formatMoney(3500). A missing bounty counts
     * as 0, and a null chosen fare returns an empty string.
     */
    private fun getDriverAmount(paxJourney: DriverPaxJourney): String {
        val driverFarePrice = if (paxJourney.poolStatus == 4) {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProPoolFarePrice else paxJourney.priceInfo?.driverFarePrice
        } else {
            if ((paxJourney.priceInfo?.driverFarePrice ?: 0) <= 0) paxJourney.priceInfo?.driverProFarePrice else paxJourney.priceInfo?.driverFarePrice
        }
        return driverFarePrice?.let { (it + (paxJourney.priceInfo?.totalBounty ?: 0)).formatMoney() } ?: ""
    }

    /**
     * Opens evaluation only while the passenger has no comment, so once a rating exists, taps on
     * the stars or the comment row are ignored.
     */
    private fun gotoEvaluate(score: Int) {
        if (paxJourney?.comment == null) {
            callBack?.gotoEvaluate(paxJourney, score)
        }
    }

    init {
        // Inflation has to happen before initListener, because every findViewById there looks for
        // children added by this layout.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_pool_expand_order, this)
        setBackgroundResource(R.drawable.hitch_shape_radius_12_solid_ffffff)
        initListener()
    }

    private fun initListener() {
        findViewById<ShadowConstraintLayout>(R.id.sclAvatar)?.setOnClickListener {
            callBack?.driverUserPage(paxJourney)
        }
        // The IM badge is cleared locally before the callback runs; passing null for the call
        // count leaves the call badge untouched.
        findViewById<ImageView>(R.id.ivIm)?.setOnClickListener {
            setUnReadNum(0, null)
            callBack?.im(paxJourney)
            callBack?.ubtIm()
        }
        // Mirror of the IM handler: only the call badge is reset, then the call and its tracking
        // event are forwarded.
        findViewById<ImageView>(R.id.ivCall)?.setOnClickListener {
            setUnReadNum(null, 0)
            callBack?.call(paxJourney)
            callBack?.ubtCall(paxJourney)
        }
        findViewById<ImageView>(R.id.ivPriceInfo)?.setOnClickListener {
            callBack?.checkExpenses(paxJourney)
        }
        findViewById<ImageView>(R.id.ivValueAddedInfo)?.setOnClickListener {
            // Missing values are replaced with 0 and an empty guid, so the callback always
            // receives non-null arguments.
            callBack?.clickValueAddedDetail(paxJourney?.valueAddedType ?: 0, paxJourney?.passengerJourneyGuid ?: "")
        }
        initStarCommentBlock()
    }

    private fun initStarCommentBlock() {
        // The review-detail tap goes through runNoQuickClick, unlike the star and comment-row taps
        // below.
        findViewById<TextView>(R.id.tvCommentDetail).setOnClickListener {
            runNoQuickClick {
                callBack?.readEvaluate(paxJourney)
            }
        }
        findViewById<LinearLayout>(R.id.llComment)?.setOnClickListener {
            // Tapping the row itself starts evaluation with score 0, meaning no star was
            // preselected.
            gotoEvaluate(0)
        }
        findViewById<ImageView>(R.id.ivStarOne)?.setOnClickListener {
            // Each star's score comes from its view tag; a missing or non-numeric tag becomes 0
            // through toIntOrDefault.
            gotoEvaluate(it?.tag?.toString().toIntOrDefault(0))
        }
        findViewById<ImageView>(R.id.ivStarTwo)?.setOnClickListener {
            gotoEvaluate(it?.tag?.toString().toIntOrDefault(0))
        }
        findViewById<ImageView>(R.id.ivStarThree)?.setOnClickListener {
            gotoEvaluate(it?.tag?.toString().toIntOrDefault(0))
        }
        findViewById<ImageView>(R.id.ivStarFour)?.setOnClickListener {
            gotoEvaluate(it?.tag?.toString().toIntOrDefault(0))
        }
        findViewById<ImageView>(R.id.ivStarFive)?.setOnClickListener {
            gotoEvaluate(it?.tag?.toString().toIntOrDefault(0))
        }
    }

    /**
     * Returns without drawing anything when paxJourney is null. It only sets state and never
     * resets it, so views outside the branches taken keep what an earlier call or the layout gave
     * them.
     */
    private fun initView() {
        val ctx = context ?: return
        val paxJourney = this.paxJourney ?: return
        findViewById<ImageView>(R.id.ivAvatar)?.apply {
            loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
        }
        findViewById<TextView>(R.id.tvName)?.text = paxJourney.name
        // Status tag for this passenger, depending on the package journey status
        detail?.run {
            // Status values not listed here leave tvTag as it was.
            when (packageJourneyDetailStatus) {
                // Status 10 shows no tag for any passenger.
                10 -> {
                    findViewById<TextView>(R.id.tvTag)?.makeGone()
                }
                // Statuses 20, 30 and 40 tag only the passenger matching poolFirstReceivePax, each
                // with a different text on the same green filled background; every other
                // passenger's tag is hidden.
                20 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        if (detail?.poolFirstReceivePax()?.passengerJourneyGuid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_plan_first_receive)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            it.makeGone()
                        }
                    }
                }
                30 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        if (detail?.poolFirstReceivePax()?.passengerJourneyGuid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_now_receive)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            it.makeGone()
                        }
                    }
                }
                40 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        if (detail?.poolFirstReceivePax()?.passengerJourneyGuid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_pool_avatar_wait_passenger)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            it.makeGone()
                        }
                    }
                }
                // From 50 the first pickup passenger gets the grey outlined "already on car" tag,
                // and the green "now receive" tag moves to poolSecondReceivePax.
                50 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        val guid = detail?.poolFirstReceivePax()?.passengerJourneyGuid
                        if (guid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_already_get_on_car)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            val guid2 = detail?.poolSecondReceivePax()?.passengerJourneyGuid
                            if (guid2 == paxJourney.passengerJourneyGuid) {
                                it.makeVisible()
                                val statusText = ctx.getString(R.string.hitch_now_receive)
                                it.text = statusText
                                it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            } else {
                                it.makeGone()
                            }
                        }
                    }
                }
                // Same as 50 for the first passenger, but the second pickup passenger gets the
                // wait-for-passenger text instead of "now receive".
                60 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        val guid = detail?.poolFirstReceivePax()?.passengerJourneyGuid
                        if (guid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_already_get_on_car)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            val guid2 = detail?.poolSecondReceivePax()?.passengerJourneyGuid
                            when (guid2) {
                                paxJourney.passengerJourneyGuid -> {
                                    it.makeVisible()
                                    val statusText = ctx.getString(R.string.hitch_pool_avatar_wait_passenger)
                                    it.text = statusText
                                    it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                    it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                                }
                                else -> {
                                    it.makeGone()
                                }
                            }
                        }
                    }
                }
                // From 70 the match switches to drop-off order: poolFirstSendPax gets green "now
                // send", and poolSecondSendPax gets the grey "already on car".
                70 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        val guid = detail?.poolFirstSendPax()?.passengerJourneyGuid
                        if (guid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_now_send)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                        } else {
                            val guid2 = detail?.poolSecondSendPax()?.passengerJourneyGuid
                            if (guid2 == paxJourney.passengerJourneyGuid) {
                                it.makeVisible()
                                val statusText = ctx.getString(R.string.hitch_already_get_on_car)
                                it.text = statusText
                                it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                                it.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                            } else {
                                it.makeGone()
                            }
                        }
                    }
                }
                // At 80 the first drop-off passenger turns grey with "already arrive", and "now
                // send" moves to the second drop-off passenger.
                80 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        val guid = detail?.poolFirstSendPax()?.passengerJourneyGuid
                        if (guid == paxJourney.passengerJourneyGuid) {
                            it.makeVisible()
                            val statusText = ctx.getString(R.string.hitch_already_arrive)
                            it.text = statusText
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            val guid2 = detail?.poolSecondSendPax()?.passengerJourneyGuid
                            if (guid2 == paxJourney.passengerJourneyGuid) {
                                it.makeVisible()
                                val statusText = ctx.getString(R.string.hitch_now_send)
                                it.text = statusText
                                it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                                it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_00cca3)
                            } else {
                                it.makeGone()
                            }
                        }
                    }
                }
                // At 90 the tag shows for every passenger, not only a matched one.
                // hasTransferOilFee picks grey outlined "already received" or the orange filled
                // "waiting to receive".
                90 -> {
                    findViewById<TextView>(R.id.tvTag)?.let {
                        it.makeVisible()
                        if (paxJourney.hasTransferOilFee) {
                            val stringNum = ctx.getString(R.string.hitch_already_receive_account)
                            it.text = stringNum
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_5A6066))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_stroke_0_5_bcc4cc)
                        } else {
                            val stringNum = ctx.getString(R.string.hitch_wait_receive_account)
                            it.text = stringNum
                            it.setTextColor(ContextCompat.getColor(ctx, R.color.hitch_color_ffffff))
                            it.setBackgroundResource(R.drawable.hitch_shape_radius_4_solid_fe7619)
                        }
                    }
                }
            }
        }

        val priceColor = R.color.hitch_color_879099
        findViewById<TextView>(R.id.tvStatus)?.apply {
            var color = priceColor
            // orderStatus above 20 shows the paid text in grey, otherwise the wait-confirm text in
            // orange. For example, 20 gives wait-confirm and 21 gives paid.
            text = if (paxJourney.orderStatus > 20) {
                ctx.getString(R.string.hitch_already_pay).also {
                    color = R.color.hitch_color_879099
                }
            } else {
                ctx.getString(R.string.hitch_pool_avatar_wait_confirm).also {
                    color = R.color.hitch_color_FE7619
                }
            }
            setTextColor(ContextCompat.getColor(ctx, color))
            // The payment status is shown only while the package status is 10 or 20, and is hidden
            // when detail is null.
            setVisibleOrGone(detail?.packageJourneyDetailStatus == 10 || detail?.packageJourneyDetailStatus == 20)
        }
        findViewById<TextView>(R.id.tvDate)?.run {
            text = paxJourney.planStartTimeFormat
            // Hidden at status 90, where tvSmallDate shows the same planStartTimeFormat text
            // instead.
            setVisibleOrGone(detail?.packageJourneyDetailStatus != 90)
        }

        // Same city code shows district and business area; different codes show city and district.
        // When both positions are null their codes compare equal, so the same-city branch runs.
        // Empty parts are dropped before joining, so adName "A" with an empty bizArea gives "A"
        // with no "·".
        if (paxJourney.startPosition?.cityCode == paxJourney.endPosition?.cityCode) {
            findViewById<TextView>(R.id.tvStartAddressPrefix)?.run {
                val startPosition = paxJourney.startPosition
                text = listOf(startPosition?.adName.orEmpty(), startPosition?.bizArea.orEmpty()).filterNot { it.isEmpty() }.joinToString(separator = "·")
            }
            findViewById<TextView>(R.id.tvEndAddressPrefix)?.run {
                val endPosition = paxJourney.endPosition
                text = listOf(endPosition?.adName.orEmpty(), endPosition?.bizArea.orEmpty()).filterNot { it.isEmpty() }.joinToString(separator = "·")
            }
        } else {
            findViewById<TextView>(R.id.tvStartAddressPrefix)?.run {
                val startPosition = paxJourney.startPosition
                text = listOf(startPosition?.cityName.orEmpty(), startPosition?.adName.orEmpty()).filterNot { it.isEmpty() }.joinToString(separator = "·")
            }
            findViewById<TextView>(R.id.tvEndAddressPrefix)?.run {
                val endPosition = paxJourney.endPosition
                text = listOf(endPosition?.cityName.orEmpty(), endPosition?.adName.orEmpty()).filterNot { it.isEmpty() }.joinToString(separator = "·")
            }
        }
        // isDone marks package status 90: addresses drop from bold 16sp dark to regular 14sp grey.
        var isDone = detail?.packageJourneyDetailStatus == 90
        var style = Typeface.DEFAULT_BOLD
        var size = 16f
        var color = R.color.hitch_color_242629
        if (isDone) {
            size = 14f
            style = Typeface.DEFAULT
            color = R.color.hitch_color_879099
        }
        // The style is applied after the text in both address branches, so it holds whichever city
        // format was chosen.
        findViewById<TextView>(R.id.tvStartAddressPrefix)?.run {
            textSize = size
            setTextColor(ContextCompat.getColor(ctx, color))
            typeface = style
        }
        findViewById<TextView>(R.id.tvEndAddressPrefix)?.run {
            textSize = size
            setTextColor(ContextCompat.getColor(ctx, color))
            typeface = style
        }

        findViewById<TextView>(R.id.tvStartAddress)?.run {
            text = paxJourney.startPosition?.shortAddr
        }
        findViewById<TextView>(R.id.tvEndAddress)?.run {
            text = paxJourney.endPosition?.shortAddr
        }
        findViewById<TextView>(R.id.tvSmallDate)?.run {
            // Visibility of the small date, the people-count divider, the pool-type divider and
            // the pool-type label is decided by isDone alone, swapping these rows between the
            // active and finished layouts.
            if (isDone) makeVisible() else makeGone()
            text = paxJourney.planStartTimeFormat
        }
        findViewById<View>(R.id.vPeopleCountLine)?.run {
            if (isDone) makeVisible() else makeGone()
        }
        findViewById<View>(R.id.vPoolTypeLine)?.run {
            if (isDone) makeGone() else makeVisible()
        }
        findViewById<TextView>(R.id.tvPoolType)?.run {
            if (isDone) makeGone() else makeVisible()
        }
        findViewById<TextView>(R.id.tvPeopleCount)?.run {
            text = ctx.getString(R.string.hitch_people_count_with_unit, paxJourney.passengerCount.toString())
        }
        // The pool-type label text is set regardless of visibility; only the isDone check above
        // hides it.
        findViewById<TextView>(R.id.tvPoolType)?.run {
            text = ctx.getString(R.string.hitch_agree_pool)
        }
        findViewById<TextView>(R.id.tvPrice)?.run {
            text = ctx.getString(R.string.hitch_po_RMB_unit, getDriverAmount(paxJourney))
            // isDone is recomputed from the same status, so it holds the same value. The price
            // color runs opposite to the addresses: grey while active, dark once done.
            isDone = detail?.packageJourneyDetailStatus == 90
            setTextColor(ContextCompat.getColor(ctx, if (!isDone) R.color.hitch_color_879099 else R.color.hitch_color_242629))
        }
        findViewById<TextView>(R.id.tvNote)?.run {
            // A separate ctx is taken from the enclosing view, because inside run the receiver is
            // the TextView.
            val ctx = this@HitchDriverExpandOrderView.context ?: return@run
            val list = paxJourney.requirements
            setVisibleOrGone(!list.isNullOrEmpty())
            if (list != null) {
                // Each requirement is a list of styled segments turned into one rich text, with
                // font sizes converted from dp to px; the requirements are then joined with a
                // full-width semicolon into one spannable.
                val l = list.map { requirements -> RichText.buildRichText(requirements.map { RichText.Content(it.text, it.color, DeviceUtil.dp2px(ctx, it.fontSize)) }) }
                text = l.joinTo(SpannableStringBuilder(), "；")
            }
        }
        // A null valueAddedText leaves this block untouched. An empty one hides the divider, icon
        // and label, and a non-empty one shows them and reports an exposure event on every
        // initView run, once per setData.
        paxJourney.valueAddedText?.let {
            findViewById<View>(R.id.vValueAddedLine)?.setVisibleOrGone(it.isNotEmpty())
            findViewById<ImageView>(R.id.ivValueAddedInfo)?.setVisibleOrGone(it.isNotEmpty())
            findViewById<TextView>(R.id.tvValueAdded)?.setVisibleOrGone(it.isNotEmpty())
            findViewById<TextView>(R.id.tvValueAdded)?.text = it
            if (it.isNotEmpty()) {
                callBack?.ubtExposeValueAdded(paxJourney.valueAddedType, paxJourney.passengerJourneyGuid)
            }
        }
        findViewById<View>(R.id.flComment)?.run {
            // The comment area exists only for package status 90, but its text below is still
            // filled in every status.
            setVisibleOrGone(detail?.packageJourneyDetailStatus == 90)
        }
        // Without a comment the tip text shows and the detail link is hidden; with one, the title
        // comes from TagCacheMgr for the score and the stars are filled.
        if (paxJourney.comment == null) {
            findViewById<TextView>(R.id.tvComment).text = ctx.getString(R.string.hitch_driver_comment_tips)
            findViewById<TextView>(R.id.tvCommentDetail).makeGone()
        } else {
            findViewById<TextView>(R.id.tvComment).text = TagCacheMgr.getScoreTitle(ctx, paxJourney.comment?.commentScore ?: 0)
            findViewById<TextView>(R.id.tvCommentDetail).makeVisible()
            setPassengerFinishScore(paxJourney.comment?.commentScore ?: 0)
        }
    }

    /**
     * Only switches stars to the checked drawable and never back. Score 3 checks stars one to
     * three; 0 or less changes nothing, and anything above 5 acts like 5. A lower score after a
     * higher one leaves the earlier stars checked.
     */
    private fun setPassengerFinishScore(score: Int) {
        if (score >= 1) {
            findViewById<ImageView>(R.id.ivStarOne).setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 2) {
            findViewById<ImageView>(R.id.ivStarTwo).setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 3) {
            findViewById<ImageView>(R.id.ivStarThree).setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 4) {
            findViewById<ImageView>(R.id.ivStarFour).setImageResource(R.drawable.hitch_icon_star_check)
        }
        if (score >= 5) {
            findViewById<ImageView>(R.id.ivStarFive).setImageResource(R.drawable.hitch_icon_star_check)
        }
    }

    /**
     * Replaces the receiver for all click, badge and tracking calls; the listeners read it at
     * click time, so a later call takes effect at once.
     */
    fun setCallBack(callBack: HitchDriverPoolAfterCallBack) {
        this.callBack = callBack
    }

    /**
     * Stores both objects before initView runs, because initView reads the fields rather than its
     * parameters; each call redraws the card over the current view state.
     */
    fun setData(detail: DriverOrderDetail, pax: DriverPaxJourney) {
        this.detail = detail
        this.paxJourney = pax
        initView()
    }

    /**
     * Forwards the current paxJourney with a fixed 1 to the operation view. The callback is
     * wrapped so that null journeys are dropped before it is called, and passing null clears
     * moreOperationCallback.
     */
    fun setOperations(operations: List<HitchDriverOperationView.Operation>, overflow: Int, callback: ((DriverPaxJourney) -> Unit)? = null, hasHighwayOperation: Boolean) {
        findViewById<HitchDriverOperationView>(R.id.operationView)?.setOperations(paxJourney, 1, operations, overflow, hasHighwayOperation)
        findViewById<HitchDriverOperationView>(R.id.operationView)?.moreOperationCallback =
            callback?.let { cb -> { journey: DriverPaxJourney? -> journey?.let(cb) } }
    }

    /**
     * A null count leaves that badge untouched; non-null counts are handed to
     * callBack.resetUnReadNum together with the badge view, so nothing changes until a callback is
     * set.
     */
    fun setUnReadNum(imUnreadCount: Long?, callUnreadCount: Long?) {
        findViewById<TextView>(R.id.tvImUnReadNum)?.run {
            imUnreadCount?.let { callBack?.resetUnReadNum(this, it) }
        }
        findViewById<TextView>(R.id.tvCallUnReadNum)?.run {
            callUnreadCount?.let { callBack?.resetUnReadNum(this, it) }
        }
    }
}
