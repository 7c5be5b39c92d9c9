/*
 * Lays out a sent journey invitation card: the constructors inflate its layout into this view, and
 * whenever layout changes the bounds, onLayout takes the card block's width minus its padding and
 * Dp20, caps each address text by that less its distance label, then posts a relayout.
 */
package com.cytavel.hitch.business.im.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt

class VehicleImSendJourneyInvitationView : ConstraintLayout {
    companion object {
        /**
         * Computed once when the companion is first used, and shared by every instance.
         */
        val Dp20 = 20.dpToPxInt()
    }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_send_journey_invitation, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_send_journey_invitation, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.vehicle_im_item_message_send_journey_invitation, this)
    }

    // Limits the address texts so that the distance labels beside them stay visible.
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            val journeyInfoWidth = findViewById<ConstraintLayout>(R.id.cardLayout)?.measuredWidth ?: 0
            // A zero width, from a card that is unmeasured or absent, skips the whole adjustment.
            if (journeyInfoWidth != 0) {
                val maxWidth = journeyInfoWidth - (findViewById<ConstraintLayout>(R.id.cardLayout)?.paddingStart
                    ?: 0) - (findViewById<ConstraintLayout>(R.id.cardLayout)?.paddingEnd ?: 0) - Dp20

                // Example: a 320 px card with 16 px paddings on each side and Dp20 of 40 px gives
                // maxWidth 248, and a 50 px distance label leaves 198 for the address.
                val startAddrTVWidth =
                    maxWidth - (findViewById<TextView>(R.id.startDistanceTV)?.measuredWidth ?: 0)
                // When the text view is absent, the check passes, but the safe call then assigns
                // nothing.
                if (findViewById<TextView>(R.id.startAddrTV) == null || startAddrTVWidth != findViewById<TextView>(R.id.startAddrTV)?.maxWidth) {
                    findViewById<TextView>(R.id.startAddrTV)?.maxWidth = startAddrTVWidth
                }

                val endAddrTVWidth =
                    maxWidth - (findViewById<TextView>(R.id.endDistanceTV)?.measuredWidth ?: 0)
                if (findViewById<TextView>(R.id.endAddrTV) == null || endAddrTVWidth != findViewById<TextView>(R.id.endAddrTV)?.maxWidth) {
                    findViewById<TextView>(R.id.endAddrTV)?.maxWidth = endAddrTVWidth
                }
                // A pass about one frame later measures the texts with their new caps, and it
                // posts again only if the bounds change.
                postDelayed({
                    requestLayout()
                }, 16L)
            }
        }
    }
}
