/*
 * Fetches the driver share red-packet activity for a passenger journey. If the view is still
 * attached when the fetch returns, it loads the image into the share icon and makes a click open
 * the activity link and log an event.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter

internal suspend fun loadDriverShareRedpacket(view: HitchDriverOrderDetailView, paxJourney: DriverPaxJourney) {
    // A missing or non-numeric plan start time is sent as -1.
    val response = HitchMarketRepo.getDriverShareRedpacket(paxJourney.passengerJourneyGuid,
        paxJourney.planStartTime?.toLongOrNull() ?: -1)
    // The view may have been detached while the request was running
    if (!view.isAttachedToWindow) return
    // On failure nothing changes, so the icon keeps its earlier image and click listener.
    if (response.isSuccess) {
        val activityImage = response.data?.shareImageUrl ?: ""
        val activityLink = response.data?.activityLink ?: ""
        Glide.with(view.context).load(activityImage).dontAnimate().into(view.findViewById<ImageView>(R.id.shareRedpacketIv))
        view.findViewById<ImageView>(R.id.shareRedpacketIv).setOnClickListener {
            HitchWebStarter.startUrl(view.context, activityLink)
            HitchUbt.onEvent(view.context, HitchClickUbtLogValues.CLICK_DRIVER_ORDER_ING_ICON)
        }
    }
}
