/*
 * Renders the peer and pooling section of the passenger order detail page inside the host
 * activity, driven by LiveData from a shared passenger view model. onCreate registers four
 * observers. The order status observer hides the card. The peer passengers observer rebuilds a
 * list of inflated journey and person cards. The order detail observer fills up to four fixed node
 * rows of a pooling flow. The sctxTime observer rewrites only the node titles that carry the
 * arrive-time placeholder. There are three panels (cancel text, pooling flow, peer card), and each
 * branch that shows one hides the other two. Views are found lazily by id, so the activity layout
 * must be set before first use.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDivideView
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.cytavel.vehicle.activity.AssociateActivity

/**
 * Wraps the host activity through AssociateActivity; this object is passed as the
 * ViewModelStoreOwner to ViewModelProvider and as the LifecycleOwner to observe, and its
 * lifecycleScope runs the card click collectors.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class OrderDetailPeerCard(activity: AppCompatActivity) : AssociateActivity(activity) {
    //拼车信息 相关
    private val sllPeerCard: View by lazy {
        // Panel for the peer card list; the status observer hides it for status -1 or 60, and only
        // the peer passengers observer shows it again.
        activity.findViewById<View>(R.id.sllPeerCard)
    }

    //订单取消信息
    private val poolingOrderCancelInfo: View by lazy {
        // Only showPoolingText shows this panel; every other rendering branch hides it.
        activity.findViewById<View>(R.id.poolingOrderCancelInfo)
    }

    //拼车跟车信息
    private val poolingPassengerInfo: View by lazy {
        // Shown by the pooling flow branches of both the peer and order detail observers.
        activity.findViewById<View>(R.id.poolingPassengerInfo)
    }

    /**
     * Set only by the peer observer's pooling branch, with the peer count highlighted in blue.
     */
    private val poolingTitle: TextView by lazy {
        activity.findViewById(R.id.poolingTitle)
    }

    private val poolingCancelText: TextView by lazy {
        activity.findViewById(R.id.poolingCancelText)
    }

    /**
     * Its children are removed and rebuilt on every peer card render, so cards never pile up
     * across updates.
     */
    private val llPeerPax: LinearLayout by lazy {
        activity.findViewById(R.id.llPeerPax)
    }

    private val tvPeerCardTitle: TextView by lazy {
        activity.findViewById(R.id.tvPeerCardTitle)
    }

    /**
     * A single animation view that updateRoutePoint moves between the four rows; when several
     * nodes are in progress, the last row processed keeps it.
     */
    private val peerAnimal: LottieAnimationView by lazy {
        activity.findViewById<LottieAnimationView>(R.id.peerAnimal)
    }
    // 第一个行
    private val firstTitle: TextView by lazy {
        // Rows one to three each have title, content, tips, divider and dot icon; bindNodeRow
        // switches the dividers of earlier rows to path type 2 as later nodes advance.
        activity.findViewById<TextView>(R.id.firstTitle)
    }
    private val firstContent: TextView by lazy {
        activity.findViewById<TextView>(R.id.firstContent)
    }
    private val firstTips: TextView by lazy {
        activity.findViewById<TextView>(R.id.firstTips)
    }
    private val firstDivide: HitchDivideView by lazy {
        activity.findViewById<HitchDivideView>(R.id.firstDivide)
    }
    private val firstIcon: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.firstIcon)
    }
    // 第二个行
    private val secondTitle: TextView by lazy {
        activity.findViewById<TextView>(R.id.secondTitle)
    }
    private val secondContent: TextView by lazy {
        activity.findViewById<TextView>(R.id.secondContent)
    }
    private val secondTips: TextView by lazy {
        activity.findViewById<TextView>(R.id.secondTips)
    }
    private val secondDivide: HitchDivideView by lazy {
        activity.findViewById<HitchDivideView>(R.id.secondDivide)
    }
    private val secondIcon: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.secondIcon)
    }
    // 第三个行
    private val thirdTitle: TextView by lazy {
        activity.findViewById<TextView>(R.id.thirdTitle)
    }
    private val thirdContent: TextView by lazy {
        activity.findViewById<TextView>(R.id.thirdContent)
    }
    private val thirdTips: TextView by lazy {
        activity.findViewById<TextView>(R.id.thirdTips)
    }
    private val thirdDivide: HitchDivideView by lazy {
        activity.findViewById<HitchDivideView>(R.id.thirdDivide)
    }
    private val thirdIcon: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.thirdIcon)
    }
    // 第四个行
    private val fourthTitle: TextView by lazy {
        activity.findViewById<TextView>(R.id.fourthTitle)
    }
    private val fourthContent: TextView by lazy {
        activity.findViewById<TextView>(R.id.fourthContent)
    }
    private val fourthTips: TextView by lazy {
        activity.findViewById<TextView>(R.id.fourthTips)
    }
    /**
     * The fourth row has no divider of its own, so only three divider fields exist.
     */
    private val fourthIcon: ImageView by lazy {
        activity.findViewById<ImageView>(R.id.fourthIcon)
    }

    /**
     * Scoped to this owner; the UBT view model below is built from it through a factory, so first
     * access to ubtViewModel also creates this one.
     */
    val passengerViewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerViewModel::class.java)
    }

    private val ubtViewModel by lazy {
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(passengerViewModel)).get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * One job per journey card click collector; cleared before each rebuild so collectors of
     * removed cards stop.
     */
    private val journeyClickJobs = mutableListOf<Job>()

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // Only hides; showing the card again is left to the peer passengers observer.
        passengerViewModel.passengerOrderStatus.observe(this, Observer {
            if (it == -1 || it == 60) {
                sllPeerCard.hide()
            }
        })

        passengerViewModel.peerPassengers.observe(this, Observer { pair ->
            val orderStatus: Boolean =  passengerViewModel.passengerOrderStatusValue?.let { orderStatus ->
                (orderStatus == -1 || orderStatus == 60).not()
            } ?: true
            //拼车单件文字
            val poolingCancelText: String? = passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText
            // Cancel text outranks every other panel; the order detail observer runs the same
            // check, so cancel text wins whichever update comes first.
            if (!poolingCancelText.isNullOrEmpty() && orderStatus) {
                showPoolingText(poolingCancelText ?: "")
                return@Observer
            }

            //行程归集的单件显示
            val orderDetail = passengerViewModel.passengerOrderDetailValue
            // Pooling flow mode needs either flag set and at least one node title; the node rows
            // themselves are filled by the order detail observer.
            val validPackageOrder =  orderDetail?.validPackageOrder ==true || orderDetail?.poolFlowPage == true
            if (validPackageOrder && (orderDetail?.poolOrdersInfo?.poolFlowNodesTitle?.size ?: 0) > 0 && orderStatus) {
                // With an empty peer list the panels are left as they are, but layoutChanged still
                // fires.
                if (!pair.first.isNullOrEmpty()) {
                    sllPeerCard.hide()
                    poolingOrderCancelInfo.hide()
                    poolingPassengerInfo.show()

                    val peerSize: Int = pair.first?.size ?: 0
                    // For example, two peers yield "你有", then "2个" in blue, then "同行行程".
                    poolingTitle.text = Spanny().append("你有").appendWithSpan("${peerSize}个", ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0098FE))).append("同行行程")
                }
                passengerViewModel.layoutChanged.value = true
                return@Observer
            }


            // Everything is hidden first, so each early return below leaves the whole section
            // hidden.
            hideCardViews()

            val personSupportModel = pair.second
            // Nothing to show when there is neither a person model nor any journey.
            if (personSupportModel == null && pair.first.isNullOrEmpty()) {
                passengerViewModel.layoutChanged.value = true
                return@Observer
            }

            // Statuses -1 and 60 keep the section hidden even when peer data exists.
            if (!orderStatus) {
                passengerViewModel.layoutChanged.value = true
                return@Observer
            }

            sllPeerCard.show()
            poolingPassengerInfo.hide()
            poolingOrderCancelInfo.hide()
            peerAnimal.hide()

            // Old click collectors are cancelled before their views are removed, so clicks on
            // cards that are gone are not tracked.
            journeyClickJobs.forEach { job -> job.cancel() }
            journeyClickJobs.clear()
            llPeerPax.removeAllViews()


            llPeerPax.apply {
                // The 16sp size is converted to pixels once and used for all three title segments.
                val h16 = DeviceUtil.sp2px(this@OrderDetailPeerCard.context, 16f)
                tvPeerCardTitle.text = RichText.create(listOf(
                        RichText.Content("你有", "#FF242729", h16),
                        RichText.Content("${pair.first?.size}个", "#FF088FEA", h16),
                        RichText.Content("同行行程", "#FF242729", h16)))
                // Each journey card is inflated without a parent, bound, added with 3dp top and
                // bottom margins, and then reported as an exposure with its own journey guid.
                pair.first?.forEach {
                    val peerView = View.inflate(this@OrderDetailPeerCard.context, R.layout.hitch_peer_pax_card, null).apply {
                        bindJourneyView(this, it)
                    }
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        topMargin = DeviceUtil.dip2px(this@OrderDetailPeerCard.context, 3f)
                        bottomMargin = DeviceUtil.dip2px(this@OrderDetailPeerCard.context, 3f)
                    }
                    addView(peerView, layoutParams)

                    // Copying into a new HashMap gives each card its own map, so adding the guid
                    // does not touch the map returned by buildUbtParams.
                    val businessInfo: HashMap<String, String?> = HashMap(ubtViewModel.buildUbtParams())
                    businessInfo["carpool_journey_guid"] = it.passengerJourneyGuid

                    DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM.putAllBusinessInfo(businessInfo)?.let {
                        HiUBT.getInstance().track(it)
                    }
                }
                // A person model replaces the counted title with plain "同行行程" and appends one
                // person card after any journey cards.
                pair.second?.let {
                    tvPeerCardTitle.text = "同行行程"

                    val driverView = View.inflate(this@OrderDetailPeerCard.context, R.layout.hitch_peer_person_card, null).apply {
                        // Clicks on the person card go to PersonCardClickListener with the model
                        // and this card.
                        setOnClickListener(PersonCardClickListener(it, this@OrderDetailPeerCard))
                        findViewById<TextView>(R.id.title)?.text = it.title
                        findViewById<TextView>(R.id.subTitle)?.text = it.subTitle
                        findViewById<ImageView>(R.id.ivAvatar)?.setAvatar(it.avatar, it.avatarIndex)
                    }

                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        // The top margin is 16dp when journey cards already exist and 3dp
                        // otherwise; for example, two journeys give childCount 2 and a 16dp
                        // margin.
                        topMargin = dpToPxInt(if (childCount > 0) 16.0 else 3.0)
                        bottomMargin = dpToPxInt(3.0)
                    }
                    addView(driverView, layoutParams)
                }
            }
            // Raised after every rebuild so that listeners of layoutChanged can react to the new
            // height.
            passengerViewModel.layoutChanged.value = true
        })

        // Fills the pooling flow rows from the detail; outside pooling mode it only hides the flow
        // and cancel panels.
        passengerViewModel.passengerOrderDetail.observe(this, Observer {
            val orderStatus = passengerViewModel.passengerOrderStatusValue?.let { orderStatus ->
                (orderStatus == -1 || orderStatus == 60).not()
            } ?: true
            // Reads the cancel text from the view model's current detail value rather than from
            // the observed argument.
            val poolingCancelText = passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolingCancelText
            if (!poolingCancelText.isNullOrEmpty() && orderStatus) {
                showPoolingText(poolingCancelText ?: "")
                return@Observer
            }

            val orderDetail = it
            val validPackageOrder = orderDetail?.validPackageOrder == true || orderDetail?.poolFlowPage == true
            if (validPackageOrder && (orderDetail?.poolOrdersInfo?.poolFlowNodesTitle?.size ?: 0) > 0 && orderStatus) {
                sllPeerCard.hide()
                poolingOrderCancelInfo.hide()
                poolingPassengerInfo.show()
                peerAnimal.hide()

                // Rows are numbered from 1; bindNodeRow and updateRoutePoint act only on indices 1
                // to 4, so a fifth node title has no effect.
                orderDetail?.poolOrdersInfo?.poolFlowNodesTitle?.forEachIndexed { index, title ->
                    val normalizeIndex = index + 1
                    // The placeholder becomes a clock time of now plus sctxTime seconds; sctxTime
                    // 600 gives the time ten minutes from now. A missing or non-positive value
                    // uses sendingText instead. The shared model keeps the placeholder, so later
                    // passes, including the sctxTime observer, can fill it again.
                    var mainTitle = title.mainTitle
                    if (title.mainTitle.contains("##arriveTime##")) {
                        val arriveTime = passengerViewModel.sctxTime.value
                        if (arriveTime == null || arriveTime <= 0) {
                            mainTitle = title.sendingText
                        } else {
                            passengerViewModel.sctxTime.value?.let { sctx ->
                                val time = HitchDateUtils.formatMillisWithPattern(System.currentTimeMillis() + sctx * 1000, "HH:mm")
                                mainTitle = title.mainTitle.replace("##arriveTime##", time)
                            } ?: kotlin.run {
                                mainTitle = title.sendingText
                            }
                        }

                    }
                    // A node with status 2 counts as having a location; the tip is the first tag,
                    // or empty when there are no tags.
                    bindNodeRow(normalizeIndex, mainTitle, title.subTitle, title.nodeStatus == 2,
                            title.tags?.getOrElse(0) {
                                ""
                            } ?: "", title.nodeStatus)

                    // For example, a node with status 2 and nodeType 1 resolves to type 2 and
                    // plays the start-point animation on its row.
                    updateRoutePoint(resolveNodeType(title.nodeStatus, title.nodeType == 1), normalizeIndex)
                }

                // 打点
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_JOURNEY_PLAN,
                        "passenger_order_id" to (orderDetail?.orderGuid ?: ""))

                // Only the pooling branch signals a layout change; the fall-through path below
                // does not.
                passengerViewModel.layoutChanged.value = true
                return@Observer
            }

            // The peer card panel is left as it is here, so a card built by the peer observer
            // stays visible.
            poolingOrderCancelInfo.hide()
            poolingPassengerInfo.hide()
            peerAnimal.hide()
        })

        // Refreshes only the placeholder titles through updateNodeTitle, which leaves row styling,
        // tips and dots as bindNodeRow set them.
        passengerViewModel.sctxTime.observe(this, Observer {
            // A null time is ignored; withIndex keeps each node's original position, so index + 1
            // matches the row bound earlier.
            it?.let { ctxTime ->
                passengerViewModel.passengerOrderDetailValue?.poolOrdersInfo?.poolFlowNodesTitle?.withIndex()?.filter { info ->
                    info.value.mainTitle.contains("##arriveTime##")
                }?.forEach { (index, node) ->
                    val normalizeIndex = index + 1
                    var mainTitle = node.mainTitle
                    if (node.mainTitle.contains("##arriveTime##")) {
                        // Inside this observer the value is already non-null, so the fallback of
                        // -1 applies only if it has changed since the observer was called.
                        val arriveTime: Long = passengerViewModel.sctxTime.value ?: -1
                        if (arriveTime <= 0) {
                            mainTitle = node.sendingText
                        } else {
                            // For example, ctxTime 90 at 14:00:00 gives "14:01".
                            val time = HitchDateUtils.formatMillisWithPattern(System.currentTimeMillis() + ctxTime * 1000, "HH:mm")
                            mainTitle = node.mainTitle.replace("##arriveTime##", time)
                        }
                    }
                    // An empty sendingText leaves the previous title shown, because
                    // updateNodeTitle skips empty titles.
                    updateNodeTitle(normalizeIndex, mainTitle)
                }
            }
        })
    }


    fun hideCardViews() {
        // Resets every panel and the animation; the peer observer calls this before deciding what
        // to show.
        poolingOrderCancelInfo?.hide()
        sllPeerCard?.hide()

        poolingPassengerInfo?.hide()

        peerAnimal?.hide()
    }

    /**
     * 绑定同行乘客行程卡片
     */
    @SuppressLint("SetTextI18n")
    private fun bindJourneyView(view: View, driverPaxJourney: DriverPaxJourney) {
        // 起终点不在同一城市时展示城市名
        val crossCity = driverPaxJourney.startPosition != null && driverPaxJourney.endPosition != null &&
                driverPaxJourney.startPosition?.cityCode != driverPaxJourney.endPosition?.cityCode
        // Cross-city is true only when both positions exist and their city codes differ; a missing
        // position counts as the same city.
        view.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(crossCity,
                driverPaxJourney.startPosition?.cityName, driverPaxJourney.startPosition?.shortAddr)
        view.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(crossCity,
                driverPaxJourney.endPosition?.cityName, driverPaxJourney.endPosition?.shortAddr)
        // Type 1 shows an avatar, name, start time range, seat count and pool status; type 2 shows
        // a fixed icon, goods type and weight in kilograms, a time range and the latest receive
        // time; any other type leaves only the addresses.
        when (driverPaxJourney.journeyType) {
            1 -> {
                view.findViewById<ImageView>(R.id.ivAvatar).setAvatar(driverPaxJourney.avatar, driverPaxJourney.avatarIndex)
                view.findViewById<TextView>(R.id.tvPaxInfo)?.text = driverPaxJourney.name
                view.findViewById<LinearLayout>(R.id.llHitchTime).show()
                view.findViewById<TextView>(R.id.tvHitchStartTime)?.text = HitchDateUtils.formatStartTimeRange(driverPaxJourney.planStartTime,
                        driverPaxJourney.localStartPlanStartTime, driverPaxJourney.localEndPlanStartTime)
                view.findViewById<TextView>(R.id.tvSeatCount)?.text = view.context.getString(R.string.hitch_driver_count_new,
                        driverPaxJourney.passengerCount)
                view.findViewById<TextView>(R.id.tvPoolStatus)?.text = getPoolingText(view.context, driverPaxJourney.poolStatus)
            }
            2 -> {
                view.findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs)
                view.findViewById<TextView>(R.id.tvPaxInfo)?.text = "${driverPaxJourney.goodsInfo?.goodsTypeName} ${driverPaxJourney.goodsInfo?.goodsWeight}" +
                        view.context.getString(R.string.express_unit_kg)
                view.findViewById<LinearLayout>(R.id.llExpressTime).show()
                view.findViewById<TextView>(R.id.tvExpressStartTime)?.text = HitchDateUtils.formatStartTimeRange(driverPaxJourney.planStartTime,
                        driverPaxJourney.localStartPlanStartTime, driverPaxJourney.localEndPlanStartTime)
                view.findViewById<TextView>(R.id.tvExpressEndTime)?.text = "最晚" +
                        HitchDateUtils.formatMillisWithPattern(driverPaxJourney.goodsInfo?.goodsExpectReceiveTime ?: 0L, "HH:mm")
            }
        }
        // The click flow is collected in lifecycleScope, and its job is stored so the next peer
        // rebuild cancels it; each click builds fresh UBT params with this journey's guid.
        view.click().onEach {
            val businessInfo: HashMap<String, String?> = HashMap(ubtViewModel.buildUbtParams())
            businessInfo["carpool_journey_guid"] = driverPaxJourney.passengerJourneyGuid
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY_CARDITEM.putAllBusinessInfo(businessInfo)?.let {
                HiUBT.getInstance().track(it)
            }
        }.launchIn(lifecycleScope).also { journeyClickJobs.add(it) }
    }

    /**
     * 展示单件取消的文字
     */
    fun showPoolingText(text: String) {
        // Shows the cancel panel alone and signals a layout change; the two observers call it when
        // cancel text exists and the status is not -1 or 60.
        poolingOrderCancelInfo.show()
        poolingCancelText.text = text

        sllPeerCard.hide()
        poolingPassengerInfo.hide()

        peerAnimal.hide()
        passengerViewModel.layoutChanged.value = true
    }

    /**
     * 绑定每行的title + 副标题
     * index 1 2 3 4 行创建
     */
    fun bindNodeRow(index: Int, title: String, contentText: String, hasLocation: Boolean, tipText: String, nodeStatus: Int) {
        // Only indices 1 to 4 bind a row, and other values fall through the when. A location node
        // gets a bold 16sp dark title; otherwise the title is 14sp, dark when nodeStatus is 1 and
        // grey for other statuses.
        if (index == -1) return
        when (index) {
            1 -> {
                firstTitle.text = title
                firstContent.text = contentText
                // Tips are shown only for non-empty text; this method never hides a tip view.
                if (tipText.isNotEmpty()) {
                    firstTips.show()
                    firstTips.text = tipText
                }
                if (hasLocation) {
                    firstTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    firstTitle.setTextSize(16f)
                    firstTitle.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    if (nodeStatus == 1) {
                        firstTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    } else {
                        firstTitle.setTextColor(context.resources.getColor(R.color.hitch_color_879099))
                    }
                    firstTitle.textSize = 14f
                    firstTitle.setTypeface(Typeface.DEFAULT)
                }
            }
            2 -> {
                secondTitle.text = title
                secondContent.text = contentText
                // Status 2 on row 2 marks the divider under row 1, so the path up to this node is
                // drawn as path type 2.
                if (nodeStatus == 2) {
                    firstDivide.pathType = 2
                }
                if (tipText.isNotEmpty()) {
                    secondTips.show()
                    secondTips.text = tipText
                }
                if (hasLocation) {
                    secondTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    secondTitle.setTextSize(16f)
                    secondTitle.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    if (nodeStatus == 1) {
                        secondTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    } else {
                        secondTitle.setTextColor(context.resources.getColor(R.color.hitch_color_879099))
                    }
                    secondTitle.setTextSize(14f)
                    secondTitle.setTypeface(Typeface.DEFAULT)
                }
            }
            3 -> {
                thirdTitle.text = title
                thirdContent.text = contentText
                // Status 2 on row 3 marks the dividers under rows 1 and 2.
                if (nodeStatus == 2) {
                    firstDivide.pathType = 2
                    secondDivide.pathType = 2
                }
                if (tipText.isNotEmpty()) {
                    thirdTips.show()
                    thirdTips.text = tipText
                }
                if (hasLocation) {
                    thirdTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    thirdTitle.setTextSize(16f)
                    thirdTitle.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    if (nodeStatus == 1) {
                        thirdTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    } else {
                        thirdTitle.setTextColor(context.resources.getColor(R.color.hitch_color_879099))
                    }
                    thirdTitle.setTextSize(14f)
                    thirdTitle.setTypeface(Typeface.DEFAULT)
                }
            }
            4 -> {
                fourthTitle.text = title
                // Unlike the other rows, row 4 hides its content view when the text is empty and
                // shows it again otherwise.
                if (contentText.isEmpty()) {
                    fourthContent.hide()
                } else {
                    fourthContent.text = contentText
                    fourthContent.show()
                }
                // Row 4 also accepts status 3, which marks all three dividers.
                if (nodeStatus == 2 || nodeStatus == 3) {
                    firstDivide.pathType = 2
                    secondDivide.pathType = 2
                    thirdDivide.pathType = 2
                }

                if (tipText.isNotEmpty()) {
                    fourthTips.show()
                    fourthTips.text = tipText
                }
                if (hasLocation) {
                    fourthTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    fourthTitle.setTextSize(16f)
                    fourthTitle.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    if (nodeStatus == 1) {
                        fourthTitle.setTextColor(context.resources.getColor(R.color.hitch_color_242729))
                    } else {
                        fourthTitle.setTextColor(context.resources.getColor(R.color.hitch_color_879099))
                    }
                    fourthTitle.setTextSize(14f)
                    fourthTitle.setTypeface(Typeface.DEFAULT)
                }
            }
        }
    }

    fun updateNodeTitle(index: Int, title: String) {
        // Changes the title text only; an index of -1, an index outside 1 to 4, or an empty title
        // leaves the row unchanged.
        if (index != -1 && title.isNotEmpty()) {
            when (index) {
                1 ->
                    firstTitle.text = title
                2 ->
                    secondTitle.text = title
                3 ->
                    thirdTitle.text = title
                4 ->
                    fourthTitle.text = title
            }
        }
    }

    /**
     * 更新tab view 每行 point 的颜色，点上的线
     * index 1 2 3 4 行更新
     */
    fun updateRoutePoint(type: Int, index: Int) {
        // 参数没传过来
        if (index == -1) return
        // 参数错误
        if (type != 0 && type != 1 && type != 2 && type != 3) {
            return
        }
        // Types 2 and 3 mark an in-progress node and get the animation; types 0 and 1 get a static
        // dot.
        if (type != 0 && type != 1) {
            // 进行中的节点：隐藏圆点，在该行播放动画
            try {
                // An index outside 1 to 4 returns before the animation is touched.
                val point = when (index) {
                    1 -> firstIcon
                    2 -> secondIcon
                    3 -> thirdIcon
                    4 -> fourthIcon
                    else -> return
                }
                point.hide()
                peerAnimal.show()
                (peerAnimal.layoutParams as ConstraintLayout.LayoutParams).run {
                    // Constraining both top and bottom to the row's title centres the animation
                    // vertically on that title.
                    topToTop = when (index) {
                        1 -> R.id.firstTitle
                        2 -> R.id.secondTitle
                        3 -> R.id.thirdTitle
                        else -> R.id.fourthTitle
                    }
                    bottomToBottom = when (index) {
                        1 -> R.id.firstTitle
                        2 -> R.id.secondTitle
                        3 -> R.id.thirdTitle
                        else -> R.id.fourthTitle
                    }
                    peerAnimal.layoutParams = this
                }
                // Type 2 plays the start-point animation and type 3 the end-point one, matching
                // resolveNodeType's start-node split.
                if (type == 2) {
                    peerAnimal.setAnimation(R.raw.hitch_passenger_start_point_anim)
                }else {
                    peerAnimal.setAnimation(R.raw.hitch_passenger_end_point_anim)
                }

                peerAnimal.playAnimation()
            } catch (ignore : Exception){
            }
        } else {
            // 未出发或已完成的节点：显示圆点图标
            try {
                // Type 0 shows the not-departed dot and type 1 the completed dot.
                val point = when (index) {
                    1 -> firstIcon
                    2 -> secondIcon
                    3 -> thirdIcon
                    4 -> fourthIcon
                    else -> return
                }
                point.show()
                if (type == 0) {
                    point.setImageDrawable(point.context.getDrawable(R.drawable.hitch_icon_circle_no_depart))
                } else {
                    point.setImageDrawable(point.context.getDrawable(R.drawable.hitch_icon_circle_completion_point))
                }

            }catch (ignore : Exception){
            }
        }
    }

    /**
     * Maps node status to a point type: 1 gives 0, 3 gives 1, and 2 gives 2 for a start node or 3
     * otherwise. Any other status, for example 5, also gives 0, so it shows the not-departed dot.
     */
    private fun resolveNodeType(
        nodeStatus: Int,
        startNode: Boolean
    ): Int {
        return when {
            nodeStatus == 1 -> {
                0
            }
            nodeStatus == 3 -> {
                1
            }
            nodeStatus == 2 && startNode  -> {
                2
            }
            nodeStatus == 2 && !startNode -> {
                3
            }
            else -> {
                0
            }
        }
    }
}
