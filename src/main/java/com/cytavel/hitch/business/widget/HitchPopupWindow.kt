/*
 * Builds and shows anchored bubble popups. Each call creates a new PopupWindow, shows it at once
 * and returns it so the caller can dismiss it later. Text-only bubbles are configured through
 * HitchBubbleWindow.Builder properties. The other bubbles inflate a layout into a PopupWindow and
 * place it in one of two ways: with showAsDropDown offsets relative to the anchor, or with screen
 * coordinates passed to showAtLocation using NO_GRAVITY. The object holds no fields, so calls
 * share no state.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.PopupWindowUtil
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.getContextDrawable
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.widget.bubble.BubbleLinearLayout
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.cytavel.publicbundle.utils.DeviceUtil

object HitchPopupWindow {

    /**
     * Shows a timed text bubble for audio recording tips. The builder shows it after 100 ms and
     * dismisses it after 5000 ms.
     */
    fun showAudioRecordTipsWindow(
        context: Context,
        anchorView: View,
        text: String
    ): PopupWindow {
        return HitchBubbleWindow.Builder().apply {
            this.position = 1
            this.showAfterMillis = 100
            this.dismissAfterMillis = 5000
            // arrowOffset must be assigned before viewOffsetHor, because the next assignment reads
            // it. At a density of 3, arrowOffset becomes -174f, so viewOffsetHor = 174 - 54 = 120.
            this.arrowOffset = (-58).dpToPxInt().toFloat()
            // 水平偏移抵消箭头偏移
            this.viewOffsetHor = -arrowOffset.toInt() - 18.dpToPxInt()
            this.text = text
        }
            .build()
            .show(context, anchorView)
    }

    /**
     * Two-item menu bubble. Both optional callbacks may be null, in which case tapping that item
     * only closes the bubble.
     */
    fun showDriverMatchMore(
        context: Context, anchorView: View,
        reCreateOrderCallBack: (() -> Unit)? = null, cancelOrderCallBack: (() -> Unit)? = null
    ): PopupWindow {
        val showView =
            LayoutInflater.from(context).inflate(R.layout.hitch_layout_bubble_driver_match_more, null, false)
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        // A background, together with the outside-touch and focus flags below, lets touches
        // outside the window and the back key dismiss it.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // One listener serves both items. It dismisses first, then dispatches on the tapped view's
        // id, so a callback that opens a new screen runs with the bubble already gone.
        val click = View.OnClickListener {
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
            when (it.id) {
                R.id.tvReCreateOrder -> reCreateOrderCallBack?.invoke()
                R.id.tvCancelOrder -> cancelOrderCallBack?.invoke()
            }
        }
        showView?.findViewById<TextView>(R.id.tvReCreateOrder)?.setOnClickListener(click)
        showView?.findViewById<TextView>(R.id.tvCancelOrder)?.setOnClickListener(click)

        // showAsDropDown takes the horizontal offset first. This value therefore shifts the bubble
        // 78.5dp left, and xOffSet moves it 6.5dp down.
        val yOffSet = (-78.5).dpToPxInt()
        val xOffSet = 6.5.dpToPxInt()
        popupWindow.showAsDropDown(anchorView, yOffSet, xOffSet)
        return popupWindow
    }

    /**
     * 常用地址管理弹窗
     */
    fun showCommonAddrManagerWindowNew(
        context: Context, anchorView: View,
        addCallBack: (() -> Unit)? = null, manageCallBack: (() -> Unit)? = null,
        canJumpToManage: Boolean = true
    ): PopupWindow {
        val showView =
            LayoutInflater.from(context)
                .inflate(R.layout.hitch_layout_bubble_common_address_manage_new, null, false)
        // The root gets a CommonAddressManagerDrawable as its background, while the window keeps
        // the empty BitmapDrawable set below.
        showView.findViewById<LinearLayout>(R.id.llRoot).background = CommonAddressManagerDrawable()
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        val click = View.OnClickListener {
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
            when (it.id) {
                R.id.llAdd -> addCallBack?.invoke()
                R.id.llManage -> manageCallBack?.invoke()
            }
        }
        showView.findViewById<LinearLayout>(R.id.llAdd).setOnClickListener(click)
        // When canJumpToManage is false, the manage label takes the 80-alpha color and the icon
        // takes the non-light drawable.
        showView.findViewById<TextView>(R.id.tvManage).setTextColor(
            context.getContextColor(
                if (canJumpToManage)
                    R.color.hitch_color_ffffff else R.color.hitch_color_80ffffff
            )
        )
        val drawable =
            context.getContextDrawable(
                if (canJumpToManage) R.drawable.hitch_address_common_manage_light else
                    R.drawable.hitch_address_common_manage
            )
        showView.findViewById<ImageView>(R.id.ivManage)
            .setImageDrawable(drawable)
        // llManage gets a listener only when canJumpToManage is true, so taps on a disabled manage
        // row do nothing and the bubble stays open.
        if (canJumpToManage)
            showView.findViewById<LinearLayout>(R.id.llManage).setOnClickListener(click)
        val yOffSet = (-51).dpToPxInt()
        val xOffSet = 6.dpToPxInt()
        // The second argument is vertical: 6dp minus half of 47dp, with integer division on the
        // pixel value. At a density of 3 this is 18 - 141/2 = -52 px, which lifts the bubble. The
        // first argument moves it 51dp left.
        popupWindow.showAsDropDown(anchorView, yOffSet, xOffSet - 47.dpToPxInt() / 2)
        return popupWindow
    }

    /**
     * Bargain-price bubble whose horizontal position depends on its own measured width.
     */
    fun showPaxBargainPriceWindow(
        context: Context,
        anchorView: View,
        text: String
    ): PopupWindow {
        val showView =
                LayoutInflater.from(context).inflate(R.layout.hitch_layout_bubble_pax_bargain_price, null, false)
        showView?.findViewById<TextView>(R.id.tvText)?.apply {
            this.text = text
        }
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // measure(0, 0) asks for the unspecified (natural) size, because the view has not been
        // laid out before it is shown.
        showView?.measure(0, 0)
        val width = showView?.measuredWidth ?: 0

        // This places the bubble's right edge 50dp right of the anchor's center. For example, with
        // width 300 px, anchor width 120 px and 50dp = 150 px, the offset is -(300 - 60 - 150) =
        // -90. The right edge then lands at 210 px, which is 60 + 150.
        val yOffSet = -(width - anchorView.width / 2 - 50.dpToPxInt())
        val xOffSet = 5.dpToPxInt()
        popupWindow.showAsDropDown(anchorView, yOffSet, xOffSet)
        return popupWindow
    }

    fun showNavigationTipsWindow(context: Context, anchorView: View): PopupWindow {
        val showView = View.inflate(context, R.layout.hitch_view_navigation_guide_tip, null) as View
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // The returned array is read as x at index 0 and y at index 1. It is adjusted in place
        // before showAtLocation uses it as screen coordinates.
        val location = PopupWindowUtil.calculateLocation(anchorView, showView, false, true)
        location[0] -= DeviceUtil.a(context, 24F)
        location[1] -= DeviceUtil.a(context, 4F)
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1])
        return popupWindow
    }

    /**
     * Builds a menu from operations, where each Triple is an icon resource, a label and an action.
     * Rows are appended to bllRoot in list order. An empty list gives an empty bubble, and a
     * missing bllRoot gives no rows.
     */
    fun showDriverMatchMore2(
        context: Context,
        anchorView: View,
        operations: List<Triple<Int, String, (() -> Unit)>>
    ): PopupWindow {
        val showView =
                LayoutInflater.from(context).inflate(R.layout.hitch_layout_bubble_driver_match_more2, null, false)
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        operations.forEach {
            showView?.findViewById<BubbleLinearLayout>(R.id.bllRoot)?.apply root@{
                // Each row is inflated separately and added to the root found for that operation.
                LayoutInflater.from(context).inflate(R.layout.hitch_item_bubble_driver_match_more, null, false)
                    .apply {
                        this.findViewById<ImageView>(R.id.ivIcon)?.setBackgroundResource(it.first)
                        this.findViewById<TextView>(R.id.tvName)?.text = it.second
                        // The row dismisses the bubble before running its action, matching the
                        // fixed-item menus.
                        this.setOnClickListener { v ->
                            if (popupWindow.isShowing) {
                                popupWindow.dismiss()
                            }
                            it.third.invoke()
                        }
                        this@root.addView(this)
                    }
            }
        }
        val yOffSet = (-70).dpToPxInt()
        val xOffSet = 8.dpToPxInt()
        popupWindow.showAsDropDown(anchorView, yOffSet, xOffSet)
        return popupWindow
    }

    /**
     * Generic bubble for views supplied by the caller. Each view is added to the inflated root in
     * list order, so none may already have a parent, or addView throws IllegalStateException.
     * offset.first is the horizontal drop-down offset and offset.second the vertical one.
     */
    fun showPopupWindow(
        context: Context,
        anchorView: View,
        items: List<View>,
        offset: Pair<Int, Int> = Pair(0, 0)
    ): PopupWindow {
        val showView =
                LayoutInflater.from(context).inflate(R.layout.hitch_layout_bubble_driver_match_more2, null, false)
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // The safe cast means that if the layout root is not a BubbleLinearLayout, no items are
        // added and an empty window is still shown.
        val rootView = (showView as? BubbleLinearLayout)
        rootView?.run {
            items.forEach {
                this.addView(it)
            }
        }
        popupWindow.showAsDropDown(anchorView, offset.first, offset.second)
        return popupWindow
    }

    /**
     * Places the tip from computed coordinates. The dismiss listener is attached only when one is
     * given.
     */
    fun showDriverArriveDestTipsWindow(context: Context, anchorView: View, dismissListener: PopupWindow.OnDismissListener?): PopupWindow {
        val showView = View.inflate(context, R.layout.hitch_view_driver_arrive_dest_tip, null)
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener)
        }
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        val location = PopupWindowUtil.calculateLocation(anchorView, showView, false, true)
        location[0] -= DeviceUtil.a(context, 15F)
        location[1] -= DeviceUtil.a(context, 4F)
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1])
        return popupWindow
    }

    fun showDriverCallPhoneTipsWindow(context: Context, anchorView: View, text: String): PopupWindow {
        // The cast requires the layout root to be a TextView, otherwise a ClassCastException is
        // thrown. showNavigationTipsWindow inflates the same layout but only treats it as a View.
        val showView = View.inflate(context, R.layout.hitch_view_navigation_guide_tip, null) as TextView
        showView.text = text
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        val location = PopupWindowUtil.calculateLocation(anchorView, showView, false, true)
        location[0] -= DeviceUtil.a(context, 74F)
        location[1] -= DeviceUtil.a(context, 4F)
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1])
        return popupWindow
    }

    /**
     * Text bubble with a close callback. Because outTouchCloseable is false, outside touches are
     * configured not to close it.
     */
    fun showDriverModifyOrderTip(
        context: Context,
        anchorView: View,
        text: String,
        closeCallback: (() -> Unit)? = null
    ): PopupWindow {
        return HitchBubbleWindow.Builder().apply {
            this.position = 2
            this.windowAlign = 3
            this.viewOffsetVer = 3.dpToPxInt()
            this.viewOffsetHor = 18.dpToPxInt()
            this.text = text
            this.textSize = 14F
            this.arrowOffset = 43.dpToPxInt().toFloat()
            this.lockArrowToAnchorCenter = true
            this.arrowAlign = 3
            this.outTouchCloseable = false
            this.closeClickCallback = closeCallback
        }
            .build()
            .show(context, anchorView)
    }

    /**
     * Same timing as the audio tip (100 ms delay, 5000 ms lifetime), but with fixed text taken
     * from string resources.
     */
    fun showDriverInsuranceTipsWindow(
        context: Context,
        anchorView: View
    ): PopupWindow {
        return HitchBubbleWindow.Builder().apply {
            this.position = 1
            this.showAfterMillis = 100
            this.dismissAfterMillis = 5000
            this.viewOffsetVer = (-5).dpToPxInt()
            this.text = context.getString(R.string.hitch_click_to_insurance_detail)
        }
            .build()
            .show(context, anchorView)
    }

    fun showTipWindow(
        context: Context,
        anchorView: View
    ): PopupWindow {
        val showView = View.inflate(context, R.layout.hitch_view_complain_guide_tip, null) as View
        val popupWindow = PopupWindow(showView, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // This call omits the fourth argument that the other calculateLocation callers pass as
        // true, and shifts both coordinates by the same value.
        val location = PopupWindowUtil.calculateLocation(anchorView, showView, false)
        location[0] -= DeviceUtil.a(context, 15F)
        location[1] -= DeviceUtil.a(context, 15F)
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1])
        return popupWindow
    }

    /**
     * source picks the layout. When true, the down arrow stays and the bubble sits above the
     * anchor. When false, the up arrow stays and the bubble sits below and to the left. A tap
     * anywhere on the bubble dismisses it.
     */
    fun showOrderTrusteeshipTip(
        context: Context, anchorView: View,
        text: String = "自定义接单要求，系统帮你接到心仪订单。",
        source: Boolean = false
    ): PopupWindow? {

        val view = View.inflate(context, R.layout.hitch_order_trusteeship_tip, null)
        val tipTextView = view.findViewById<TextView>(R.id.tipTextView)
        val downArrow = view.findViewById<ImageView>(R.id.downArrow)
        val upArrow = view.findViewById<ImageView>(R.id.upArrow)

        if (source) {
            makeGone(upArrow)
        } else {
            makeGone(downArrow)
        }

        tipTextView.text = text

        val popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        view?.setOnClickListener {
            popupWindow.dismiss()
        }

        val location = IntArray(2)
        val surfaceLocation = IntArray(2)
        // Positions are computed from the anchor's screen location, so the anchor must already be
        // attached and laid out.
        anchorView.getLocationOnScreen(location)
        view.measure(0, 0)
        if (source) {
            surfaceLocation[0] = location[0]
            // The measured height is subtracted so that the bubble's bottom ends a further
            // DeviceUtil.a(context, 4.5F) above the anchor's top.
            surfaceLocation[1] = location[1] - view.measuredHeight - DeviceUtil.a(context, 4.5F)
        } else {
            // The x is shifted by DeviceUtil.a(context, 136F) and the y by DeviceUtil.a(context,
            // 22.5F) from the anchor's top-left corner.
            surfaceLocation[0] = location[0] - DeviceUtil.a(context, 136F)
            surfaceLocation[1] = location[1] + DeviceUtil.a(context, 22.5F)
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, surfaceLocation[0], surfaceLocation[1])
        return popupWindow
    }

    /**
     * 显示高速公路费用指引弹窗
     * */
    fun showHighWayFeeGuideTipWindows(context: Context, anchorView: View, text: String = ""): PopupWindow? {

        val view = LayoutInflater.from(context)
            .inflate(R.layout.hitch_high_way_guide, null, false)
        val popupWindow = PopupWindow(view, WRAP_CONTENT, WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        // A tap anywhere on the guide closes it. The layout's own content is shown unchanged.
        view?.let{
            it.setOnClickListener {
                popupWindow.dismiss()
            }
        }

        // Uses the same drop-down offsets as showDriverMatchMore: 78.5dp horizontally to the left
        // and 6.5dp down.
        val yOffSet = (-78.5).dpToPxInt()
        val xOffSet = 6.5.dpToPxInt()
        popupWindow.showAsDropDown(anchorView, yOffSet, xOffSet)
        return popupWindow
    }


}
