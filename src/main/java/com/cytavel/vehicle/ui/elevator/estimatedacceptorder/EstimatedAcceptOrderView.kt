/*
 * Shows a strip with an optional icon, an optional network background and prefix, time, unit and
 * suffix text, all driven through updateState. Content is filled only for a shown model.
 * Visibility then changes either at once or through a posted AnimatorSet that animates the layout
 * height between 0 and a fixed 54dp while fading the child views. currentAnimatorSet and isHiding
 * are shared by the show, hide, immediate and detach paths, and each new transition cancels the
 * previous set before it starts. The view starts GONE and reads layoutParams directly, so it must
 * already have them before any transition runs.
 */
package com.cytavel.vehicle.ui.elevator.estimatedacceptorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.elevator.model.EstimatedAcceptOrderModel
import com.cytavel.vehicle.ui.richtextview.FontNameType
import com.cytavel.vehicle.ui.utils.setUrl

/**
 * 预计应答的悬浮条View
 */
class EstimatedAcceptOrderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The show or hide set now running, or null; show, hide, the immediate path and detach all
     * cancel it, and both listeners clear it on cancel or end.
     */
    private var currentAnimatorSet: AnimatorSet? = null

    // True while an animated hide is running.
    private var isHiding = false

    // 动画切换组件
    private val rootEstimatedView: ConstraintLayout
    private val leftIcon: ImageView  // 左侧图标
    private val prefixText: TextView  // 前缀文案
    private val timeText: TextView    // DINAlternate 字体的时间文本
    private val timeUnitText: TextView
    private val suffixText: TextView
    private val backgroundImageView: ImageView

    // 动画时长
    companion object {
        // 变高动画时长
        private const val ANIMATION_DURATION = 280L

        // 文本透明度变化时长
        private const val ANIMATION_DURATION_OF_TEXT_TRANSPARENCY = 90L

        // 延后时长
        private const val DELAY_TIME_OF_TEXT_TRANSPARENCY = 190L
    }

    /**
     * 54dp in pixels, truncated by toInt; for example density 2.75 gives 148.5, stored as 148. It
     * is the full height used by both animations and by resetElementsState.
     */
    private val finalHeight by lazy {
        (54 * context.resources.displayMetrics.density).toInt()
    }

    /**
     * 8dp in pixels, read by the outline provider each time the outline is requested.
     */
    private val bgRadius by lazy {
        (8 * context.resources.displayMetrics.density).toInt()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_estimated_accept_order, this, true)

        // 初始化组件
        rootEstimatedView = findViewById(R.id.rootEstimatedView)
        leftIcon = findViewById(R.id.ivLeftIcon)
        prefixText = findViewById(R.id.tvPrefix)
        timeText = findViewById(R.id.tvTime)
        timeUnitText = findViewById(R.id.tvTimeUnit)
        suffixText = findViewById(R.id.tvSuffix)
        backgroundImageView = findViewById(R.id.ivBackground)

        // Starts hidden, so the first animated show passes its VISIBLE check and always runs.
        visibility = View.GONE

        // 设置 DINAlternate 字体
        setupDinaFont()

        // 设置背景圆角
        setupRoundedCorners()
    }

    /**
     * 设置 DINAlternate 字体
     */
    private fun setupDinaFont() {
        try {
            // createFromAsset throws if the font asset cannot be loaded; the catch then leaves
            // timeText on its default typeface.
            val typeface = Typeface.createFromAsset(context.assets, FontNameType.DINAlternate.type)
            timeText.typeface = typeface
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置背景圆角
     */
    private fun setupRoundedCorners() {
        backgroundImageView.apply {
            // Clips the background image to the outline below, so only its two top corners are cut
            // round.
            clipToOutline = true

            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val cornerRadius = bgRadius.toFloat()

                    // 1. 创建一个 Path
                    val path = Path()

                    // 2. 定义整个形状的矩形区域
                    val rect = RectF(0f, 0f, view.width.toFloat(), view.height.toFloat())

                    // 3. 只定义左上角和右上角的圆角
                    //    数组是 [左上x, 左上y, 右上x, 右上y, 右下x, 右下y, 左下x, 左下y]
                    val corners = floatArrayOf(
                        cornerRadius, cornerRadius,  // 左上角
                        cornerRadius, cornerRadius,          // 右上角
                        0f, 0f,          // 右下角 (直角)
                        0f, 0f           // 左下角 (直角)
                    )

                    // 4. 向 Path 中添加一个圆角矩形
                    path.addRoundRect(rect, corners, Path.Direction.CW)

                    // 5. 设置轮廓
                    outline.setConvexPath(path)
                }
            }
        }
    }

    /**
     * 获取预定义的最终高度
     */
    fun getFinalHeightOfView(): Int {
        return finalHeight
    }

    /**
     * Linear pixel-height animator; hide runs it from finalHeight to 0 and show from 0 to
     * finalHeight, both over ANIMATION_DURATION.
     */
    private fun createHeightAnimator(from: Int, to: Int, duration: Long): ValueAnimator {
        return ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { animator ->
                layoutParams.height = animator.animatedValue as Int
                // Reassigning the same object goes through setLayoutParams, which requests a new
                // layout; writing height alone would not re-measure the view.
                layoutParams = layoutParams
            }
            this.duration = duration
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 创建隐藏透明度动画
     */
    private fun createHideAlphaAnimator(): ValueAnimator {
        // Fades all six child views from 1 to 0 in the first 90ms, so the content is gone while
        // the 280ms height shrink still has 190ms left.
        return ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                setElementsAlpha(alpha)
            }
            duration = ANIMATION_DURATION_OF_TEXT_TRANSPARENCY
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 创建显示透明度动画
     */
    private fun createShowAlphaAnimator(): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                val alpha = animator.animatedValue as Float
                setElementsAlpha(alpha)
            }
            duration = ANIMATION_DURATION_OF_TEXT_TRANSPARENCY
            // 190ms delay plus 90ms duration ends at 280ms, the same moment the height growth
            // ends, so the content fades in only over the last stretch.
            startDelay = DELAY_TIME_OF_TEXT_TRANSPARENCY
            interpolator = LinearInterpolator()
        }
    }

    /**
     * 带透明度动画的隐藏
     */
    private fun hideWithAnimation() = post {
        // Runs via post, so this check and the ones below see state when the message runs, not
        // when hide was requested; a hide on a GONE view does nothing.
        if (visibility == View.GONE) return@post

        // Cancelling also fires the old set's onAnimationEnd: a running hide sets GONE and clears
        // isHiding, a running show calls resetElementsState, before the lines below set things
        // again.
        currentAnimatorSet?.cancel()
        visibility = View.VISIBLE
        // A hide always starts from full height and opaque children, even if a show was midway; a
        // second hide during a running hide restarts from full height.
        resetElementsState()

        val heightAnimator = createHeightAnimator(finalHeight, 0, ANIMATION_DURATION)
        val alphaAnimator = createHideAlphaAnimator()

        AnimatorSet().apply {
            playTogether(heightAnimator, alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    currentAnimatorSet = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The view is left at height 0 with transparent children; later shows and
                    // immediate shows reset both.
                    visibility = View.GONE
                    isHiding = false
                    currentAnimatorSet = null
                }
            })
            currentAnimatorSet = this
            // Set before start, so a show posted during this hide sees isHiding and proceeds
            // instead of returning early.
            isHiding = true
            start()
        }
    }

    /**
     * 重置元素状态
     */
    private fun resetElementsState() {
        // Restores full height and opaque children; needed after a finished hide, which leaves
        // height 0 and alpha 0.
        layoutParams.height = finalHeight
        layoutParams = layoutParams
        setElementsAlpha(1f)
    }

    /**
     * 设置元素透明度
     */
    private fun setElementsAlpha(alpha: Float) {
        // Fades the child views rather than this container, whose own alpha the shown code never
        // changes.
        leftIcon.alpha = alpha
        prefixText.alpha = alpha
        timeText.alpha = alpha
        timeUnitText.alpha = alpha
        suffixText.alpha = alpha
        backgroundImageView.alpha = alpha
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 在 View 从窗口分离时，取消所有正在运行的动画
        currentAnimatorSet?.cancel()
        currentAnimatorSet = null
    }

    /**
     * 带透明度动画的显示
     */
    private fun showWithAnimation() = post {
        // Returns only for a view that is visible and not hiding; a running hide is also VISIBLE,
        // so isHiding lets a show interrupt it.
        if (visibility == View.VISIBLE && !isHiding) return@post

        // Cancelling a running hide runs its onAnimationEnd, which sets GONE and clears isHiding;
        // the lines below then make the view VISIBLE again.
        currentAnimatorSet?.cancel()
        // Starts collapsed and transparent so the growth always begins from 0, whatever state a
        // cut-short animation left.
        layoutParams.height = 0
        layoutParams = layoutParams
        setElementsAlpha(0f)
        visibility = View.VISIBLE

        val heightAnimator = createHeightAnimator(0, finalHeight, ANIMATION_DURATION)
        val alphaAnimator = createShowAlphaAnimator()

        AnimatorSet().apply {
            playTogether(heightAnimator, alphaAnimator)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) {
                    currentAnimatorSet = null
                }

                override fun onAnimationEnd(animation: Animator) {
                    currentAnimatorSet = null
                    // Pins the exact final height and alpha; a cancelled show also reaches this,
                    // since cancel ends the set.
                    resetElementsState()
                }
            })
            currentAnimatorSet = this
            start()
        }
    }

    /**
     * 更新内容的公共方法
     */
    private fun updateContent(
        iconUrl: String?,
        backgroundUrl: String?,
        prefix: String?,
        time: String?,
        timeUnit: String?,
        suffix: String?
    ) {
        // 设置左侧图标Icon
        if (iconUrl != null) {
            // A null URL hides the image view; otherwise the URL is handed to setUrl and the view
            // shown, same for the background below.
            leftIcon.setUrl(iconUrl)
            leftIcon.visibility = View.VISIBLE
        } else {
            leftIcon.visibility = View.GONE
        }

        // 设置 View 背景（使用网络图片）
        if (backgroundUrl != null) {
            backgroundImageView.setUrl(backgroundUrl)
            backgroundImageView.visibility = View.VISIBLE
        } else {
            backgroundImageView.visibility = View.GONE
        }

        // 设置文案内容
        prefixText.text = prefix ?: ""
        // Null text becomes empty rather than keeping the previous string.
        timeText.text = time ?: ""
        timeUnitText.text = timeUnit ?: ""
        suffixText.text = suffix ?: ""

    }

    /**
     * Content is updated only when show is true, so during a hide the strip keeps its last text
     * and images while it fades out. show and isAni are compared with == true, so null counts as
     * false: a null show hides and a null isAni takes the immediate path.
     */
    fun updateState(model: EstimatedAcceptOrderModel) {
        // 更新文本内容
        if (model.show == true) {
            updateContent(
                model.leftIconUrl,
                model.backgroundImageUrl,
                model.prefix,
                model.time,
                model.timeUnit,
                model.suffix
            )
        }

        // 根据新状态更新UI
        if (model.isAni == true) {
            if (model.show == true) {
                // Animated paths are posted and run later, while the immediate branch below acts
                // at once; an animated call queued just before an immediate one still runs after
                // it.
                showWithAnimation()
            } else {
                hideWithAnimation()
            }
        } else {
            // Cancel runs the old set's end listener first (a hide would set GONE), then
            // visibility is set here, so this call's value wins.
            currentAnimatorSet?.cancel()
            visibility = if (model.show == true) {
                // Restores the height and opacity that a finished hide left at 0.
                resetElementsState()
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

}
