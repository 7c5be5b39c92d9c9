/*
 * Handles a tap on a growth-value text link. It logs a click event, then opens the link's URL from
 * the finish view's context.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.richtextview.TextClickLink

internal class GrowthValueClickHandler(
    private val ubtParams: HashMap<String, String>?,
    private val view: HitchDriverOrderFinishView2
) : (String, TextClickLink?) -> Unit {
    override fun invoke(text: String, contentLink: TextClickLink?) {
        // A null ubtParams map is swapped for an empty one, so tracking still fires.
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_GROWTH_VALUE_CHANGE,
            ubtParams ?: HashMap()
        )
        // Taps with no link or no URL are only logged.
        contentLink?.textLinkUrl?.let {
            HitchWebStarter.startUrl(
                view.context, it
            )
        }
    }
}
