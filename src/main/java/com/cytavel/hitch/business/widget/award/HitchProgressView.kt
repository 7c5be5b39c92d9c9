/*
 * Draws a horizontal stage progress bar with one HitchRedPacketView per stage offer and a small
 * TextView bubble showing the current progress value. setData stores the task, rebuilds the stage
 * list and requests a new pass. onMeasure then syncs the child views with that list, onLayout
 * places the packets and works out where the filled bar ends, and onDraw paints the bar from the
 * fields onLayout set. Child order is fixed: packets take indices 0 to n−1 and the bubble is the
 * last child, which every index calculation here relies on.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.StageOffer
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 进度条当前进度 ====》 [currentProgress]
     *
     * 进度条左侧首段锚定点 ====》[progressBgLeft]
     * 进度条左侧末端锚定点 ====》[progressBgRight]
     * 进度条左侧当前进度锚定点 ====》 [progressBarLeft]
     * 进度条左侧当前进度末端锚定点 ====》 [progressBarRight]
     * 进度条高度 ====》[progressBarHeight]
     * 进度条纵向中心点 =====》[progressBarY]
     *
     * 进度条背景颜色 ===》[PROGRESS_BG_COLOR]
     * 进度条当前进度颜色 ===》[PROGRESS_BAR_COLOR]
     */
    class StageOfferItem(
        var stageOffer: StageOffer,
        var position: Triple<Int, Int, Int>? = null
    )

    /**
     * Stages in display order; child i is the red packet for entry i, and each entry's position is
     * filled in onLayout as (left, center x, right) of that packet.
     */
    private val stageOfferItemList: MutableList<StageOfferItem> by lazy { arrayListOf<StageOfferItem>() }
    private var currentProgress: Int = 0
    private val PROGRESS_BAR_COLOR = Color.parseColor("#FFA17D")
    private val PROGRESS_BG_COLOR = Color.parseColor("#FFD8BA")

    /**
     * One paint shared by all shapes; onDraw sets its color before each group of draws.
     */
    private var mPaint = Paint()

    /**
     * Right end of the background track, set in onLayout to 36dp short of the view's width; the
     * last packet is centered here.
     */
    private var progressBgRight = 0
    /**
     * Right end of the filled part, recomputed on every layout from currentProgress; onDraw also
     * puts the round cap here.
     */
    private var progressBarRight = 0

    private var progressBarHeight = 3.dpToPxInt()
    /**
     * Vertical center of the bar, copied in onLayout from the first packet's getRedPacketCenterY
     * so the bar runs through the packets; stays 0 if the first child is not a HitchRedPacketView.
     */
    private var progressBarY = 0

    private var progressBgLeft = 0
    private var progressBarLeft = 0
    private var multiTask: MultiTask? = null

    /**
     * Guards the one-time insertion of the bubble TextView in onMeasure.
     */
    private var hasInit = false

    private var takeMultiTaskAwardCallback: ((multiTask: MultiTask, index: Int) -> Unit)? = null

    init {
        // Both bars start 3.5dp in, at the center of the 3.5dp-radius start dot drawn in onDraw.
        progressBgLeft = 3.5.dpToPxInt()
        progressBarLeft = 3.5.dpToPxInt()
        // ViewGroup skips onDraw by default; without this call the bar would never be painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) return

        //绘制底座
        mPaint.color = PROGRESS_BG_COLOR
        canvas.drawRect(
            progressBgLeft.toFloat(),
            progressBarY - (progressBarHeight / 2f),
            progressBgRight.toFloat(),
            progressBarY + (progressBarHeight / 2f),
            mPaint
        )
        mPaint.color = PROGRESS_BAR_COLOR
        // Start dot of radius 3.5dp, wider than the 3dp bar.
        canvas.drawCircle(
            3.5.dpToPxInt().toFloat(),
            progressBarY.toFloat(),
            3.5.dpToPxInt().toFloat(),
            mPaint
        )
        canvas.drawRect(
            progressBarLeft.toFloat(),
            progressBarY - (progressBarHeight / 2f),
            progressBarRight.toFloat(),
            progressBarY + (progressBarHeight / 2f),
            mPaint
        )
        // Round end cap at the current end of the filled part; with zero progress it sits at
        // progressBgLeft.
        canvas.drawCircle(
            progressBarRight.toFloat(),
            progressBarY.toFloat(),
            progressBarHeight / 2f,
            mPaint
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // With only the bubble child there are no packets to place, so earlier positions and bar
        // end are kept.
        if (childCount <= 1) return

        //绘制底座背景
        progressBgRight = measuredWidth - 36.dpToPxInt()
        // Positions are assigned only with at least two stages; with one stage its position stays
        // null and the steps below fall back to 0 for its edges.
        if (stageOfferItemList.size >= 2) {
            //第一个红包
            stageOfferItemList[0].run {
                // The first packet is centered at a fixed 46dp from the left; its edges come from
                // half its measured width.
                val offsetX = 46.dpToPxInt()
                val left = offsetX - getChildAt(0).measuredWidth / 2
                val right = offsetX + getChildAt(0).measuredWidth / 2
                this.position = Triple(left, offsetX, right)
                getChildAt(0).layout(left, 0, right, measuredHeight)
            }

            //最后一个红包
            stageOfferItemList[stageOfferItemList.size - 1].run {
                val offsetX = progressBgRight
                val left = offsetX - getChildAt(stageOfferItemList.size - 1).measuredWidth / 2
                val right = offsetX + getChildAt(stageOfferItemList.size - 1).measuredWidth / 2
                this.position = Triple(left, offsetX, right)
                getChildAt(stageOfferItemList.size - 1).layout(left, 0, right, measuredHeight)
            }

            val pointFirstX = stageOfferItemList[0].position?.second ?: 0
            val pointLastX =
                stageOfferItemList[stageOfferItemList.size - 1].position?.second ?: 0

            //布局剩余红包
            for (i in 1 until stageOfferItemList.size - 1) {
                // Middle packets are spread evenly between the first and last centers; e.g.
                // centers 100 and 700 with 4 stages give 300 for i = 1 and 500 for i = 2.
                val offsetX =
                    (pointLastX - pointFirstX) * i / (stageOfferItemList.size - 1) + pointFirstX
                val left = offsetX - getChildAt(i).measuredWidth / 2
                val right = offsetX + getChildAt(i).measuredWidth / 2
                stageOfferItemList[i].position = Triple(left, offsetX, right)
                getChildAt(i).layout(left, 0, right, measuredHeight)
            }
        }

        //计算进度条
        (getChildAt(0) as? HitchRedPacketView)?.run {
            progressBarY = this.getRedPacketCenterY()
        }
        //超过进度条阈值
        progressBarRight = 0
        // Stages are walked in list order; the first whose goal is not below currentProgress
        // decides the bar end, and stages already passed are skipped.
        for (index in 0..stageOfferItemList.size - 1) {

            val item = stageOfferItemList[index]
            if (currentProgress < item.stageOffer.stageEventGoal) {
                //目标宽度
                //开始布局x轴
                val brick = item.position?.first ?: 0
                var start = 0
                var progressGoal = 0
                var progressScope = 0
                if (index == 0) {
                    start = progressBgLeft
                    progressGoal = item.stageOffer.stageEventGoal
                    progressScope = currentProgress
                } else {
                    progressGoal =
                        (item.stageOffer.stageEventGoal - stageOfferItemList[index - 1].stageOffer.stageEventGoal)
                    progressScope =
                        (currentProgress - stageOfferItemList[index - 1].stageOffer.stageEventGoal)
                    // Later segments start at the right edge of the previous packet, so packet
                    // widths are not counted as progress.
                    start = stageOfferItemList[index - 1].position?.third ?: 0
                }
                // Interpolates over this stage's share of progress toward the packet's left edge,
                // a zero goal range counting as 1; e.g. previous goal 5, goal 10, progress 7,
                // start 300, brick 480 gives 300 + 180 * 2 / 5 = 372.
                progressBarRight = start + (brick - start) * progressScope / (if (progressGoal == 0) 1 else progressGoal)
                if (currentProgress != 0) {
                    // The bubble is centered over the bar end with its bottom 7dp above the bar's
                    // center line; at zero progress it is hidden instead.
                    val view = getChildAt(childCount - 1) ?: return
                    makeVisible(view)
                    view.layout(
                        progressBarRight - view.measuredWidth / 2,
                        progressBarY - 7.dpToPxInt() - view.measuredHeight,
                        progressBarRight + view.measuredWidth / 2,
                        progressBarY - 7.dpToPxInt()
                    )
                } else {
                    val view = getChildAt(childCount - 1) ?: return
                    makeGone(view)
                }
                return
            } else if (currentProgress == item.stageOffer.stageEventGoal) {
                //已经到达本次目标
                progressBarRight = item.position?.second ?: 0
                val view = getChildAt(childCount - 1) ?: return
                makeGone(view)
                return
            }
        }
        // Progress beyond every goal fills the whole track and hides the bubble.
        progressBarRight = progressBgRight
        getChildAt(childCount - 1)?.let { makeGone(it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Adds the bubble once, before any packet, so packets later inserted at their own index
        // land ahead of it and it stays the last child.
        if (!hasInit) {
            hasInit = true
            addView(
                TextView(context).apply {
                    textSize = 8f
                    setTextColor(PROGRESS_BAR_COLOR)
                    //气泡作用
                    setPadding(3.dpToPxInt(), 1.dpToPxInt(), 3.dpToPxInt(), 2.dpToPxInt())
                    setBackgroundResource(R.drawable.hitch_bubble_multi_task)
                },
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
        }
        // Packets are created only for stage indices with no child yet; existing packets are
        // rebound with setData, so a status change shows on the next pass.
        stageOfferItemList.forEachIndexed { index, item ->
            if (index >= childCount - 1) {
                addView(
                    HitchRedPacketView(context)
                        .apply {
                            setData(
                                item.stageOffer.offerStatus,
                                item.stageOffer.offerDisplayName,
                                item.stageOffer.stageEventGoal,
                                multiTask?.progressUnit ?: "单"
                            )
                        },
                    index,
                    LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                )
            } else {
                (getChildAt(index) as? HitchRedPacketView)?.run {
                    setData(
                        item.stageOffer.offerStatus,
                        item.stageOffer.offerDisplayName,
                        item.stageOffer.stageEventGoal,
                        multiTask?.progressUnit ?: "单"
                    )
                }
            }
        }
        //删除多余的
        if (stageOfferItemList.size < childCount - 1) {
            // Removes surplus packets right after the kept ones, leaving the bubble last; e.g. 2
            // stages with 4 packets plus bubble removes 2 views from index 2.
            removeViews(stageOfferItemList.size, (childCount - 1) - stageOfferItemList.size)
        }

        //测量子控件，计算高度
        var height = 0
        // Height is the tallest packet; the bubble is measured separately and does not add to it.
        for (index in 0..childCount - 2) {
            measureChild(getChildAt(index), widthMeasureSpec, heightMeasureSpec)
            height = Math.max(height, getChildAt(index).measuredHeight)
        }
        (getChildAt(childCount - 1) as? TextView)?.run {
            // Text is the progress number followed by the unit, or 单 when the unit is null or
            // empty.
            text = "$currentProgress${multiTask?.progressUnit?.takeIf { it.isNullOrEmpty().not() } ?: "单"}"
            measureChild(this, widthMeasureSpec, heightMeasureSpec)
        }
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), height)

        //设置子控件点击事件
        stageOfferItemList.forEachIndexed { index, item ->
            (getChildAt(index) as? HitchRedPacketView)?.run {
                setOnClickListener {
                    // Status is read at click time, so once setAwardStatus sets 3 the packet stops
                    // firing the callback.
                    if (item.stageOffer.offerStatus == 1) {
                        multiTask?.let {
                            takeMultiTaskAwardCallback?.invoke(it, index)
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置任务奖励领取状态
     */
    fun setAwardStatus(index: Int, received: Boolean) {
        if (received) {
            // Sets status 3 and requests a new pass so onMeasure rebinds the packet; index must
            // lie inside the stage list, and received false changes nothing.
            stageOfferItemList[index].stageOffer.offerStatus = 3
            requestLayout()
            invalidate()
        }
    }

    fun setData(
        multiTask: MultiTask,
        takeMultiTaskAwardCallback: ((multiTask: MultiTask, index: Int) -> Unit)? = null
    ) {
        this.multiTask = multiTask
        // Replaces all stages; their positions stay null until the next layout.
        stageOfferItemList.clear()
        stageOfferItemList.addAll(multiTask.stageOffers.map { StageOfferItem(it) })
        currentProgress = multiTask.currentProgress
        this.takeMultiTaskAwardCallback = takeMultiTaskAwardCallback

        requestLayout()
        invalidate()
    }
}
