/*
 * When the hide animation ends, resets the activity's hasFilterChanged flag and sets the bottom
 * notice layout to GONE. The start and repeat callbacks are ignored.
 */
package com.cytavel.hitch.business.match

import android.view.View
import android.view.animation.Animation
import com.cytavel.hellobikeatlas.R

/**
 * 底部通知栏隐藏动画监听
 */
class HitchMatchDriverWxNoticeAnimationListener(
    private val activity: HitchMatchDriverActivity
) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        activity.hasFilterChanged = false
        // The findViewById result is used without a null check, so wxNoticeOnBottomLayout must
        // exist in the activity's layout.
        activity.findViewById<View>(R.id.wxNoticeOnBottomLayout).visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
