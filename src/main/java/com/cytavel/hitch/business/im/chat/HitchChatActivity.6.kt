package com.cytavel.hitch.business.im.chat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.support.kotlin.extensions.getString
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.chat.dialog.ShieldImDialog
import com.cytavel.hitch.business.im.chat.presenter.HitchChatPresenter
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.toPx
import com.cytavel.hitchplatform.utils.toColor
import com.cytavel.routerprotocol.service.hitch.services.model.HitchImPaxOrderDetail
import com.cytavel.support.kotlin.extensions.setVisible
import java.util.HashMap
import kotlin.Lazy
import org.jetbrains.anko.internals.AnkoInternals

class HitchChatActivity : BaseActivity(), HitchChatPresenter.View, ShieldImDialog.ShieldImDialogCallBack,
    AIStateListener {

    val presenterLazy: Lazy<HitchChatPresenter>
    /**
     * This starts false, so driverOwnerIcon and iconArrow2 stay hidden in the default branch until
     * it is set.
     */
    private var firstLoad = false

    // ========== IM订单区域相关 ==========
    
    /**
     * 绑定IM订单数据
     */
    fun bindOrder(order: HitchImPaxOrderDetail, hasPreOrder: Boolean) {
        // 城市验证
        val isSameCity =
            order.startPosition?.cityCode == order.endPosition?.cityCode
        // The city prefix is added only when the cities differ and a city name exists, e.g.
        // "杭州·西湖文化广场". With an empty city name only shortAddr is shown, even across cities.
        val startAddressNotice = if (!TextUtils.isEmpty(order.startPosition?.cityName) && !isSameCity)
            "${order.startPosition?.cityName ?: ""}·${order.startPosition?.shortAddr ?: ""}" else order.startPosition?.shortAddr ?: ""
        val endAddressNotice = if (!TextUtils.isEmpty(order.endPosition?.cityName) && !isSameCity)
            "${order.endPosition?.cityName ?: ""}·${order.endPosition?.shortAddr ?: ""}" else order.endPosition?.shortAddr ?: ""
        
        // 设置地址
        findTopOrderCard()?.findViewById<TextView>(R.id.startAddressText)?.text = startAddressNotice
        findTopOrderCard2()?.findViewById<TextView>(R.id.startAddressText2)?.text = startAddressNotice
        findTopOrderCard()?.findViewById<TextView>(R.id.endAddressText)?.text = endAddressNotice
        findTopOrderCard2()?.findViewById<TextView>(R.id.endAddressText2)?.text = endAddressNotice
        
        // 设置订单号
        findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.tag = order.orderGuid
        findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.tag = order.orderGuid
        
        // 根据行程类型设置不同的展示
        when (order.journeyType) {
            2 -> {
                // Journey types 2 and the default call updatePaxOrderVisibility. Type 4 does not.
                updatePaxOrderVisibility(order)
                
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.text = formatOrderTime(order, hasPreOrder)
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.text = formatOrderTime(order, hasPreOrder)
                
                // 设置状态文字
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> if (isDriverRole()) "已取消" else "已取消"
                        10 -> if (isDriverRole()) "待接单" else "待车主接单"
                        20 -> if (isDriverRole()) "待发件人支付" else "订单待支付"
                        30 -> if (isDriverRole()) "发件人已支付" else "待车主到达"
                        40 -> if (isDriverRole()) "待取件" else "车主已到达"
                        50 -> if (isDriverRole()) "正在送件" else "正在送件"
                        55 -> if (isDriverRole()) "待收件" else "车主到达送件点"
                        60 -> if (isDriverRole()) "订单已完成" else "订单已完成"
                        else -> ""
                    }
                    (textMap[order.status] ?: textMap[-1])?.let { stateText.setTextColor(it) }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> if (isDriverRole()) "已取消" else "已取消"
                        10 -> if (isDriverRole()) "待接单" else "待车主接单"
                        20 -> if (isDriverRole()) "待发件人支付" else "订单待支付"
                        30 -> if (isDriverRole()) "发件人已支付" else "待车主到达"
                        40 -> if (isDriverRole()) "待取件" else "车主已到达"
                        50 -> if (isDriverRole()) "正在送件" else "正在送件"
                        55 -> if (isDriverRole()) "待收件" else "车主到达送件点"
                        60 -> if (isDriverRole()) "订单已完成" else "订单已完成"
                        else -> ""
                    }
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        // Each bind creates a new outlined background in the status colour: 1
                        // stroke width and 4 corner radius, both converted by toPx.
                        val drawable = GradientDrawable().apply {
                            setStroke(1.toPx(), color)
                            cornerRadius = 4.toPx().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                // Journey types 2 and 4 always hide both icons, regardless of firstLoad.
                driverOwnerIcon?.visibility = View.INVISIBLE
                iconArrow2?.visibility = View.INVISIBLE
            }
            // Type 4 always shows planStartTime and ignores hasPreOrder and planStartTimeStr.
            4 -> {
                // 使用计划出发时间
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.text = 
                    HitchDateUtils.formatTime(order.planStartTime, true)
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.text = 
                    HitchDateUtils.formatTime(order.planStartTime, true)
                    
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                        // Only statuses 20 and 30 touch isSelected. For any other status the view
                        // keeps whatever selection state it had before.
                        20 -> {
                            stateText.isSelected = true
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        30 -> {
                            stateText.isSelected = false
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        40 -> {
                            if (isDriverRole()) "待乘客上车" else "车主已到达起点"
                        }
                        50 -> "行程中"
                        // A passenger sees the pending-payment text only when hasPostPay is 1 and
                        // hasPayPostOrder is 0. Any other pair reads as complete.
                        60 -> if (isDriverRole()) "行程完成" else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) "行程完成-待支付" else "订单完成"
                        else -> ""
                    }
                    (textMap[order.status] ?: textMap[-1])?.let { stateText.setTextColor(it) }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = when (order.status) {
                        -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                        20 -> {
                            stateText.isSelected = true
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        30 -> {
                            stateText.isSelected = false
                            if (isDriverRole()) "待接驾" else "待车主到达"
                        }
                        40 -> {
                            if (isDriverRole()) "待乘客上车" else "车主已到达起点"
                        }
                        50 -> "行程中"
                        60 -> if (isDriverRole()) "行程完成" else if (order.hasPostPay == 1 && order.hasPayPostOrder == 0) "行程完成-待支付" else "订单完成"
                        else -> ""
                    }
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        val drawable = GradientDrawable().apply {
                            setStroke(1.toPx(), color)
                            cornerRadius = 4.toPx().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                driverOwnerIcon?.visibility = View.INVISIBLE
                iconArrow2?.visibility = View.INVISIBLE
            }
            else -> {
                updatePaxOrderVisibility(order)
                
                // 设置时间
                findTopOrderCard()?.findViewById<TextView>(R.id.dateText)?.let { dateText ->
                    val timeStr = order.planStartTimeStr
                    // A server-supplied planStartTimeStr takes priority. The formatted order time
                    // is used only when it is null or empty.
                    if (timeStr.isNullOrEmpty().not()) {
                        dateText.text = timeStr
                    } else {
                        dateText.text = formatOrderTime(order, hasPreOrder)
                    }
                }
                findTopOrderCard2()?.findViewById<TextView>(R.id.dateText2)?.let { dateText ->
                    val timeStr = order.planStartTimeStr
                    if (timeStr.isNullOrEmpty().not()) {
                        dateText.text = timeStr
                    } else {
                        dateText.text = formatOrderTime(order, hasPreOrder)
                    }
                }
                
                // 设置分隔线
                findTopOrderCard()?.findViewById<View>(com.alipay.mobile.antui.R.id.line)?.setVisible(
                    order.shouldHiddenOrderStatus != true
                )
                
                // 设置状态文字
                findTopOrderCard()?.findViewById<TextView>(R.id.stateText)?.let { stateText ->
                    stateText.text = if (order.shouldHiddenOrderStatus != true) {
                        // Known codes run -1 to 60. Any other value yields an empty string.
                        when (order.status) {
                            -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                            10 -> if (isDriverRole()) "待接单" else stateText.getString(R.string.hitch_looking_for_driver)
                            20 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay)
                            30 -> stateText.getString(if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver)
                            40 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived)
                            50 -> {
                                if (isDriverRole()) stateText.getString(R.string.hitch_order_progress) else stateText.getString(R.string.hitch_order_progress)
                            }
                            // This is the same pending-payment rule as journey type 4, written
                            // with De Morgan's law. A driver always gets "订单已完成".
                            60 -> if (isDriverRole() || ((order.hasPostPay != 1) || (order.hasPayPostOrder != 0))) {
                                "订单已完成"
                            } else stateText.getString(R.string.hitch_passenger_finish_not_pay)
                            else -> ""
                        }
                    } else ""
                    (textMap[order.status] ?: textMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                    }
                }
                
                // 设置第二个卡片的状态
                findTopOrderCard2()?.findViewById<TextView>(R.id.stateText2)?.let { stateText ->
                    stateText.text = if (order.shouldHiddenOrderStatus != true) {
                        when (order.status) {
                            -1 -> stateText.getString(R.string.hitch_order_has_cancel)
                            10 -> if (isDriverRole()) "待接单" else stateText.getString(R.string.hitch_looking_for_driver)
                            20 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_pay else R.string.hitch_passenger_wait_pay)
                            30 -> stateText.getString(if (isDriverRole()) R.string.hitch_passenger_has_confirm else R.string.hitch_passenger_wait_driver)
                            40 -> stateText.getString(if (isDriverRole()) R.string.hitch_wait_passenger_goon else R.string.hitch_passenger_driver_arrived)
                            50 -> {
                                if (isDriverRole()) stateText.getString(R.string.hitch_order_progress) else stateText.getString(R.string.hitch_order_progress)
                            }
                            60 -> if (isDriverRole() || ((order.hasPostPay != 1) || (order.hasPayPostOrder != 0))) {
                                "订单已完成"
                            } else stateText.getString(R.string.hitch_passenger_finish_not_pay)
                            else -> ""
                        }
                    } else ""
                    (colorMap[order.status] ?: colorMap[-1])?.let { color ->
                        stateText.setTextColor(color)
                        val drawable = GradientDrawable().apply {
                            // Unlike the other branches, this stroke colour comes from
                            // ORDER_STATUS_TEXT_BG_COLOR_MAP, not from the text colour. For status
                            // -1 the text is #FF7715 but the stroke is #D7DBE0. An unknown status
                            // gets defaultBgColor as its stroke.
                            setStroke(1.toPx(), ORDER_STATUS_TEXT_BG_COLOR_MAP[order.status] ?: defaultBgColor)
                            cornerRadius = 4.toPx().toFloat()
                        }
                        stateText.background = drawable
                    }
                }
                // The icon shows only after firstLoad is true and the jump is not forbidden. A
                // null shouldForbidJump counts as allowed.
                driverOwnerIcon?.visibility = if (firstLoad && order.shouldForbidJump != true) View.VISIBLE else View.INVISIBLE
                // This is the same condition as driverOwnerIcon, written inverted, so the arrow
                // and the icon always show or hide together.
                iconArrow2?.visibility = if (firstLoad.not() || order.shouldForbidJump == true) View.INVISIBLE else View.VISIBLE
            }
        }
        
        // This runs after every journey type and can only hide the icon. A driver with an empty
        // chatRole never sees driverOwnerIcon, whatever the branch set.
        if (isDriverRole() && TextUtils.isEmpty(presenter.chatRole)) {
            driverOwnerIcon?.visibility = View.INVISIBLE
        }
    }

    companion object {
        // 订单状态颜色映射
        private val ORDER_STATUS_TEXT_COLOR_MAP: HashMap<Int, Int> by lazy {
            hashMapOf(
                -1 to Color.parseColor("#BCC4CC"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#48C288"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#48C288"),
                50 to Color.parseColor("#48C288"),
                60 to Color.parseColor("#BCC4CC")
            )
        }

        /**
         * This is the stroke colour used when the status is not in ORDER_STATUS_TEXT_BG_COLOR_MAP.
         */
        private val defaultBgColor = "#BCC4CC".toColor()

        private val orderStatusBgColorMapLazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#D7DBE0"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#D7DBE0")
            )
        }
        /**
         * The map is built on first access and the same instance is returned afterwards. Its
         * entries match textMap's.
         */
        private val ORDER_STATUS_TEXT_BG_COLOR_MAP get() = orderStatusBgColorMapLazy.value

        private val orderStatusColorMapLazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#D7DBE0"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#D7DBE0")
            )
        }
        /**
         * These are the text colours for the first card, keyed by order status.
         */
        private val textMap get() = orderStatusColorMapLazy.value

        private val orderStatusColorMap2Lazy = lazy {
            hashMapOf(
                -1 to Color.parseColor("#FF7715"),
                10 to Color.parseColor("#48C288"),
                20 to Color.parseColor("#FF7715"),
                30 to Color.parseColor("#48C288"),
                40 to Color.parseColor("#3492AF"),
                50 to Color.parseColor("#3492AF"),
                60 to Color.parseColor("#BCC4CC")
            )
        }
        /**
         * These are the text and stroke colours for the second card. They differ from textMap at
         * -1 (#FF7715) and 60 (#BCC4CC).
         */
        private val colorMap get() = orderStatusColorMap2Lazy.value

        /**
         * data may be null and is passed as an extra anyway. The receiver must read the same
         * "key_hitch_im_data" key.
         */
        fun start(context: Context, data: HitchImDataEntity?) {
            AnkoInternals.internalStartActivity(context, HitchChatActivity::class.java, arrayOf("key_hitch_im_data" to data))
        }

    }
}
