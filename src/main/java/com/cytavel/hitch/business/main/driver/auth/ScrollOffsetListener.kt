/*
 * Reacts to scroll offsets on the driver home page by toggling the top background, the floating ad
 * view, the search views and the status bar font. Each call derives the direction from
 * fragment.lastScrollY and then stores the new offset. The caller shares four BooleanRef flags, so
 * the exposure event and the 200 ms fades fire once per crossing of fragment.scrollProgress and
 * not on every scroll event. When the fragment is not ready, only the background fades.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.widget.ImageView
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.support.kotlin.extensions.show
import kotlin.jvm.internal.Ref

/**
 * The flags are Refs so that state persists across calls and the creator can read it; scrollUp is
 * overwritten on every call.
 */
internal class ScrollOffsetListener(
    private val scrollUp: Ref.BooleanRef,
    private val fragment: HitchDriverAuthSuccessFragmentV1,
    private val topSearchViewShow: Ref.BooleanRef,
    private val inAnimStart: Ref.BooleanRef,
    private val outAnimStart: Ref.BooleanRef
) : (Int) -> Unit {

    override fun invoke(offset: Int) {
        // A growing offset means scrolling up: lastScrollY 100 and offset 140 give 100 - 140 < 0,
        // so scrollUp is true.
        scrollUp.element = fragment.lastScrollY - offset < 0
        fragment.lastScrollY = offset
        when {
            // At the top, the background is opaque and the float view is shown again. Negative
            // offsets match no branch.
            offset == 0 -> {
                fragment.view?.findViewById<ImageView>(R.id.topBackground)?.alpha = 1f
                fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
            }
            offset > 0 -> {
                fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.makeInvisible()

                if (fragment.isReady) {
                    // Past the threshold, for example with scrollProgress 300 and offset 320, the
                    // destination container is shown and the alternate view is hidden.
                    if (offset.toFloat() >= fragment.scrollProgress) {
                        // 滑动过程只触发一次曝光
                        if (!topSearchViewShow.element && scrollUp.element) {
                            topSearchViewShow.element = true
                            HitchUbt.trackExpose(
                                HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_SEARCH
                            )
                        }
                        // inAnimStart stops the fade-in from restarting while the offset stays
                        // past the threshold; it is cleared only below the threshold.
                        if (!inAnimStart.element && scrollUp.element) {
                            inAnimStart.element = true
                            //进场动画
                            fragment.switchSearchView?.alpha = 0f
                            fragment.switchSearchView?.animate()?.alpha(1f)?.setDuration(
                                200L
                            )?.start()
                            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.animate()?.alpha(0f)?.setDuration(
                                200L
                            )?.start()
                        }
                        fragment.destinationContainerView?.show()
                        // Posting runs refreshFilterBar later on the view's queue, after the
                        // visibility change, and runCatching discards any exception it throws.
                        fragment.destinationContainerView?.post {
                            runCatching { fragment.refreshFilterBar() }
                        }
                        fragment.alternateView?.makeInvisible()
                        // Cleared here so that the next downward crossing can play the fade-out.
                        outAnimStart.element = false
                        // Page type 6 leaves the status bar untouched.
                        if (fragment.getPageType() != 6) {
                            ImmersionBar.with(fragment.requireActivity()).statusBarDarkFont(true).fitsSystemWindows(true).init()
                        }
                    } else {
                        // Below the threshold, the views revert and the exposure and fade-in flags
                        // reset, so the next upward crossing sends the exposure and fades in
                        // again.
                        fragment.destinationContainerView?.makeInvisible()
                        fragment.alternateView?.show()
                        topSearchViewShow.element = false
                        inAnimStart.element = false
                        if (!scrollUp.element && !outAnimStart.element) {
                            outAnimStart.element = true
                            //退场动画
                            fragment.switchSearchView?.alpha = 1f
                            fragment.switchSearchView?.animate()?.alpha(0f)?.setDuration(
                                200L
                            )?.start()
                            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.animate()?.alpha(1f)?.setDuration(
                                200L
                            )?.start()
                        }
                        if (fragment.getPageType() != 6) {
                            ImmersionBar.with(fragment.requireActivity()).statusBarDarkFont(false).fitsSystemWindows(true).init()
                        }
                    }
                } else {
                    // When the fragment is not ready, the same once-per-crossing flags drive only
                    // the background fade.
                    if (offset.toFloat() >= fragment.scrollProgress) {
                        if (!inAnimStart.element && scrollUp.element) {
                            inAnimStart.element = true
                            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.animate()?.alpha(0f)?.setDuration(
                                200L
                            )?.start()
                        }
                        outAnimStart.element = false
                    } else {
                        if (!scrollUp.element && !outAnimStart.element) {
                            outAnimStart.element = true
                            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.animate()?.alpha(1f)?.setDuration(
                                200L
                            )?.start()
                        }
                        inAnimStart.element = false
                    }
                }
            }
        }
    }

}
