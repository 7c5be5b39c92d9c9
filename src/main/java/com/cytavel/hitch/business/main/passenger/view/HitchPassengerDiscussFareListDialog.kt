/*
 * Shows a passenger the drivers' counter-offers on their journey as horizontally paged cards in a
 * bottom-sheet dialog, and lets them chat with, reject or accept each driver. The host calls
 * setData, which marks each item as seen or not and fills its unread IM count; onViewCreated
 * builds the list from whatever data is already stored. Accept and reject taps only go to the
 * host's callbacks, and the host can then call removeItem. A card counts as exposed when it is
 * first shown on resume or snapped into view: it is tracked once per dialog through exposeHashSet,
 * and reported to the server until HitchPassengerDiscussFareManager records it as seen. While the
 * dialog's coroutine runs, every IM message emission refreshes the unread badges.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.im.getImMessageFlow
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.model.model.entity.ImOrderMessage
import com.cytavel.hitch.business.model.passenger.HitchPassengerExposeBargainRequest
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetBargainJourneyListResponse
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.wmrouter.toVehicleAddress
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDriverInfo
import com.cytavel.vehicle.sp2px
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 乘客端议价列表弹窗
 */
class HitchPassengerDiscussFareListDialog : HitchBaseDialog() {

    /**
     * Holds the response from setData; removeItem removes entries from its paxBargainOrderList,
     * and the item click handler looks items up in it by adapter position.
     */
    private var mData: HitchPassengerGetBargainJourneyListResponse? = null
    private var adapter: PassengerDiscussFareItemAdapter? = null
    /**
     * Called with the tapped item from the left (reject) button; the dialog does not remove the
     * item itself, so the host decides and may call removeItem.
     */
    var clickRejectCallback: ((HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney)-> Unit)? =null
    var clickReceiveCallback: ((HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney)-> Unit)? =null
    /**
     * Set only by setData and used only as pax_journey_guid in exposure tracking; it stays empty
     * if setData was never called.
     */
    private var curPaxJourneyGuid = ""

    /**
     * Skips the request when the manager already has this bargain as seen, and marks it seen only
     * after a successful response. A failed call leaves it unmarked, so a later exposure retries
     * it. Nothing is sent when coroutine is null.
     */
    private fun expose(bargainOrderNo: String) {
        if(HitchPassengerDiscussFareManager.isSeen(bargainOrderNo)) {
            return
        }
        coroutine?.launch {
            val request = HitchPassengerExposeBargainRequest().apply {
                this.bargainOrderNo = bargainOrderNo
            }
            val response = HitchPassengerRepo.exposeBargain(request)
            if (response.isSuccess) {
                HitchPassengerDiscussFareManager.markSeen(bargainOrderNo)
            }
        }
    }

