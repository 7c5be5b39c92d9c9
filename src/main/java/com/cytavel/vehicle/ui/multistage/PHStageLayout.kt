/*
 * Turns this CoordinatorLayout into a bottom sheet with several height stages. Init creates one
 * full-size FrameLayout carrying a PHBottomSheetBehavior, and both addView overrides move every
 * other child into that FrameLayout. Stage heights are given either as absolute values or as
 * fractions of this layout's height. configStageHeights turns whichever list is non-empty into
 * clamped, ascending pixel heights in stageHeights, and posted blocks push that list to the
 * behavior after layout, once height is known. Behavior events are forwarded to the single
 * PHSlideCallback set through setCallback.
 */
package com.cytavel.vehicle.ui.multistage

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.multistage.widget.PHBottomSheetBehavior

/**
 * 多级高度容器，可在 xml 中使用或通过代码使用
 *
 * 内部创建一个宽高与 PHStageLayout 相同的 FrameLayout，其 LayoutParams 上设置了 PHBottomSheetBehavior，
 * 手动添加的子 view 会被加入到该 FrameLayout 中，而不是 PHStageLayout 中
 */
class PHStageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    /**
     * Floor for every stage, e.g. with height 2000 the smallest stage is 20 px.
     */
    companion object {
        // 折叠状态最小占比 1%
        const val LIMIT_COLLAPSE_PERCENT = 0.01f
    }

    /**
     * Set once in init; every public setter below does nothing while it is null.
     */
    private var bsBehavior: PHBottomSheetBehavior<View>? = null  //布局子view使用的behavior
    /**
     * Handed to the behavior as-is, and edited in place by both changeCurrentStageHeight
     * overloads.
     */
    private var stageHeights: ArrayList<Int> = ArrayList()   //具体高度，由 configStageHeights 换算得到
    /**
     * When both lists are non-empty, configStageHeights uses this one and ignores the percent
     * list.
     */
    private var stageHeightList: List<Int> = emptyList()   //未经矫正，直接复制过来的高度
    private var stageHeightPercentList: List<Float> = emptyList()  //按比例设置的高度，在 configStageHeights 中转成具体的高度
    private var callback: PHSlideCallback? = null
    private var fillBgColor: Int = 0  //底部背景填充颜色
    private var frameLayout: FrameLayout? = null //底部填色区域

    /**
     * Applied by adjustLayoutRunnable after attach, and also updated by setStageIndex and the
     * two-argument setStageHeightList.
     */
    private var defaultStageIndex: Int = 0


    init {
        // Must run before the FrameLayout is created so fillBgColor is already read when its
        // background is set.
        initAttr(attrs)

        //创建一个 frameLayout 放到填色区域
        frameLayout = FrameLayout(context)
        frameLayout?.setBackgroundColor(fillBgColor)
        val coordinatorLayoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        //设置给 LayoutParams 一个 behavior，此为多级 behavior
        coordinatorLayoutParams.behavior = PHBottomSheetBehavior<View>(context, attrs)

        //底部填色区域，添加多级 behavior，高度刚好为 CoordinatorLayout 对应高度
        addView(frameLayout, coordinatorLayoutParams)

        // Reads back the behavior just placed on the FrameLayout's params, so bsBehavior is the
        // instance driving the sheet.
        bsBehavior =
            PHBottomSheetBehavior.from(frameLayout)   //找到该 view 的 behavior
        // Registered only once; the callback field is read on each event, so setCallback can
        // replace or clear the listener later without re-registering.
        bsBehavior?.addBottomSheetCallback(object : PHBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, stageIndex: Int) {
                callback?.onStateChanged(bottomSheet, stageIndex)
            }

            override fun onSlide(
                bottomSheet: View, slideOffset: Float, stageIndex: Int
            ) {
                callback?.onSlide(bottomSheet, slideOffset, stageIndex)
            }
        })
    }

    /**
     * 子 view 改为加入到内部的 FrameLayout 中
     */
    override fun addView(child: View?) {
        // Adding to this layout and immediately removing leaves the child only inside the
        // FrameLayout.
        super.addView(child)
        removeView(child)
        frameLayout?.addView(child)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)

        // The FrameLayout added in init also passes through here, and this check keeps it as the
        // direct child; any other view moves into it with its own params.
        if (child != frameLayout) {
            removeView(child)
            frameLayout?.addView(child, params)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Deferred through post so the layout has been measured and height is known before stages
        // are computed.
        adjustLayout()
    }

    /**
     * 设置多级高度状态
     */
    private fun adjustLayout() {
        post(adjustLayoutRunnable)
    }

    /**
     * 初始化属性值
     */
    private fun initAttr(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.PHStageLayout).apply {
            try {
                // 设置具体高度
                getResourceId(2, 0).takeIf { it != 0 }?.let {
                    // Entries that do not parse as integers become 0, which configStageHeights
                    // then raises to the 1% floor.
                    stageHeightList = context.resources.getStringArray(it)
                        .map { heightStr -> heightStr.toIntOrNull() ?: 0 }
                }
                // 设置高度比例
                getResourceId(3, 0).takeIf { it != 0 }?.let {
                    // Unparsable entries become 0F and end up at the 1% floor as well.
                    stageHeightPercentList = context.resources.getStringArray(it)
                        .map { heightStr -> heightStr.toFloatOrNull() ?: 0F }
                }
                // 默认高度
                defaultStageIndex =
                    getInteger(0, 0)
                // 下方填色颜色
                fillBgColor = getColor(1, 0)
            } finally {
                // Inside finally, so the TypedArray is recycled even if a resource lookup throws.
                recycle()
            }
        }
    }


    /**
     * 配置stage height list 将配置的高度单位换算成高度的px值
     */
    private fun configStageHeights() {
        // Example: height 1000, list [5, 300, 200] gives floor 10, so [10, 300, 200], then sorted
        // to [10, 200, 300].
        if (stageHeightList.isNotEmpty()) { // 配置具体高度时使用
            stageHeights.clear()
            stageHeightList.forEach {
                if (it < height * LIMIT_COLLAPSE_PERCENT) {   // 最小高度为视图高度1%
                    stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                } else {
                    stageHeights.add(it)
                }
            }
        } else if (stageHeightPercentList.isNotEmpty()) { // 配置高度占比时使用
            stageHeights.clear()
            // Example: height 1000, percents [0.005, 0.5, 1.2] give [10, 500, 1000].
            stageHeightPercentList.forEach {
                if (it < LIMIT_COLLAPSE_PERCENT) { // 最小为高度占比1%
                    stageHeights.add((height * LIMIT_COLLAPSE_PERCENT).toInt())
                } else if (it > 1F) {   // 不能超过1
                    stageHeights.add(height)
                } else {
                    stageHeights.add((height * it).toInt())
                }
            }
        }
        //若高度未按从小到大排列则排序
        if (stageHeights.sorted() != stageHeights) stageHeights.sort()
    }

    private val adjustLayoutRunnable = Runnable {
        // At zero height stageHeights is left as it was, and that list is still passed to the
        // behavior below.
        if (height > 0) {   // 高度不为0才初始化高度
            configStageHeights()
        }
        // Any exception from the behavior calls is discarded instead of escaping the posted
        // runnable.
        kotlin.runCatching {
            bsBehavior?.setStageHeights(stageHeights)
            bsBehavior?.setStageIndex(defaultStageIndex)
        }
    }

    /**
     * 回调
     */
    interface PHSlideCallback {
        fun onSlide(multiStageView: View, slideRadio: Float, stageIndex: Int)
        fun onStateChanged(multiStageView: View, stageIndex: Int)
    }


    /**
     * 是否允许手势拖动
     */
    fun setCanMoveStatus(canMove: Boolean) {
        bsBehavior?.setCanMove(canMove)
    }

    fun setUseFixedSlideRadio(useFixed: Boolean) {
        bsBehavior?.setUseFixedSlideRadio(useFixed)
    }

    fun setAbsorbFlag(upwardAbsorbFlag: Boolean, downwardAbsorbFlag: Boolean) {
        bsBehavior?.setAbsorbFlag(upwardAbsorbFlag, downwardAbsorbFlag)
    }

    fun getCanMoveStatus(): Boolean? {
        return bsBehavior?.isCanMove()
    }

    fun setEnableFlingWhenExpanded(enable: Boolean) {
        bsBehavior?.setEnableFlingWhenExpanded(enable)
    }

    fun setAutoScrollOnClick(autoScrollOnClick: Boolean) {
        bsBehavior?.setAutoScrollOnClick(autoScrollOnClick)
    }

    fun setDefaultHeight(height: Int) {
        bsBehavior?.setDefaultHeight(height)
    }

    fun setStageHeightList(heights: List<Int>) {
        // An equal or empty list is ignored; the percent setter has no such checks.
        if (stageHeightList == heights) return
        if (heights.isEmpty()) return
        stageHeightList = heights
        post {
            configStageHeights()
            bsBehavior?.setStageHeights(stageHeights)
            val curIndex = bsBehavior?.getStageIndex() ?: 0
            //当前索引超出新的阶段数量时，修正为最后一级
            if (curIndex >= stageHeights.size) {
                bsBehavior?.setStageIndex(stageHeights.size - 1)
            }
            this.requestLayout()
        }
    }

    /**
     * 重新设置高度集合，并指定阶段索引，索引越界时不生效
     */
    fun setStageHeightList(heights: List<Int>, index: Int) {
        if (stageHeightList == heights) return
        if (heights.isEmpty()) return
        stageHeightList = heights
        post {
            configStageHeights()
            // An out-of-range index returns after configStageHeights has already rewritten
            // stageHeights, so the local list changes while the behavior keeps its old heights.
            if (index < 0 || index >= stageHeights.size) return@post
            bsBehavior?.setStageHeights(stageHeights, index)
            this.defaultStageIndex = index
            this.requestLayout()
        }
    }


    /**
     * 设置按比例数据
     */
    fun setStageHeightPercentList(heights: List<Float>) {
        // Has an effect only while stageHeightList is empty, because configStageHeights prefers
        // the absolute list.
        stageHeightPercentList = heights
        post {
            configStageHeights()
            bsBehavior?.setStageHeights(stageHeights)
        }
    }

    fun setStageIndex(index: Int) {
        // The raw value is stored even if out of range, while the posted block falls back to stage
        // 0, e.g. index 5 with 3 stages selects stage 0.
        this.defaultStageIndex = index
        post {
            if (index < 0 || index >= stageHeights.size) {
                bsBehavior?.setStageIndex(0)
            } else {
                bsBehavior?.setStageIndex(index)
            }

        }
    }


    fun isLastStateChangeFromUser(): Boolean {
        // Returns false when there is no behavior.
        return bsBehavior?.isLastStateChangeFromUser ?: false
    }

    fun getCurrentStageIndex(): Int? {
        return bsBehavior?.getStageIndex()
    }

    /**
     * 获取多级布局高度集合
     */
    fun getStageHeightList(): List<Int> {
        return bsBehavior?.getStageHeights() ?: emptyList()
    }

    fun getCurrentStageHeight(): Int? {
        val behavior = bsBehavior ?: return null
        val currentStageIndex = behavior.getStageIndex()
        val heightList = bsBehavior?.getStageHeights() ?: return null
        // getOrNull yields null when the behavior's index lies outside its height list.
        return heightList.getOrNull(currentStageIndex)
    }

    fun getStageSize(): Int {
        return bsBehavior?.getStageHeights()?.size ?: 0
    }

    fun setCallback(callback: PHSlideCallback?) {
        this.callback = callback
    }

    fun getNestedScrollingChildRef(): View? {
        return bsBehavior?.getNestedScrollingChildRef()
    }

    fun setNestedScrollingChildRef(v: View) {
        bsBehavior?.setNestedScrollingChildRef(v)
    }

    /**
     * 改变当前阶段高度 实时生效 - 基于百分比
     */
    fun changeCurrentStageHeight(percent: Float) {
        // Example: height 1000, stages [100, 400, 800], current index 1. The bounds are 100 and
        // 800, so percent 0.5 gives 500 and is accepted, while 0.85 gives 850 and is ignored. The
        // upper bound is exclusive.
        post {
            if (stageHeights.isEmpty()) return@post
            val stageIndex = bsBehavior?.getStageIndex() ?: 0
            val maxHeight =
                if (stageIndex == stageHeights.size - 1) height else stageHeights[stageIndex + 1]
            val minHeight =
                if (stageIndex == 0) (height * LIMIT_COLLAPSE_PERCENT).toInt() else stageHeights[stageIndex - 1]

            val changeToHeight = (height * percent).toInt()
            if (changeToHeight in minHeight until maxHeight) {
                stageHeights[stageIndex] = changeToHeight
                bsBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    /**
     * 改变当前具体阶段具体高度 实时生效 - 基于具体高度
     */
    fun changeCurrentStageHeight(height: Int) {
        post {
            if (stageHeights.isEmpty()) return@post
            val stageIndex = bsBehavior?.getStageIndex() ?: 0
            val maxHeight =
                if (stageIndex == stageHeights.size - 1) this@PHStageLayout.height else stageHeights[stageIndex + 1]
            val minHeight =
                if (stageIndex == 0) (this@PHStageLayout.height * LIMIT_COLLAPSE_PERCENT).toInt() else stageHeights[stageIndex - 1]

            val changeToHeight = height
            if (changeToHeight in minHeight until maxHeight) {
                stageHeights[stageIndex] = changeToHeight
                bsBehavior?.setStageHeights(stageHeights)
            }
        }
    }

    fun setFillBgColor(color: Int) {
        // The FrameLayout is recoloured immediately, and the stored field stays in step with it.
        fillBgColor = color
        frameLayout?.setBackgroundColor(color)
    }
}
