/*
 * Lays out a received journey invitation card: each constructor inflates the card layout into this
 * view, and after any layout that changes its bounds, onLayout caps the start and end address text
 * widths from the measured info block and schedules one more layout pass.
 */
package com.cytavel.hitch.business.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt

class VehicleImReceiveJourneyInvitationView : ConstraintLayout {
    companion object {
        /**
         * Computed once, shared by all instances, and subtracted from the info block's inner
         * width.
         */
        val Dp24 = 24.dpToPxInt()
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_receive_journey_invitation, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_receive_journey_invitation, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_receive_journey_invitation, this)
    }

    // Limits the address texts so that the distance labels beside them stay visible.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // If the posted pass leaves the bounds unchanged, nothing more is posted, so the cycle
        // ends.
        if (changed) {
            val journeyInfoWidth = findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.measuredWidth ?: 0
            // Zero means the block is either not measured yet or not there, and the caps stay as
            // they are.
            if (journeyInfoWidth != 0) {
                val maxWidth = journeyInfoWidth - (findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.paddingStart
                    ?: 0) - (findViewById<ConstraintLayout>(R.id.clJourneyInfo)?.paddingEnd ?: 0) - Dp24

                // Example: a 300 px block with 12 px paddings on each side and Dp24 of 48 px gives
                // maxWidth 228, and a 60 px distance label leaves 168 for the address.
                val startAddrTVWidth =
                    maxWidth - (findViewById<TextView>(R.id.startDistanceTV)?.measuredWidth ?: 0)
                if (startAddrTVWidth != findViewById<TextView>(R.id.startAddrTV)?.maxWidth ?: 0) {
                    findViewById<TextView>(R.id.startAddrTV)?.maxWidth = startAddrTVWidth
                }

                val endAddrTVWidth =
                    maxWidth - (findViewById<TextView>(R.id.endDistanceTV)?.measuredWidth ?: 0)
                if (endAddrTVWidth != findViewById<TextView>(R.id.endAddrTV)?.maxWidth ?: 0) {
                    findViewById<TextView>(R.id.endAddrTV)?.maxWidth = endAddrTVWidth
                }
                // About one frame later, the texts are measured again with their new caps.
                postDelayed({
                    requestLayout()
                }, 16L)
            }
        }
    }
}