    /**
     * Bargain numbers already exposed by this dialog instance; it stops both the tracking event
     * and the expose call from repeating on every resume or snap to the same card.
     */
    private val exposeHashSet: HashSet<String> by lazy {
        HashSet<String>()
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_passenger_dialog_discuss_fare_list
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    /**
     * The reported count is the list size at pause time, so removals made while the dialog was
     * open are reflected.
     */
    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_PAX_BARGAIN_LIST,
            "bargain_num" to (mData?.paxBargainOrderList?.size ?: 0).toString()
        )
    }

    override fun onResume() {
        super.onResume()
        // 曝光
        adapter?.data?.getOrNull(0)?.let {
            // Only the first card is exposed here because the list starts at position 0; other
            // cards are exposed by the scroll listener once they snap into place. is_new_bargain
            // is the inverse of hasSee as it was filled in setData.
            it.bargainOrderNo?.let { bargainOrderNo ->
                if (bargainOrderNo !in exposeHashSet) {
                    exposeHashSet.add(bargainOrderNo)
                    expose(bargainOrderNo)
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_BARGAIN_JOURNEY,
                        "driver_journey_guid" to (it.driverJourneyGuid ?: ""),
                        "pax_journey_guid" to curPaxJourneyGuid,
                        "is_new_bargain" to (!(it.hasSee ?: false)).toString(),
                        "bargain_reason" to (it.bargainReason?.getOrNull(0) ?: ""),
                        "bargain_price" to (it.passengerBargainPrice ?: 0).formatMoney(),
                        "origin_price" to (it.passengerProPayPrice ?: 0).formatMoney(),
                        "bargain_no" to (it.bargainOrderNo ?: "")
                    )
                }
            }

        }

        // The page event reports the bargain count, or 0 before setData.
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_PAX_BARGAIN_LIST,
            "bargain_num" to (mData?.paxBargainOrderList?.size ?: 0).toString()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both back and a tap outside the sheet close the dialog.
        isCancelable = true
        setCanceledOnTouchOutside(true)
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
        // Called here as well because setData may have run before the view existed, when setTitle
        // could not find tvTitle.
        setTitle()
        this.view?.findViewById<TextView>(R.id.tvSubTitle)?.apply {
            text = mData?.subTitleText
        }

        val itemAdapter = PassengerDiscussFareItemAdapter()
        // Starts with an empty list if no data is stored yet; a later setData replaces it.
        itemAdapter.setNewData(mData?.paxBargainOrderList ?: listOf())
        // Builds a pre-order chat target from the tapped card: the passenger journey guid serves
        // as the order id, and the driver journey guid is used as driverOrderId and driverGuid.
        // Role, source, journey type and status are fixed values for this chat. Nothing opens
        // without a context.
        itemAdapter.imCallback = {
            context?.let { ctx ->
                val hitchImDataEntity = HitchImDataEntity().apply {
                    targetUserId = it.driverNewId?.toString() ?: ""
                    targetUserName = it.name ?: ""
                    targetUserAvatarIndex = it.avatarIndex ?: 0
                    // 预下单取 pax
                    orderId = it.paxJourneyGuid ?: ""
                    userRole = 1
                    sourceType = 1
                    isPreOrder = true // 默认是预下单
                    journeyType = 1
                    this.paxOrderDetail = HitchImPaxOrderDetail().apply {
                        orderGuid = it.paxJourneyGuid ?: "" // 预下单取 pax
                        status = 10
                        planStartTime = it.planArriveTime ?: ""
                        startPosition = it.startAddr.toVehicleAddress()
                        endPosition = it.endAddr.toVehicleAddress()
                        driverInfo = HitchImPaxOrderDriverInfo().apply {
                            driverId = it.driverNewId?.toString() ?: ""
                            driverGuid = it.driverJourneyGuid ?: ""
                        }
                        journeyType = 1
                    }
                    driverOrderId = it.driverJourneyGuid ?: ""
                    imOrderMsg = ImOrderMessage(
                        planStartTime = it.planArriveTime ?: "",
                        startPosition = HitchChatActivity.toImAddress(it.startAddr),
                        endPosition = HitchChatActivity.toImAddress(it.endAddr),
                        passengerGuid = it.paxJourneyGuid ?: ""
                    )
                }
                HitchChatActivity.start(ctx, hitchImDataEntity)
            }
        }
        // The tapped item is found by position in mData's list, so that list must stay in step
        // with what the adapter shows.
        itemAdapter.setOnItemChildClickListener { _, view, position ->
            mData?.paxBargainOrderList?.getOrNull(position)?.let {
                when (view?.id) {
                    // The original-price area opens the price detail page, passing an empty URL
                    // when none is given.
                    R.id.clOriginalPrice -> {
                        context?.let { ctx ->
                            HitchWebStarter.startUrl(ctx, it.priceDetailUrl ?: "")
                        }
                    }
                    R.id.tvLeftButton -> {
                        clickRejectCallback?.invoke(it)
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_REFUSE_BARGAIN,
                            "driver_journey_guid" to (it.driverJourneyGuid ?: ""),
                            "pax_journey_guid" to (it.paxJourneyGuid ?: ""),
                            "bargain_no" to (it.bargainOrderNo ?: "")
                        )
                    }
                    R.id.tvRightButton -> {
                        clickReceiveCallback?.invoke(it)

                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_ACCEPT_BARGAIN,
                            "driver_journey_guid" to (it.driverJourneyGuid ?: ""),
                            "pax_journey_guid" to (it.paxJourneyGuid ?: ""),
                            "bargain_no" to (it.bargainOrderNo ?: "")
                        )
                    }
                    else -> {
                    }
                }
            }

        }
        adapter = itemAdapter
        this.view?.findViewById<RecyclerView>(R.id.rvDiscussList)?.apply {
            adapter = this@HitchPassengerDiscussFareListDialog.adapter
            // Every card gets a 10dp right offset, and only the first card also gets a 10dp left
            // offset, so both ends and every gap between cards are 10dp.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val position = parent.getChildAdapterPosition(view)
                    outRect.right = 10.dpToPxInt()
                    if (position == 0) {
                        outRect.left = 10.dpToPxInt()
                    }
                }
            })
            this@HitchPassengerDiscussFareListDialog.context?.let {
                layoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            }
            // attachToRecyclerView throws if an OnFlingListener is already set, so the snap helper
            // and its scroll listener are added only when none is.
            if (onFlingListener == null) {
                val helper = PagerSnapHelper()
                helper.attachToRecyclerView(this)
                this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val layoutManager = this@apply.layoutManager
                        // When scroll stops
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
                            // findSnapView returns the card that PagerSnapHelper settled on.
                            // getChildAdapterPosition gives a negative NO_POSITION for a view no
                            // longer bound, so that case is skipped.
                            helper.findSnapView(layoutManager)?.let {
                                val position = this@apply.getChildAdapterPosition(it)
                                if (position >= 0) {
                                    this@HitchPassengerDiscussFareListDialog.adapter?.data?.getOrNull(position)?.let {
                                        it.bargainOrderNo?.let { bargainOrderNo ->
                                            if (bargainOrderNo !in exposeHashSet) {
                                                exposeHashSet.add(bargainOrderNo)
                                                expose(bargainOrderNo)
                                                HitchUbt.trackExpose(
                                                    HitchExposeUbtLogValues.EXPOSE_DRIV_BARGAIN_JOURNEY,
                                                    "driver_journey_guid" to (it.driverJourneyGuid ?: ""),
                                                    "pax_journey_guid" to curPaxJourneyGuid,
                                                    "is_new_bargain" to (!(it.hasSee ?: false)).toString(),
                                                    "bargain_reason" to (it.bargainReason?.getOrNull(0)
                                                        ?: ""),
                                                    "bargain_price" to (it.passengerBargainPrice
                                                        ?: 0).formatMoney(),
                                                    "origin_price" to (it.passengerProPayPrice
                                                        ?: 0).formatMoney(),
                                                    "bargain_no" to (it.bargainOrderNo ?: "")
                                                )
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                })
            }
        }

        // Runs only while the dialog's coroutine is available. On each IM emission it re-reads
        // every driver's unread count and redraws all cards.
        coroutine?.let {
            getImMessageFlow().onEach {
                mData?.paxBargainOrderList?.forEach {
                    val unReadCount =
                        HitchImManager.getUnreadCount(it.driverNewId?.toString() ?: "").toInt()
                    it.imUnReadCount = unReadCount
                }
                adapter?.notifyDataSetChanged()
            }.launchIn(it)
        }
    }

    /**
     * Items are matched by equality. If the removal empties the list, the dialog closes; otherwise
     * the title and cards are refreshed. For example, rejecting one of 3 bargains leaves the title
     * showing 2.
     */
    fun removeItem(bargainPaxJourney: HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney) {
        mData?.paxBargainOrderList?.remove(bargainPaxJourney)
        if (mData?.paxBargainOrderList?.isEmpty() == true) {
            dismiss()
        } else {
            setTitle()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Builds the title from three rich-text parts, with the count in larger blue text between
     * normal-size parts. The count is 0 when there is no data, and nothing happens until the view
     * exists.
     */
    private fun setTitle() {
        view?.findViewById<TextView>(R.id.tvTitle)?.apply {
            val sizeNormal = 18.sp2px
            val sizeBig = 20.sp2px
            val count: Int = mData?.paxBargainOrderList?.size ?: 0
            text = RichText.buildRichText(
                listOf(
                    RichText.Content(
                        text = "收到",
                        color = "#242729",
                        fontSizePx = sizeNormal
                    ),
                    RichText.Content(
                        text = count.toString(),
                        color = "#0098FE",
                        fontSizePx = sizeBig
                    ),
                    RichText.Content(
                        text = "个协商邀请",
                        color = "#242729",
                        fontSizePx = sizeNormal
                    )
                )
            )
        }
    }

    /**
     * Fills hasSee and imUnReadCount on every item before storing it, so badges are correct on
     * first bind. Before onViewCreated, adapter and the title view are absent, so only the stored
     * data is kept and the view picks it up later.
     */
    fun setData(data: HitchPassengerGetBargainJourneyListResponse, curPaxJourneyGuid: String) {
        data.paxBargainOrderList?.forEach {
            it.hasSee = HitchPassengerDiscussFareManager.isSeen(it.bargainOrderNo ?: "")
            val unReadCount =
                HitchImManager.getUnreadCount(it.driverNewId?.toString() ?: "").toInt()
            it.imUnReadCount = unReadCount
        }
        mData = data
        this.curPaxJourneyGuid = curPaxJourneyGuid
        setTitle()
        adapter?.setNewData(mData?.paxBargainOrderList ?: listOf())
        adapter?.notifyDataSetChanged()
    }

    /**
     * Binds one bargain card. Button taps are reported through the item-child click listener, and
     * the IM icon is handled by imCallback.
     */
    class PassengerDiscussFareItemAdapter : BaseQuickAdapter<HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney, BaseViewHolder>(R.layout.hitch_item_passenger_discuss_fare) {
        var imCallback: ((HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney) -> Unit)? = null
        override fun convert(
            helper: BaseViewHolder?,
            item: HitchPassengerGetBargainJourneyListResponse.BargainPaxJourney?
        ) {
            // A missing hasSee counts as unseen, so the "new" badge shows.
            helper?.getView<ImageView>(R.id.ivNew)?.let {
                it.setVisibleOrGone(!(item?.hasSee ?: false))
            }
            val startAddress = item?.startAddr?.shortAddr ?: ""
            helper?.getView<TextView>(R.id.tvStartAddress)?.apply {
                // Addresses longer than 8 characters are cut to 8 plus "..."; for example, a
                // 10-character address shows its first 8 characters followed by "...". Addresses
                // of 8 characters or fewer show in full.
                text = if (startAddress.length > 8) "${startAddress.substring(0, 8)}..." else startAddress
            }
            val endAddress = item?.endAddr?.shortAddr
                ?: ""
            helper?.getView<TextView>(R.id.tvEndAddress)?.apply {
                text = if (endAddress.length > 8) "${endAddress.substring(0, 8)}..." else endAddress
            }

            helper?.getView<ImageView>(R.id.ivAvatar)?.let {
                it.loadAvatar("", item?.avatarIndex ?: 0)
            }
            helper?.getView<TextView>(R.id.tvVehicleModelName)?.text = item?.vehicleModelName
            helper?.getView<TextView>(R.id.tvDriverName)?.text = item?.name
            helper?.getView<TextView>(R.id.tvRating)?.apply {
                text = mContext?.getString(
                    R.string.hitch_person_rating,
                    item?.rating?.formatRate() ?: ""
                )
            }
            // 接单几次
            helper?.getView<TextView>(R.id.tvOrderTimes)?.text = item?.computeShowOrderTimes()

            // 议价价格
            helper?.getView<TextView>(R.id.tvDiscussPrice)?.apply {
                text = item?.passengerBargainPrice?.formatMoney()
                mContext?.let {
                    typeface = TypefacesTools.getDefaultTypeface(it)
                }
            }
            // 原来价格
            helper?.getView<TextView>(R.id.tvOriginalPrice2)?.apply {
                text =
                    item?.passengerProPayPrice?.formatMoney()
                        ?: ""
            }
            helper?.getView<TextView>(R.id.tvOriginalPrice4)?.apply {
                // The pooled-refund text appears only when poolDifferenceFee is above 0; a missing
                // fee counts as 0.
                val showPoolDiff = (item?.poolDifferenceFee ?: 0) > 0
                text = if (showPoolDiff) {
                    "，拼成返${item?.poolDifferenceFee?.formatMoney()}元"
                } else {
                    ""
                }
            }
            // 出行时间
            helper?.getView<TextView>(R.id.tvDate)?.apply {
                val planArriveTime = item?.planArriveTime ?: ""
                val hasPoolText = if (item?.hasPoolFriend == true) "，已有拼友" else ""
                // The time label gets an extra suffix only when hasPoolFriend is true.
                text = HitchDateUtils.formatTimeOfDayLabel(planArriveTime) + hasPoolText
            }

            //议价理由
            helper?.getView<TextView>(R.id.tvReason)?.apply {
                text = item?.bargainReason?.getOrNull(0)
            }

            // 新消息数量
            helper?.getView<TextView>(R.id.tvUnReadMessageNum)?.let {
                setUnReadMsgCount(it, item?.imUnReadCount ?: 0)
            }
            helper?.getView<ImageView>(R.id.ivIm)?.apply {
                setOnClickListener {
                    // Tapping the IM icon hides the badge at once but leaves item.imUnReadCount
                    // unchanged. The next rebind, such as after an IM emission, shows the count
                    // from HitchImManager again.
                    setUnReadMsgCount(helper?.getView<TextView>(R.id.tvUnReadMessageNum), 0)
                    item?.let {
                        imCallback?.invoke(it)
                    }
                }
            }

            helper?.addOnClickListener(R.id.clOriginalPrice)
            helper?.addOnClickListener(R.id.tvLeftButton)
            helper?.addOnClickListener(R.id.tvRightButton)

            // 如果只有一条数据，改为全部展示
            helper?.getView<ConstraintLayout>(R.id.clRoot)?.apply {
                // mData here is the adapter's own item list. With more than one card, each card
                // takes 320/375 of the screen width; for example, on a 1080px screen that is
                // 1080*320/375 = 921px after integer division. A single card fills the parent.
                val layoutParams = this.layoutParams as? RecyclerView.LayoutParams
                layoutParams?.let { params ->
                    params.width = if ((mData?.size ?: 0) > 1 && mContext != null) {
                        // 按375宽度屏幕下展示320宽度的比例
                        ScreenUtils.getScreenWidth(mContext) * 320 / 375
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                    this.layoutParams = params
                }
            }
            // 需要判断是否两边相等才设置
            helper?.getView<LinearLayout>(R.id.llOriginalPrice)?.apply {
                // Posted so the widths are read after layout, because before the first layout they
                // are 0.
                this@apply.post {
                    updatePriceShadow(helper)
                }
            }
        }

        /**
         * The shadow shows only when both containers have a positive width and the two widths are
         * equal. Any exception from the lookups is caught by runCatching, which leaves the shadow
         * as it was.
         */
        private fun updatePriceShadow(holder: BaseViewHolder?) {
            // 需要判断是否两边相等才设置
            runCatching {
                val clOriginalPriceWidth = holder?.getView<ConstraintLayout>(R.id.clOriginalPrice)?.width ?: 0
                val llOriginalPriceWidth = holder?.getView<LinearLayout>(R.id.llOriginalPrice)?.width ?: 0
                holder?.getView<ImageView>(R.id.ivPriceShadow)?.let {
                    it.setVisibleOrGone(clOriginalPriceWidth > 0 &&llOriginalPriceWidth > 0 && clOriginalPriceWidth == llOriginalPriceWidth)
                }
            }

        }

        /**
         * Counts 1 to 99 show as the number, 100 or more shows as "99+", and 0 or less hides the
         * badge.
         */
        private fun setUnReadMsgCount(tvUnReadMessageNum: TextView?, unReadCount: Int) {
            tvUnReadMessageNum?.apply {
                if (unReadCount > 0) {
                    text = if (unReadCount < 100) "$unReadCount" else "99+"
                    makeVisible()
                } else {
                    makeGone()
                }
            }
        }
    }

    /**
     * Makes the base dialog show as a bottom sheet, which matches the bottom-sheet theme from
     * getTheme.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }
}
