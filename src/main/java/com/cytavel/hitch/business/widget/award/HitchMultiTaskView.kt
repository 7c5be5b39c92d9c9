/*
 * Shows only the first task of a MultiTaskResult: its title, its progress, a take button while the
 * task is INIT, and a countdown while it is RUNNING or FINISHED. setData stores the result and the
 * callbacks, then runs refreshDisplayTitle and refreshTaskStatus. setTaskStatus and setTaskDate
 * change that first task in place and run refreshTaskStatus again. A runnable that posts itself
 * again updates the countdown once per INTERVAL. refreshTaskStatus, detaching from the window and
 * losing window visibility remove it, and regaining visibility restarts it.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 多任务视图：展示第一个任务的标题、进度、领取按钮和倒计时，
 * 运行中或已完成的任务每分钟刷新一次倒计时。
 */
class HitchMultiTaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TASK_STATUS_INIT = "INIT"
        const val TASK_STATUS_RUNNING = "RUNNING"
        const val TASK_STATUS_FINISHED = "FINISHED"
        const val TASK_STATUS_UNFINISHED = "UNFINISHED"
        const val TASK_STATUS_FORCE_STOP = "FORCE_STOP"

        /**
         * 60,000 ms, one minute, is the delay between countdown ticks.
         */
        const val INTERVAL = 1000 * 60L
    }

    private var clickTitleBarCallback: ((MultiTask) -> Unit)? = null
    private var takeMultiTaskCallback: ((MultiTask) -> Unit)? = null
    private var takeMultiTaskAwardCallback: ((MultiTask, Int) -> Unit)? = null
    private var multiTaskResult: MultiTaskResult? = null
    /**
     * Maps a raw date string to epoch millis, or to null when parsing failed. Failed strings are
     * stored too, so the containsKey check stops them being parsed again every minute. The map is
     * never cleared and gains one entry per distinct date string.
     */
    private val mCacheFormatDate by lazy { hashMapOf<String, Long?>() }

    /** 每分钟刷新一次倒计时 */
    private val mCountdownLoopRunnable by lazy {
        object : Runnable {
            override fun run() {
                // The loop ends itself once the list is null or empty, because it posts itself
                // again only inside this let.
                multiTaskResult?.taskList?.getOrNull(0)?.let {
                    refreshCountdown(it)
                    postDelayed(this, INTERVAL)
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_multi_task, this)
        setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_fff4ec_fffbf7)
        initView()
    }

    /** 获取剩余时间 */
    private fun getCountdown(expireDate: Long): String {
        // Clamped at zero, so a date already in the past shows a zero duration rather than a
        // negative one.
        val countdown = (expireDate - System.currentTimeMillis()).coerceAtLeast(0)
        return HitchDateUtils.formatDurationDhmSkipZeroDay(countdown)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvTakeMultiTask).setOnClickListener {
            // ifEmpty { null } turns an empty list into null, so let is skipped and taskList[0]
            // cannot throw.
            multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
                takeMultiTaskCallback?.invoke(taskList[0])
            }
        }

        // 点击标题或更多图标，回调第一个任务
        findViewById<TextView>(R.id.tvTitle).setOnClickListener {
            multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
                clickTitleBarCallback?.invoke(taskList[0])
            }
        }

        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
                clickTitleBarCallback?.invoke(taskList[0])
            }
        }
    }

    internal fun refreshCountdown(task: MultiTask) {
        // A FINISHED task counts down to offerExpireDate; every other status counts down to
        // expireDate.
        val date =
            if (task.taskStatus == TASK_STATUS_FINISHED)
                task.offerExpireDate
            else
                task.expireDate
        if (!mCacheFormatDate.containsKey(date)) {
            // A string that does not match this pattern caches null, and the countdown text
            // becomes empty.
            mCacheFormatDate[date] = DateTimeUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss")?.time
        }
        findViewById<TextView>(R.id.tvCountdown)?.text =
            mCacheFormatDate[date]?.let {
                getCountdown(it)
            } ?: ""
    }


    // 刷新标题
    private fun refreshDisplayTitle() {
        multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
            // 限制标题最大宽度
            post {
                // post runs after layout, so measuredWidth is known, and 175dp is kept for the
                // other views. For example, a 600px wide view where 175dp is 350px gives the title
                // a maxWidth of 250. If the view is narrower than 175dp, maxWidth is left as it
                // was.
                val maxwidth = measuredWidth - DeviceUtil.dpToPx(context, 175f)
                if (maxwidth > 0) {
                    findViewById<TextView>(R.id.tvTitle).run {
                        maxWidth = maxwidth
                    }
                }
            }
            findViewById<TextView>(R.id.tvTitle).text = taskList[0].titleBarName
        }
    }

    // 刷新 任务状态
    private fun refreshTaskStatus() {
        // Removing the pending tick first stops repeated refreshes from running two loops at once.
        removeCallbacks(mCountdownLoopRunnable)
        multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
            taskList[0].apply {
                // 进度更新
                findViewById<HitchProgressView>(R.id.progressView)?.setData(
                    this, takeMultiTaskAwardCallback
                )

                // 隐藏 倒计时
                findViewById<LinearLayout>(R.id.llCountdown).makeGone()
                // 隐藏 领取任务按钮
                findViewById<TextView>(R.id.tvTakeMultiTask).makeGone()

                // Both views were hidden just above. So UNFINISHED, FORCE_STOP and any other
                // string leave both the take button and the countdown hidden.
                when (taskStatus) {
                    TASK_STATUS_INIT -> {
                        findViewById<TextView>(R.id.tvTakeMultiTask).run {
                            makeVisible()
                            text = titleBarBtnName
                        }
                    }
                    TASK_STATUS_RUNNING, TASK_STATUS_FINISHED -> {
                        findViewById<LinearLayout>(R.id.llCountdown).makeVisible()
                        // The first tick comes one minute later, and the next line shows the
                        // current value right away.
                        postDelayed(mCountdownLoopRunnable, INTERVAL)
                        refreshCountdown(this)
                    }
                }

            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(mCountdownLoopRunnable)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Ticking stops while the window is hidden. When it becomes VISIBLE again, the countdown
        // is redrawn at once and the loop restarts.
        if (visibility != VISIBLE) {
            removeCallbacks(mCountdownLoopRunnable)
        } else {
            multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
                taskList[0]?.takeIf {
                    it.taskStatus == TASK_STATUS_RUNNING || it.taskStatus == TASK_STATUS_FINISHED
                }?.let {
                    refreshCountdown(it)
                    postDelayed(mCountdownLoopRunnable, INTERVAL)
                }
            }
        }
    }

    // 点击领取 刷新 awardStatus
    fun setAwardStatus(index: Int, received: Boolean) {
        // Passes the index and received flag on to HitchProgressView unchanged, without touching
        // multiTaskResult.
        findViewById<HitchProgressView>(R.id.progressView).setAwardStatus(index, received)
    }

    // 设置数据并刷新
    fun setData(
        multiTaskResult: MultiTaskResult,
        takeMultiTaskCallback: ((multiTask: MultiTask) -> Unit)? = null,
        takeMultiTaskAwardCallback: ((multiTask: MultiTask, awardLevel: Int) -> Unit)? = null,
        clickTitleBarCallback: ((multiTask: MultiTask) -> Unit)? = null
    ) {
        // The result is kept by reference, so setTaskStatus and setTaskDate later change this
        // caller's first task object.
        this.multiTaskResult = multiTaskResult
        this.takeMultiTaskCallback = takeMultiTaskCallback
        this.takeMultiTaskAwardCallback = takeMultiTaskAwardCallback
        this.clickTitleBarCallback = clickTitleBarCallback
        refreshDisplayTitle()
        refreshTaskStatus()
    }

    // 更新任务状态
    fun setTaskStatus(status: String) {
        multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
            taskList[0].apply {
                // The change is written into the shared task before the view is rebuilt from it.
                this.taskStatus = status
            }
        }
        refreshTaskStatus()
    }

    // 更新任务时间
    fun setTaskDate(startDate: String, expireDate: String) {
        multiTaskResult?.taskList?.ifEmpty { null }?.let { taskList ->
            taskList[0].apply {
                this.startDate = startDate
                // A new expireDate string is not in the cache yet, so it is parsed on the next
                // refresh.
                this.expireDate = expireDate
            }
        }
        refreshTaskStatus()
    }
}
