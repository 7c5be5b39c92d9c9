package com.cytavel.hitch.business.order.details.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney

/** One passenger row of the peer passenger sheet: name, seat count and the journey's start and end. */
class HitchPeerPassengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hitch_view_peer_passenger, this, true)
    }

    fun setPaxData(journey: DriverPaxJourney) {
        findViewById<TextView>(R.id.tvPeerPaxName).text = journey.name
        findViewById<TextView>(R.id.tvPeerPaxCount).text =
            context.getString(R.string.hitch_peer_pax_count, journey.passengerCount)
        findViewById<TextView>(R.id.tvPeerPaxStart).text = journey.startPosition?.shortAddr ?: ""
        findViewById<TextView>(R.id.tvPeerPaxEnd).text = journey.endPosition?.shortAddr ?: ""
    }
}
