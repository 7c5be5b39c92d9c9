/*
 * Sets the starting visibility of the operation bar, the more icon, the right action text and the
 * auto-receive panel. It also logs an exposure event with the journey ID and the unread IM text.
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

/**
 * 初始化一堆view的显示状态，并上报曝光
 * @see HitchMatchDriverActivity.initView
 */
internal fun HitchMatchDriverActivity.initViewState() {
    findViewById<ConstraintLayout>(R.id.llOperation)?.makeVisible()
        // The more icon is shown only when pooling is disabled.
        findViewById<ImageView>(R.id.ivMore)?.setVisibleOrGone(!isPoolingEnabled)
        findViewById<TextView>(R.id.tvRightAction)?.makeGone()
        // Every findViewById here uses a safe call, so a missing view is skipped, and a missing
        // unread counter is logged as an empty string.
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to presenter.journeyId,
            "im_unread" to (findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString() ?: "")
        )
        findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder)?.makeGone()

}
