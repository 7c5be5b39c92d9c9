/*
 * Hosts three filter panels (sort, destination and filter-all) above a tappable mask view. It
 * passes each panel's events outward through its own nullable callback properties. Opening a panel
 * slides it in, fades the mask in and hides the other two panels at once, without animation.
 * Closing a panel slides it out and fades the mask out, and each view is marked gone only when its
 * own animation ends. Visibility is the only state kept: every show and hide method checks it
 * first and returns early, and hasShow reads it from the mask.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDestItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchDriverFilterCityContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Gets the panel code that initOperationCallback passes. The sort panel has no confirm or
     * reset wired here, so it never fires this callback or resetClickCallBack.
     */
    var confirmClickCallBack: ((Int) -> Unit)? = null
    var resetClickCallBack: ((Int) -> Unit)? = null
    var filterSortClickCallback: ((HitchFilterSortInfo) -> Unit)? = null
    var filterDestGroupClickCallback: ((HitchFilterDestInfo) -> Unit)? = null
    var filterDestItemClickCallback: ((HitchFilterDestItemInfo) -> Unit)? = null
    /**
     * Forwards the destination panel's position and list unchanged, so the list can arrive as
     * null.
     */
    var filterDestScrolledCallback: ((position: Int, destinations: List<HitchFilterDestInfo>?) -> Unit)? = null
    var filterAllClickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null
    var rangeChangeCallback: ((startRange: String, endRange: String) -> Unit)? = null
    /**
     * Tapping the mask only calls this callback and never closes anything itself. The owner must
     * call hide or one of the hide methods to dismiss the open panel.
     */
    var maskViewClick: (() -> Unit)? = null

    init {
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        // Every findViewById below depends on ids from that layout, and a missing id turns the
        // call into a no-op through the safe call.
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_city_content, this)

        findViewById<HitchMantleView>(R.id.hcMaskView)?.setOnClickListener {
            runNoQuickClick {
                maskViewClick?.invoke()
            }
        }
        initOperationCallback()

        // Each forwarding lambda reads the outer property when it fires, not when it is wired. So
        // the owner can assign or replace these callbacks at any time after construction.
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.filterSortClickCallback = {
            filterSortClickCallback?.invoke(it)
        }
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.filterAllClickCallback = {
            filterAllClickCallback?.invoke(it)
        }
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.rangeChangeCallback = { startRange, endRange ->
            rangeChangeCallback?.invoke(startRange, endRange)
        }
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.filterDestGroupClickCallback = {
            filterDestGroupClickCallback?.invoke(it)
        }
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.filterDestItemClickCallback = {
            filterDestItemClickCallback?.invoke(it)
        }
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.scrolledCallback = { position, destinations ->
            filterDestScrolledCallback?.invoke(position, destinations)
        }
    }

    /**
     * The mask stays VISIBLE for the whole fade-out and becomes GONE only in the end listener, so
     * hasShow still returns true while the mask fades. Attaching the listener just after
     * startAnimation still catches the end, because the animation advances on later frames.
     */
    private fun hideMaskView() {
        val hide = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_out)
        findViewById<HitchMantleView>(R.id.hcMaskView)?.startAnimation(hide)
        hide.setAnimListener {
            findViewById<HitchMantleView>(R.id.hcMaskView)?.makeGone()
        }
    }

    private fun initOperationCallback() {
        // 5 identifies the filter-all panel, 2 the destination panel
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.resetClickCallBack = {
            resetClickCallBack?.invoke(5)
        }
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.confirmClickCallBack = {
            confirmClickCallBack?.invoke(5)
        }
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.resetClickCallBack = {
            resetClickCallBack?.invoke(2)
        }
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.confirmClickCallBack = {
            confirmClickCallBack?.invoke(2)
        }
    }

    /**
     * Null-safe, so a null Animation does nothing. It replaces any listener already on the
     * Animation and acts only on end. Each caller loads a fresh Animation, so no earlier listener
     * is lost.
     */
    private fun Animation?.setAnimListener(function: (() -> Unit)? = null) {
        this?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                function?.invoke()
            }

            override fun onAnimationStart(p0: Animation?) {
            }

        })
    }

    /**
     * Passes initialisation on to the sort, destination and filter-all panels, in that order.
     */
    fun initView() {
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.initView()
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.initView()
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.initView()
    }

    /**
     * Closes everything at once, without animation. It treats a GONE mask as meaning no panel is
     * open and returns. If the mask is missing, the let block is skipped and all panels are hidden
     * anyway.
     */
    fun hide() {
        findViewById<HitchMantleView>(R.id.hcMaskView)?.let {
            if (it.visibility == View.GONE) {
                return
            }
        }
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.makeGone()
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.makeGone()
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.makeGone()
        findViewById<HitchMantleView>(R.id.hcMaskView)?.makeGone()
    }

    /**
     * True only when the mask is VISIBLE. It is false when the mask is INVISIBLE, GONE or missing
     * from the layout.
     */
    fun hasShow(): Boolean {
        return findViewById<HitchMantleView>(R.id.hcMaskView)?.visibility == View.VISIBLE
    }

    /**
     * Does nothing if the destination panel is already visible. Otherwise it sets the bottom
     * padding and scrolls to the top before showing the panel, so the panel always slides in from
     * its first item.
     */
    fun showFilterDestination() {
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.let {
            if (it.visibility == View.VISIBLE) {
                return
            }
        }
        // Each step looks the panel up again by id, so a missing panel skips every step without
        // failing.
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.setRecyclerViewPaddingBottom()
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.scrollToTop()
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.makeVisible()
        val show = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in)
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.startAnimation(show)
        showMaskView()
        // The other panels are set GONE at once rather than animated, so switching panels shows
        // only the new panel's slide-in.
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.makeGone()
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.makeGone()
    }

    /**
     * Returns early if the panel is already GONE. During the slide-out the panel is still VISIBLE,
     * so a showFilterDestination call in that window returns without restarting the panel.
     */
    fun hideFilterDestination() {
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.let {
            if (it.visibility == View.GONE) {
                return
            }
        }
        val hide = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.startAnimation(hide)
        hide.setAnimListener {
            findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.makeGone()
        }
        // The mask fade-out runs alongside the panel's slide-out. Both become GONE when their own
        // animations end.
        hideMaskView()
    }

    /**
     * Does nothing if the panel is already visible. Otherwise it scrolls to the top first, so the
     * panel opens at its start, then makes it visible and slides it in.
     */
    fun showCityFilterAll() {
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.let {
            if (it.visibility == View.VISIBLE) {
                return
            }
        }
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.scrollToTop()
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.makeVisible()
        val show = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in)
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.startAnimation(show)
        showMaskView()

        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.makeGone()
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.makeGone()
    }

    /**
     * Makes the mask visible before giving it the fade-in. It sets the fade-in through the
     * animation property rather than startAnimation, so it runs when the mask is next drawn.
     */
    private fun showMaskView() {
        findViewById<HitchMantleView>(R.id.hcMaskView)?.makeVisible()
        val show = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_in)
        findViewById<HitchMantleView>(R.id.hcMaskView)?.animation = show
    }

    /**
     * Same close sequence as hideFilterDestination, applied to the filter-all panel.
     */
    fun hideCityFilterAll() {
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.let {
            if (it.visibility == View.GONE) {
                return
            }
        }
        val hide = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.startAnimation(hide)
        hide.setAnimListener {
            findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.makeGone()
        }
        hideMaskView()
    }

    /**
     * Unlike the other two show methods, this one does no scroll or padding reset before showing
     * the panel.
     */
    fun showCityFilterSort() {

        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.let {
            if (it.visibility == View.VISIBLE) {
                return
            }
        }
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.makeVisible()
        val show = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in)
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.startAnimation(show)
        showMaskView()

        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.makeGone()
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.makeGone()
    }

    /**
     * Same close sequence as the other hide methods, applied to the sort panel.
     */
    fun hideCityFilterSort() {
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.let {
            if (it.visibility == View.GONE) {
                return
            }
        }
        val hide = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.startAnimation(hide)
        hide.setAnimListener {
            findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.makeGone()
        }
        hideMaskView()
    }

    /**
     * A null list becomes an empty list, so the panel is cleared rather than left unchanged. Like
     * the other refresh methods, it suspends for as long as the panel's own refresh does.
     */
    suspend fun refreshCitySort(list: List<HitchFilterSortInfo>?) {
        findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort)?.refresh(list.orEmpty())
    }

    suspend fun refreshDestination(list: List<HitchFilterDestInfo>?) {
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.refresh(list.orEmpty())
    }

    suspend fun refreshFilterAll(list: List<HitchFilterFineScreenInfo>?) {
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.refresh(list.orEmpty())
    }

    /**
     * Sends the same count to both the filter-all and destination panels; the sort panel gets
     * none.
     */
    fun refreshOperationNum(orderNum: Int) {
        findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll)?.refreshFilterAllOperationNum(orderNum)
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.refreshFilterAllOperationNum(orderNum)
    }

    /**
     * A null selectFilter becomes an empty string, and only the destination panel gets the value.
     */
    fun refreshOperationContent(selectFilter: String?) {
        findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination)?.refreshFilterAllOperationContent(selectFilter.orEmpty())
    }

    /**
     * Hands the sort panel's list to callers. The filter-all and destination getters below do the
     * same for their panels' lists.
     */
    fun getFilterSortRecyclerView(): HitchNewHomeRecyclerViewInScroll? {
        return findViewById<HitchDriverFilterSortView>(R.id.hcCityFilterSort).getRecyclerView()
    }

    fun getFilterAllRecyclerView(): HitchNewHomeRecyclerViewInScroll? {
        return findViewById<HitchDriverFilterAllView>(R.id.hcCityFilterAll).getRecyclerView()
    }

    /**
     * The destination panel has two lists, and each one has its own getter here and below.
     */
    fun getFilterDestLeftRecyclerView(): HitchNewHomeRecyclerViewInScroll? {
        return findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination).getLeftRecyclerView()
    }

    fun getFilterDestRightRecyclerView(): HitchNewHomeRecyclerViewInScroll? {
        return findViewById<HitchDriverFilterDestinationView>(R.id.hcFilterDestination).getRightRecyclerView()
    }
}
