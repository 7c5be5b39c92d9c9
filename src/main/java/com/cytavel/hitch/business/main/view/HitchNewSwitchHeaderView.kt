/*
 * Inflates a tab header with a near-distance tab, a cross-city tab and an optional welfare tab,
 * each paired with a separate click-target view. Tapping a target reports its constant to the
 * registered callback and then marks that tab selected. Selection restyles the labels and slides a
 * shared background view by animating its translationX. A HitchHandleTimer is started on
 * construction and again on attach, and is stopped on detach; it copies the measured label widths
 * onto the near and cross-city click targets once both labels have been laid out. The welfare
 * tab's visibility and text are set separately, and after the next pass its click target is
 * resized and the background is re-animated.
 */
package com.cytavel.hitch.business.main.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.HitchHandleTimer
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisibleOrGone

/**
 * 近距 & 跨城 切换 头部view
 */
class HitchNewSwitchHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Receives NEAR_PAX, CROSS_PAX or WELFARE_PAX from the click listeners, and is invoked before
     * the header updates its own selection.
     */
    private var onSelectCallback: ((Int) -> Unit)? = null

    /**
     * -1 matches none of the three constants, so the first setDefaultSelected call with any of
     * them gets past the equality check.
     */
    private var defaultSel = -1

    private var hitchTimer: HitchHandleTimer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_home_new_pax_switch_header, this)
        // The callback fires even when this tab is already selected; setDefaultSelected's equality
        // check skips only the visual update.
        findViewById<View>(R.id.tvNearPaxClick).setOnClickListener {
            onSelectCallback?.invoke(NEAR_PAX)
            setDefaultSelected(NEAR_PAX)
        }
        findViewById<View>(R.id.tvAcrossPaxClick).setOnClickListener {
            onSelectCallback?.invoke(CROSS_PAX)
            setDefaultSelected(CROSS_PAX)
        }
        // The lookup is nullable, so a layout without the welfare click target gets no listener
        // here.
        findViewById<View?>(R.id.tvWelfarePaxClick)?.setOnClickListener {
            onSelectCallback?.invoke(WELFARE_PAX)
            setDefaultSelected(WELFARE_PAX)
        }
        // Label widths are 0 until the labels are measured, so this returns false until both
        // report a positive width, then sizes the click targets and returns true.
        hitchTimer = HitchHandleTimer(500L) {
            if (findViewById<TextView>(R.id.tvNearPax).width > 0 && findViewById<TextView>(R.id.tvAcrossPax).width > 0) {
                findViewById<View>(R.id.tvNearPaxClick).apply {
                    val param = (layoutParams as RelativeLayout.LayoutParams)
                    param.width = this@HitchNewSwitchHeaderView.findViewById<TextView>(R.id.tvNearPax).width
                    requestLayout()
                }
                findViewById<View>(R.id.tvAcrossPaxClick).apply {
                    val param = (layoutParams as RelativeLayout.LayoutParams)
                    param.width = this@HitchNewSwitchHeaderView.findViewById<TextView>(R.id.tvAcrossPax).width
                    requestLayout()
                }
                return@HitchHandleTimer true
            } else {
                return@HitchHandleTimer false
            }
        }
        hitchTimer?.start()

    }

    /**
     * Selected labels get fake-bold text and one color, unselected labels get normal weight and
     * the other; invalidate forces a redraw after the paint flag change.
     */
    private fun select(tv: TextView?, select: Boolean) {
        if (select) {
            tv?.paint?.isFakeBoldText = true
            tv?.setTextColor(resources.getColor(R.color.hitch_color_242729))
        } else {
            tv?.paint?.isFakeBoldText = false
            tv?.setTextColor(resources.getColor(R.color.hitch_color_22272A))
        }
        tv?.invalidate()
    }

    /**
     * translationX is measured from the background's laid-out position, which this code takes as
     * the left edge of the first visible tab: welfare if shown, otherwise near. The target offset
     * is the selected tab's left minus that base; with a base of 40 px and a cross-city left of
     * 200 px it is 160. The 200 ms animation starts from the current translationX.
     */
    private fun startPlayAnimation() {

        val beforeX: Float = findViewById<TextView>(R.id.tvSelectedBg)?.translationX ?: 0f
        //如果福利拼车tab没有显示，那么将他的left设置成近距拼车的left
        val beforeLeft = if (findViewById<TextView?>(R.id.tvWelfarePax)?.isVisible == true) {
            findViewById<TextView?>(R.id.tvWelfarePax)?.left ?: 0
        } else {
            findViewById<TextView>(R.id.tvNearPax)?.left ?: 0
        }
        // Any other index yields null, and then no animation runs.
        val afterLeft = when (defaultSel) {
            NEAR_PAX -> findViewById<TextView>(R.id.tvNearPax)?.left ?: 0
            CROSS_PAX -> findViewById<TextView>(R.id.tvAcrossPax)?.left ?: 0
            WELFARE_PAX -> findViewById<TextView>(R.id.tvWelfarePax)?.left ?: 0
            else -> null
        }
        afterLeft?.let {
            ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tvSelectedBg), "translationX", beforeX, (afterLeft - beforeLeft).toFloat()).apply {
                duration = 200
            }.start()
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        hitchTimer?.start()
    }


    /**
     * The timer is stopped here so it does not keep running while the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hitchTimer?.stop()
    }

    /**
     * A call with the current index returns at once, without re-animating. The welfare branch and
     * unknown indices return before the last line, so only near and cross-city clear the welfare
     * label. An unknown index is still stored in defaultSel, and startPlayAnimation then does
     * nothing.
     */
    fun setDefaultSelected(index: Int) {
        if (defaultSel == index) {
            return
        }
        this.defaultSel = index
        startPlayAnimation()
        when (index) {
            NEAR_PAX -> {
                select(findViewById(R.id.tvNearPax), true)
                select(findViewById(R.id.tvAcrossPax), false)
            }
            CROSS_PAX -> {
                select(findViewById(R.id.tvNearPax), false)
                select(findViewById(R.id.tvAcrossPax), true)
            }
            WELFARE_PAX -> {
                select(findViewById(R.id.tvNearPax), false)
                select(findViewById(R.id.tvAcrossPax), false)
                select(findViewById(R.id.tvWelfarePax), true)
                return
            }
            else -> {
                return
            }
        }
        select(findViewById(R.id.tvWelfarePax), false)
    }

    fun setLeftArrowClickListener(callback: OnClickListener) {
        findViewById<RelativeLayout>(R.id.tvArrow)?.setOnClickListener(callback)
    }

    fun setOnSelectCallback(c: ((Int) -> Unit)) {
        onSelectCallback = c
    }

    /**
     * 是否显示返回的箭头
     */
    fun showLeftArrayIcon(show: Boolean) {
        // When shown, the content group and its click overlay both get a 23 dp left margin, which
        // keeps the labels and their targets aligned; hiding leaves those margins as they are.
        findViewById<RelativeLayout>(R.id.tvArrow).run {
            visibility = if (show) {
                this@HitchNewSwitchHeaderView.findViewById<RelativeLayout>(R.id.llFirstPaxContentGroup).apply {
                    (layoutParams as RelativeLayout.LayoutParams).leftMargin = dpToPxInt(23)
                }
                this@HitchNewSwitchHeaderView.findViewById<RelativeLayout>(R.id.llFirstPaxContentGroupClick).apply {
                    (layoutParams as RelativeLayout.LayoutParams).leftMargin = dpToPxInt(23)
                }
                View.VISIBLE
            } else View.GONE
        }
    }

    /**
     * 显示福利拼车的入口
     * @param show true 显示福利拼车的tab
     */
    fun showWelfarePaxTab(show: Boolean, tabText: String) {
        findViewById<TextView?>(R.id.tvWelfarePax)?.apply welfareTab@{
            setVisibleOrGone(show)
            text = tabText
            // Posted so the label's width reflects the new text and visibility. The click target
            // then gets that width and a 20 dp end margin, or zero for both when hidden.
            // runCatching swallows any exception thrown in this block. The background is
            // re-animated because its base left depends on whether the welfare tab is visible.
            post {
                runCatching {
                    this@HitchNewSwitchHeaderView.findViewById<View?>(R.id.tvWelfarePaxClick)?.apply {
                        (layoutParams as? RelativeLayout.LayoutParams)?.run {
                            width = if (show) this@welfareTab.width else 0
                            marginEnd = if (show) dpToPxInt(20) else 0
                            layoutParams = this
                        }
                    }
                    startPlayAnimation()
                }
            }
        }
    }

    /**
     * Tab indices shared by the click listeners, the callback and setDefaultSelected.
     */
    companion object {
        /**
         * 近距拼车
         */
        const val NEAR_PAX = 0

        /**
         * 跨城拼车
         */
        const val CROSS_PAX = 1

        /**
         * 福利拼车
         */
        const val WELFARE_PAX = 2
    }
}
