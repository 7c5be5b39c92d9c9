/*
 * A FrameLayout that inflates one layout holding three filter panels (sort, time and "all") above
 * a shared mask view, and passes each panel's events out through its own callback properties. The
 * show methods give one panel an in-animation, show the mask and set the other two panels GONE at
 * once. The hide methods animate one panel and the mask out and set each GONE only when its
 * animation ends, while hide() drops everything with no animation. The refresh methods are suspend
 * functions that pass data lists down to the panels.
 */
package com.cytavel.hitch.business.match.temp.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterFineScreenItemInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterSortInfo
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.view_hitch_driver_filter_temp_content.view.*

class HitchTempFilterContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var filterSortClickCallback: ((HitchFilterSortInfo) -> Unit)? = null // 查询区-排序点击回调
    var filterTimeClickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null // 查询区-时间点击回调
    var filterAllClickCallback: ((HitchFilterFineScreenItemInfo) -> Unit)? = null // 查询区-全部点击回调
    var rangeChangeCallback: ((String, String, String, String, String) -> Unit)? = null // 时间筛选器-时间区间改变回调
    // Only the time panel (source 6) and the "all" panel (source 5) are wired to this and to
    // confirmClickCallBack in initOperationCallback; the sort panel never calls them here.
    var resetClickCallBack: ((Int) -> Unit?)? = null //重置回调,返回排序规则来源
    var confirmClickCallBack: ((Int) -> Unit?)? = null //确认回调,返回排序规则来源
    var maskViewClick: (() -> Unit)? = null // 遮罩层点击回调

    init {
        // Inflating must come first: the synthetic hcTemp* accessors look up children of this
        // view, so before inflation they are null and every ?. call below would do nothing.
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_temp_content, this)

        initOperationCallback()

        // A mask tap only reports through maskViewClick; nothing here hides the mask, so the
        // caller has to call a hide method.
        hcTempMaskView?.setOnClickListener {
            runNoQuickClick {
                maskViewClick?.invoke()
            }
        }

        // 适配层回调设置
        hcTempFilterSort?.filterSortClickCallback = { filterSortItem ->
            filterSortClickCallback?.invoke(filterSortItem)
        }
        // These forwarding lambdas read the outer property each time they fire, so a callback set
        // after construction still takes effect.
        hcTempFilterTime?.filterTimeClickCallback = {
            filterTimeClickCallback?.invoke(it)
        }
        hcTempFilterTime?.rangeChangeCallback = { selectStartTime, selectEndTime, originStartTime, originEndTime, departureTime ->
            rangeChangeCallback?.invoke(
                selectStartTime,
                selectEndTime,
                originStartTime,
                originEndTime,
                departureTime
            )
        }
        hcTempFilterAll?.filterAllClickCallback = {
            filterAllClickCallback?.invoke(it)
        }
    }

    // 隐藏遮罩层
    private fun hideMaskView() {
        // The mask stays VISIBLE while it fades and is set GONE in onAnimationEnd. Adding the
        // listener right after startAnimation works because the animation ends on a later frame on
        // the same thread.
        val scaleAlphaOutAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_out)
        hcTempMaskView?.startAnimation(scaleAlphaOutAnimation)
        scaleAlphaOutAnimation.setAnimListener {
            hcTempMaskView?.makeGone()
        }
    }

    // 初始化重置、确认回调
    private fun initOperationCallback() {
        // Each panel tags its reset and confirm events with a fixed source code, so a tap on the
        // time panel's confirm calls confirmClickCallBack(6).
        hcTempFilterTime?.resetClickCallBack = {
            resetClickCallBack?.invoke(6)
        }
        hcTempFilterTime?.confirmClickCallBack = {
            confirmClickCallBack?.invoke(6)
        }
        hcTempFilterAll?.resetClickCallBack = {
            resetClickCallBack?.invoke(5)
        }
        hcTempFilterAll?.confirmClickCallBack = {
            confirmClickCallBack?.invoke(5)
        }
    }

    /**
     * 设置动画监听
     */
    private fun Animation?.setAnimListener(function: (() -> Unit)? = null) {
        // A null receiver attaches no listener, so the function is never run.
        this?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) = Unit

            override fun onAnimationStart(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                function?.invoke()
            }
        })
    }

    // 显示遮罩层
    private fun showMaskView() {
        hcTempMaskView?.makeVisible()

        hcTempMaskView?.animation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_mask_in)
    }

    // Mask visibility stands for "some panel is open". If the mask is already GONE, the panels are
    // assumed to be GONE too and nothing is done.
    fun hide() {
        // 遮罩层已隐藏时则筛选栏应该也隐藏且不用处理
        if (hcTempMaskView?.visibility == View.GONE) return

        hcTempFilterSort?.makeGone()
        hcTempFilterTime?.makeGone()
        hcTempFilterAll?.makeGone()

        hcTempMaskView?.makeGone()
    }

    fun hideTempFilterAll() {
        // The panel only becomes GONE when its out-animation ends. A second call during the
        // animation passes this check and starts the animation and the mask fade again.
        if (hcTempFilterAll?.visibility == View.GONE) return

        // 隐藏内容视图
        val filterMenuOutAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcTempFilterAll?.startAnimation(filterMenuOutAnimation)
        filterMenuOutAnimation.setAnimListener {
            hcTempFilterAll?.makeGone()
        }

        hideMaskView()
    }

    fun hideTempFilterSort() {
        if (hcTempFilterSort?.visibility == View.GONE) return

        // 隐藏内容视图
        val filterMenuOutAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcTempFilterSort?.startAnimation(filterMenuOutAnimation)
        filterMenuOutAnimation.setAnimListener {
            hcTempFilterSort?.makeGone()
        }

        hideMaskView()
    }

    fun hideTempFilterTime() {
        if (hcTempFilterTime?.visibility == View.GONE) return

        // 隐藏内容视图
        val filterMenuOutAnimation = AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_out)
        hcTempFilterTime?.startAnimation(filterMenuOutAnimation)
        filterMenuOutAnimation.setAnimListener {
            hcTempFilterTime?.makeGone()
        }

        hideMaskView()
    }

    // Calls each panel's own initView; this class does no set-up of its own here.
    fun initView() {
        // 初始化弹出层UI
        hcTempFilterSort?.initView() // 排序
        hcTempFilterTime?.initView() // 时间
        hcTempFilterAll?.initView() //全部
    }

    suspend fun refreshFilterAll(list: List<HitchFilterFineScreenInfo>) {
        // Must be called from a coroutine. The "all" and time panels both get the constant 2 with
        // the list; the sort panel takes only the list.
        hcTempFilterAll?.refresh(list, 2)
    }

    suspend fun refreshFilterSort(list: List<HitchFilterSortInfo>) {
        hcTempFilterSort?.refresh(list)
    }

    suspend fun refreshFilterTime(list: List<HitchFilterFineScreenInfo>) {
        hcTempFilterTime?.refresh(list, 2)
    }

    fun refreshOperationNum(num: Int) {
        // The same count is pushed to both the "all" and time panels, so they always show one
        // value.
        hcTempFilterAll?.refreshFilterAllOperationNum(num)
        hcTempFilterTime?.refreshFilterAllOperationNum(num)
    }

    fun showTempFilterAll() {
        // Tapping an open panel again does nothing. When switching from another panel, the mask is
        // already visible but still gets its in-animation again through showMaskView.
        if (hcTempFilterAll?.visibility == View.VISIBLE) return

        // 显示内容视图
        hcTempFilterAll?.scrollToTop()
        hcTempFilterAll?.makeVisible()
        hcTempFilterAll?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))

        showMaskView()

        // The other panels are set GONE with no out-animation, so switching panels looks like an
        // instant swap.
        hcTempFilterSort?.makeGone()
        hcTempFilterTime?.makeGone()
    }

    fun showTempFilterSort() {
        if (hcTempFilterSort?.visibility == View.VISIBLE) return

        // 显示内容视图
        hcTempFilterSort?.makeVisible()
        hcTempFilterSort?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))

        showMaskView()

        hcTempFilterAll?.makeGone()
        hcTempFilterTime?.makeGone()
    }

    fun showTempFilterTime() {
        if (hcTempFilterTime?.visibility == View.VISIBLE) return

        // 显示内容视图
        hcTempFilterTime?.makeVisible()
        hcTempFilterTime?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hitch_driver_filter_menu_in))

        showMaskView()

        hcTempFilterSort?.makeGone()
        hcTempFilterAll?.makeGone()
    }
}
