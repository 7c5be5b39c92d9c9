/*
 * Shows a dialog offering to upgrade a ride to a taxi, built from an UpgradePopup config and an
 * optional order id. When the view is created, it looks up its child views, sets up a three-column
 * benefits grid, and binds images, the price block and the function block from the config. If the
 * config has no price info, it switches to a compact layout without the price block. An exposure
 * is reported on view creation, and a click is reported when the confirm text is tapped, after
 * which the dialog closes. Both reports turn an Eco event carrying the order id into a HiUBT
 * event.
 */
package com.cytavel.ecoexpress.business.taxi.orderProcess.module.ridetotaxi

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.biztoolkit.money.MoneyTool
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.ecoexpress.business.common.data.ridetotaxi.model.RideToTaxiFunctionInfo
import com.cytavel.ecoexpress.business.common.data.ridetotaxi.model.RideToTaxiPriceInfo
import com.cytavel.ecoexpress.business.common.data.ridetotaxi.model.UpgradePopup
import com.cytavel.ecoexpress.business.common.ext.loadImage
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.ui.utils.TypefacesTools
import com.cytavel.vehicle.ui.utils.getDp
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog

class RideToTaxiUpgradeDialog(
    private val config: UpgradePopup,
    private val orderId: String? = null
) : VehicleBaseDialog() {
    /**
     * View references stay null until onViewCreated looks them up. Every later use goes through a
     * safe call, so binding before the lookup leaves the screen unchanged instead of throwing.
     */
    private var topImage: ImageView? = null
    private var priceContainer: ConstraintLayout? = null
    private var priceBg: ImageView? = null
    private var subsidyImage: ImageView? = null
    private var subsidyPrice: TextView? = null
    private var virtualPrice: TextView? = null
    private var taxiPrice: TextView? = null
    private var couponPrice: TextView? = null
    private var leftLine: View? = null
    private var rightLine: View? = null
    private var functionContainer: ConstraintLayout? = null
    private var functionBg: ImageView? = null
    private var functionContent: ConstraintLayout? = null
    private var functionTitle: TextView? = null
    private var benefitsList: RecyclerView? = null
    private var knowIcon: ImageView? = null
    private var knowButton: TextView? = null
    private var leftGuideImage: ImageView? = null
    private var rightGuideImage: ImageView? = null

    /**
     * Created in setupBenefitsList and filled by bindFunctionInfo, so the list must be set up
     * before the function info is bound.
     */
    private var benefitsAdapter: BenefitsAdapter? = null

    override fun getContentViewId(): Int = R.layout.dialog_ride_to_taxi_upgrade

    /**
     * Runs on every resume, so the width share and the outside-touch rule are reapplied each time
     * the dialog comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        setDialogWidth(0.8f)
        setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        topImage = view.findViewById(R.id.iv_top_image)
        priceContainer = view.findViewById(R.id.cl_price_container)
        priceBg = view.findViewById(R.id.iv_price_bg)
        subsidyImage = view.findViewById(R.id.iv_subsidy_image)
        subsidyPrice = view.findViewById(R.id.tv_subsidy_price)
        virtualPrice = view.findViewById(R.id.tv_virtual_price)
        taxiPrice = view.findViewById(R.id.tv_taxi_price)
        couponPrice = view.findViewById(R.id.tv_coupon_price)
        leftLine = view.findViewById(R.id.view_line_left)
        rightLine = view.findViewById(R.id.view_line_right)
        functionContainer = view.findViewById(R.id.cl_function)
        functionBg = view.findViewById(R.id.iv_function_bg)
        functionContent = view.findViewById(R.id.cl_function_content)
        functionTitle = view.findViewById(R.id.tv_function_title)
        benefitsList = view.findViewById(R.id.rv_benefits)
        knowIcon = view.findViewById(R.id.iv_know)
        knowButton = view.findViewById(R.id.tv_know_btn)
        leftGuideImage = view.findViewById(R.id.iv_guide_line_left)
        rightGuideImage = view.findViewById(R.id.iv_guide_line_right)

        // Views must be looked up first; initView then creates the adapter before bindData uses
        // it, and the exposure is reported once per view creation.
        initView()
        initListener()
        trackOrderDetailExpose()
    }

    fun initView() {
        setupBenefitsList()
        bindData()
    }

    fun initListener() {
        // The click is reported before dismiss, so the report still goes out while the dialog is
        // attached.
        knowButton?.setOnClickListener {
            trackOrderDetailClick()
            dismiss()
        }
    }

    private fun setupBenefitsList() {
        benefitsAdapter = BenefitsAdapter()
        benefitsList?.apply {
            // Three columns, so for example seven icons fill two full rows and one cell of a
            // third.
            layoutManager = GridLayoutManager(context, 3)
            adapter = benefitsAdapter
        }
    }

    /**
     * bindPriceInfo returns Unit rather than null, so the elvis branch runs only when priceInfo
     * itself is null. A missing top image or function info leaves those views as the layout
     * defines them.
     */
    fun bindData() {
        // 绑定弹窗背景图
        priceBg?.loadImage("https://resource.cdn.example/eco_taxi_ride_to_taix_upgradr_bg.png")

        // 绑定顶部图片
        config.topImage?.let { imageUrl ->
            topImage?.loadImage(imageUrl)
        }

        // 绑定价格信息
        config.priceInfo?.let { priceInfo ->
            bindPriceInfo(priceInfo)
        } ?: resetPriceLayout()

        // 绑定功能信息
        config.function?.let { function ->
            bindFunctionInfo(function)
        }
    }

    /**
     * With no price block, the price area and both side lines are hidden. The function card gets
     * the dialog background image instead of the white shape, 32 of vertical padding on each side,
     * and a 73 top margin so it sits in the space the price block would have used.
     */
    private fun resetPriceLayout() {
        priceContainer?.setVisible(false)
        leftLine?.setVisible(false)
        rightLine?.setVisible(false)
        functionBg?.loadImage("https://resource.cdn.example/eco_taxi_ride_to_taix_upgradr_bg.png")
        functionContent?.setPadding(0, getDp(32), 0, getDp(32))
        functionContainer?.apply {
            (layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = getDp(73)
                // This assigns the container's own layoutParams, which makes the view lay out
                // again with the new margin. The cast requires the container's parent to be a
                // ConstraintLayout.
                layoutParams = this
            }
        }
    }

    /**
     * When price info exists, the function card uses a plain drawable background, unlike the image
     * loaded by resetPriceLayout.
     */
    private fun bindPriceInfo(priceInfo: RideToTaxiPriceInfo) {
        functionBg?.setImageResource(R.drawable.agg_taxi_shape_radius_20_ffffff)
        // 设置价格顶部图片
        priceInfo.priceTopImage?.let { imageUrl ->
            subsidyImage?.loadImage(imageUrl)
        }

        // 设置字体样式
        context?.let { ctx ->
            subsidyPrice?.typeface = TypefacesTools.get(ctx)
        }

        // 设置价差
        subsidyPrice?.text = priceInfo.diffPrice?.let { price ->
            MoneyTool.formatPrice(price)
        } ?: ""

        // 设置原价（划线）
        virtualPrice?.apply {
            // Each text is read from its own generatePriceTexts call. A null text shows as empty,
            // and the strike-through flag is ORed in so the other paint flags are kept.
            text = priceInfo.generatePriceTexts().virtualPriceText ?: ""
            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // 设置打车金额
        taxiPrice?.text = priceInfo.generatePriceTexts().taxiPriceText ?: ""

        // 设置优惠券信息
        if ((priceInfo.couponPrice ?: 0) > 0) {
            // The coupon line shows only for a coupon price above zero. A null coupon price counts
            // as 0, so null, 0 or a negative value hides it.
            couponPrice?.setVisible(true)
            couponPrice?.text = priceInfo.generatePriceTexts().couponText ?: ""
        } else {
            couponPrice?.setVisible(false)
        }
    }

    /**
     * A null iconList leaves the adapter's current data in place. The confirm icon and both
     * guide-line images load whatever the function info holds.
     */
    private fun bindFunctionInfo(functionInfo: RideToTaxiFunctionInfo) {
        // 设置功能标题
        functionTitle?.text = functionInfo.functionText ?: ""

        // 设置权益列表
        functionInfo.iconList?.let { iconList ->
            benefitsAdapter?.setNewData(iconList)
        }

        // 加载知道了按钮图标
        knowIcon?.loadImage("https://resource.cdn.example/eco_taxi_ride_to_taix_upgradr_ok_icon.png")

        // 加载左引导线图片
        leftGuideImage?.loadImage("https://resource.cdn.example/eco_taxi_ride_to_taix_upgradr_guide_line_left.png")

        // 加载右引导线图片
        rightGuideImage?.loadImage("https://resource.cdn.example/eco_taxi_ride_to_taix_upgradr_guide_line_right.png")
    }

     /**
      * Builds a click event for the order detail page and converts it into a HiUBT event. Any
      * exception while converting or tracking is printed and not rethrown, so the button still
      * dismisses the dialog.
      */
     private fun trackOrderDetailClick() {
         try {
             val clickEvent = EcoClickEvent(
                 categoryId = "ecoexpress_ride_to_taxi",
                 pageId = "ecoexpress_ck_orderdetail"
             )
             clickEvent.apply {
                 val map = hashMapOf<String, String>()
                 // Calling toString on a null orderId gives the text "null", so the key is always
                 // present in the business info.
                 map["orderId"] = orderId.toString()
                 businessInfo = map
             }
             val map = clickEvent.businessInfo
             // Stays null when no branch below matches, in which case nothing is tracked.
             var finalEvent: BaseUbtEvent? = null
             // The first true branch wins. An EcoOthersEvent is tracked at once as a point event,
             // and the method returns. Every other branch asks whether the listed class can be
             // assigned to the event's runtime class. For an EcoClickEvent, the EcoClickEvent
             // branch is true at the latest, unless an earlier branch already matched.
             when {
                 (clickEvent as Any) is EcoOthersEvent -> {
                     val pointEvent = BasePointUbtEvent(
                         ((clickEvent as EcoOthersEvent).pointId),
                         ((clickEvent as EcoOthersEvent).categoryId)
                     )
                     pointEvent.putAllBusinessInfo(map)
                     HiUBT.getInstance().track(pointEvent)
                     return
                 }
                 // Each branch copies the matching fields into the HiUBT type with the same role
                 // and then attaches the same business map.
                 clickEvent.javaClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                     finalEvent = PageViewEvent(((clickEvent as EcoPageEvent).categoryId), ((clickEvent as EcoPageEvent).pageId))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 clickEvent.javaClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                     finalEvent = PageViewOutEvent(((clickEvent as EcoPageOutEvent).categoryId), ((clickEvent as EcoPageOutEvent).pageId))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 clickEvent.javaClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                     finalEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                     finalEvent.putAllBusinessInfo(map)
                 }
                 clickEvent.javaClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                     finalEvent = ExposeEvent(((clickEvent as EcoExposeEvent).categoryId), ((clickEvent as EcoExposeEvent).pageId), ((clickEvent as EcoExposeEvent).moduleId), ((clickEvent as EcoExposeEvent).contentId), ((clickEvent as EcoExposeEvent).exposureTimes))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 clickEvent.javaClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                     finalEvent = CustomUbtEvent(((clickEvent as EcoCustomEvent).eventId), ((clickEvent as EcoCustomEvent).categoryId))
                     finalEvent.putAllBusinessInfo(map)
                 }
             }
             // Tracking happens once, outside the when, for every branch except the point-event
             // branch.
             finalEvent?.let {
                 HiUBT.getInstance().track(it)
             }
         } catch (e: Exception) {
             // Failures are only printed, so a tracking error never reaches the dialog's
             // lifecycle.
             e.printStackTrace()
         }
     }

     /**
      * Does the same conversion as trackOrderDetailClick, but for an exposure event with a module
      * id and content id. It is called from onViewCreated, so each view creation reports one
      * exposure.
      */
     private fun trackOrderDetailExpose() {
         try {
             val exposeEvent = EcoExposeEvent(
                 pageId = "ecoexpress_ck_orderdetail",
                 categoryId = "ecoexpress_ride_to_taxi",
                 moduleId = "ecoexpress_ride_to_taxi",
                 contentId = 1,
             )
             exposeEvent.apply {
                 val map = hashMapOf<String, String>()
                 // Like the click report, a null orderId is sent as the text "null".
                 map["orderId"] = orderId.toString()
                 businessInfo = map
             }
             val map = exposeEvent.businessInfo
             var finalEvent: BaseUbtEvent? = null
             when {
                 (exposeEvent as Any) is EcoOthersEvent -> {
                     val pointEvent = BasePointUbtEvent(
                         ((exposeEvent as EcoOthersEvent).pointId),
                         ((exposeEvent as EcoOthersEvent).categoryId)
                     )
                     pointEvent.putAllBusinessInfo(map)
                     HiUBT.getInstance().track(pointEvent)
                     return
                 }
                 exposeEvent.javaClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                     finalEvent = PageViewEvent(((exposeEvent as EcoPageEvent).categoryId), ((exposeEvent as EcoPageEvent).pageId))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 exposeEvent.javaClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                     finalEvent = PageViewOutEvent(((exposeEvent as EcoPageOutEvent).categoryId), ((exposeEvent as EcoPageOutEvent).pageId))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 exposeEvent.javaClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                     finalEvent = ClickButtonEvent(((exposeEvent as EcoClickEvent).categoryId), ((exposeEvent as EcoClickEvent).pageId), ((exposeEvent as EcoClickEvent).buttonName))
                     finalEvent.putAllBusinessInfo(map)
                 }
                 // For an EcoExposeEvent, this branch is true at the latest, unless an earlier
                 // branch already matched. The exposure count comes from the event as built above.
                 exposeEvent.javaClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                     finalEvent = ExposeEvent(exposeEvent.categoryId, exposeEvent.pageId, exposeEvent.moduleId, exposeEvent.contentId, exposeEvent.exposureTimes)
                     finalEvent.putAllBusinessInfo(map)
                 }
                 exposeEvent.javaClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                     finalEvent = CustomUbtEvent(((exposeEvent as EcoCustomEvent).eventId), ((exposeEvent as EcoCustomEvent).categoryId))
                     finalEvent.putAllBusinessInfo(map)
                 }
             }
             // A null finalEvent, meaning no branch matched, sends nothing. Any exception from the
             // conversion is caught below.
             finalEvent?.let {
                 HiUBT.getInstance().track(it)
             }
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }
}
