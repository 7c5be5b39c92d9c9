/*
 * A chat card for a driver's journey that inflates the same layout in each constructor. After a
 * layout change, it caps the start and end address widths so each fits beside its distance label.
 * The new caps are applied by a delayed requestLayout.
 */
package com.cytavel.hitch.business.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt

/**
 *  专车司机行程信息Im
 *
 */
class VehicleImReceiveDriverJourneyDetailView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_im_item_message_receive_driver_order_info_card,this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_im_item_message_receive_driver_order_info_card,this)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.vehicle_im_item_message_receive_driver_order_info_card,this)
    }

    companion object{
        /**
         * 22dp converted to pixels once, when the companion is first initialised, and subtracted
         * from both address widths.
         */
        val Dp22 = dpToPxInt(22)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // 布局变化后重新设置起终点地址的maxWidth
        if(changed){
            // A width of 0 means the container has not been measured yet, so no caps are applied.
            val width = findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.measuredWidth ?: 0
            if(width != 0){
                val hPadding =  (findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.paddingStart ?: 0) + (findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.paddingEnd ?: 0)
                // For example, a 300px container with 16px padding on each side, Dp22 at 44px and
                // a 60px distance label gives 300 - 32 - 44 - 60 = 164px.
                val startAddrMaxWidth = width - hPadding - Dp22 - (findViewById<TextView>(R.id.startDistanceTV)?.measuredWidth ?: 0)
                // Assigned only when the value differs, since setting maxWidth on a TextView
                // requests another layout.
                if(startAddrMaxWidth != findViewById<TextView>(R.id.startAddrTV)?.maxWidth ?: 0){
                    findViewById<TextView>(R.id.startAddrTV)?.maxWidth = startAddrMaxWidth
                }
                // Same formula as the start address, using the end distance label's width.
                val endAddrMaxWidth = width - hPadding - Dp22 - (findViewById<TextView>(R.id.endDistanceTV)?.measuredWidth ?: 0)
                if(endAddrMaxWidth != findViewById<TextView>(R.id.endAddrTV)?.maxWidth ?: 0){
                    findViewById<TextView>(R.id.endAddrTV)?.maxWidth = endAddrMaxWidth
                }
                // 延迟1帧后再调一次requestLayout
                postDelayed({
                    // Runs about 16ms later, roughly one 60Hz frame, so the new maxWidth values
                    // are used in a fresh layout pass.
                    this.requestLayout()
                }, 16)

            }
        }

    }
}
