/*
 * Shows the order trusteeship tip popup anchored to the warning layout. This happens only when the
 * warning icon is visible and the presenter's pre-passive-receive model has a non-empty bubble
 * text.
 */
package com.cytavel.hitch.business.match

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitchplatform.utils.isVisible

class ShowWarningBubbleAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<ImageView>(R.id.ivWarning)?.let {
            // A hidden or missing icon, a null model, or a null or empty bubble each skip the
            // popup silently.
            if (it.isVisible) {
                activity.presenter.getPrePassiveReceive()
                    ?.let { replenishModel ->
                        replenishModel.bubble?.takeIf { it.isNotEmpty() }?.let { bubble ->
                            HitchPopupWindow.showOrderTrusteeshipTip(activity, activity.findViewById<ConstraintLayout>(R.id.llWarning), bubble)
                        }
                    }
            }

        }
    }
}
