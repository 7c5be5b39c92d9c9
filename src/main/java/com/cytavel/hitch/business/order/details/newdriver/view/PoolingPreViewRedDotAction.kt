/*
 * Opens the message chat for a pooled order, first clearing the unread red dot, but only when the
 * message icon is fully opaque.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PaxPackagePreOrderDetail
import com.cytavel.hitch.business.order.details.view.HitchIMRedDotViewSetter

//接单前（打包单）
 internal class PoolingPreViewRedDotAction(val rootView: View, val view: HitchDriverPackagePoolingPreView2, val order: PaxPackagePreOrderDetail) : () -> Unit {
    override fun invoke() {
        // An alpha other than exactly 1f, or a missing icon, makes the tap do nothing.
        if (rootView.findViewById<ImageView>(R.id.ivIm)?.alpha == 1f) {
            // If the red-dot text view is absent, the chat is not opened either.
            rootView.findViewById<TextView>(R.id.tvRedDot)?.let {
                HitchIMRedDotViewSetter.resetRedDot(it, 0)
                // A missing journey id is sent as an empty string.
                view.callBack?.poolingDriverIM(order.order?.journeyId ?: "")
            }
        }
    }
}
