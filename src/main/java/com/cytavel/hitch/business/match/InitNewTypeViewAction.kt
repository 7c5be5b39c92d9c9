/*
 * Sets up the operation bar of the driver match screen and logs its exposure. It shows the
 * operation layout, shows the more icon only when pooling is disabled, hides the right action text
 * and the auto-receive layout, and reports the journey id with the unread text. Unlike its
 * siblings, it is not a function type but is still called through operator invoke.
 */
package com.cytavel.hitch.business.match

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone

class InitNewTypeViewAction(private val activity: HitchMatchDriverActivity) {
    operator fun invoke() {
        activity.findViewById<ConstraintLayout>(R.id.llOperation)?.let { makeVisible(it) }
        activity.findViewById<ImageView>(R.id.ivMore)?.let {
            it.setVisibleOrGone(!activity.isPoolingEnabled)
        }
        activity.findViewById<TextView>(R.id.tvRightAction)?.let { makeGone(it) }
        // Falls back to an empty string when the view or its text is missing, so the event always
        // carries the key.
        val unReadMessage = activity.findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString() ?: ""
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to activity.presenter.journeyId,
            "im_unread" to unReadMessage
        )
        activity.findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.let { makeGone(it) }
    }
}
