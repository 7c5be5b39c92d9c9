/*
 * Reacts to each new scroll offset of the driver home page. It stores the offset and direction on
 * the fragment and hides the floating ad once the page is scrolled. Past the fragment's threshold
 * it fades the top background out; with a dark status bar it also fades the search view in, shows
 * the sticky header and switches the status bar font. The four Ref flags are shared with the
 * caller and keep their values between calls, so each fade starts at most once per threshold
 * crossing.
 */
package com.cytavel.hitch.business.main.driver.v2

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
 * 司机端新首页滚动监听：根据滚动距离切换顶部搜索栏、背景及状态栏样式
 */
internal class ScrollOffsetListener(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val scrollUp: Ref.BooleanRef,
    private val topSearchViewShow: Ref.BooleanRef,
    private val inAnimStart: Ref.BooleanRef,
    private val outAnimStart: Ref.BooleanRef
) : (Int) -> Unit {
    override fun invoke(dy: Int) {
        // dy is treated as an absolute offset, and scrollUp is true when it grew: a previous
        // offset of 100 and a dy of 150 give 100 - 150 = -50, so scrollUp is true.
        scrollUp.element = fragment.scrollOffset - dy < 0
        fragment.scrollOffset = dy
        // At the top the background is fully opaque and the floating ad reappears; a negative dy
        // changes nothing beyond the stored offset.
        if (dy == 0) {
            fragment.view?.findViewById<ImageView>(R.id.topBackground)?.alpha = 1f
            fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)?.show()
        } else if (dy > 0) {
            fragment.view?.findViewById<HBContainerAdView>(R.id.driverFloatView)
                ?.makeInvisible()
            if (fragment.isStatusBarDark) {
                if (dy >= fragment.threshold) {
                    // The exposure is logged once per crossing, because the flag is cleared only
                    // when the offset drops below the threshold.
                    if (!topSearchViewShow.element && scrollUp.element) {
                        topSearchViewShow.element = true
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DESTINATION_SEARCH)
                    }
                    // inAnimStart and outAnimStart are set and cleared in opposite branches, so
                    // the fade-in and fade-out each start once instead of restarting on every
                    // event.
                    if (!inAnimStart.element && scrollUp.element) {
                        inAnimStart.element = true
                        fragment.searchView?.let { searchView ->
                            searchView.alpha = 0f
                            searchView.animate().alpha(1f).setDuration(200).start()
                        }
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(0f)?.setDuration(200)?.start()
                    }
                    fragment.stickyHeader?.show()
                    // A refresh is posted on every event above the threshold, after the header is
                    // shown, and runCatching swallows any exception it throws.
                    fragment.stickyHeader?.post {
                        runCatching { fragment.refreshData() }
                    }
                    fragment.bottomPanel?.makeInvisible()
                    outAnimStart.element = false
                    // When pageState is 6, the status bar is left as it is.
                    if (fragment.pageState != 6) {
                        ImmersionBar.with(fragment.requireActivity())
                            .statusBarDarkFont(true)
                            .fitsSystemWindows(true)
                            .init()
                    }
                } else {
                    fragment.stickyHeader?.makeInvisible()
                    fragment.bottomPanel?.show()

                    topSearchViewShow.element = false
                    inAnimStart.element = false
                    // The fade-out starts only while the offset is shrinking.
                    if (!scrollUp.element && !outAnimStart.element) {
                        outAnimStart.element = true
                        fragment.searchView?.let { searchView ->
                            searchView.alpha = 1f
                            searchView.animate().alpha(0f).setDuration(200).start()
                        }
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(1f)?.setDuration(200)?.start()
                    }
                    if (fragment.pageState != 6) {
                        ImmersionBar.with(fragment.requireActivity())
                            .statusBarDarkFont(false)
                            .fitsSystemWindows(true)
                            .init()
                    }
                }
            } else {
                // Without a dark status bar only the top background fades; the search view, sticky
                // header and bottom panel are untouched.
                if (dy >= fragment.threshold) {
                    if (!inAnimStart.element && scrollUp.element) {
                        inAnimStart.element = true
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(0f)?.setDuration(200)?.start()
                    }
                    outAnimStart.element = false
                } else {
                    if (!scrollUp.element && !outAnimStart.element) {
                        outAnimStart.element = true
                        fragment.view?.findViewById<ImageView>(R.id.topBackground)
                            ?.animate()?.alpha(1f)?.setDuration(200)?.start()
                    }
                    inAnimStart.element = false
                }
            }
        }
    }
}
