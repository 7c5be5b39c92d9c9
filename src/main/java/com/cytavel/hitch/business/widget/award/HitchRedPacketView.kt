/*
 * A FrameLayout that inflates one red packet layout and shows one of three panels depending on a
 * status code, along with the award amount and a goal-order caption. setData stores the status,
 * amount, goal order and unit, then calls refresh. refresh hides every panel and caption, shows
 * only the ones that match the status, and sets the text colors. getRedPacketCenterY reads the top
 * and measured height of the panel for the current status, so it gives a meaningful value only
 * after layout has run.
 */
package com.cytavel.hitch.business.widget.award

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout

class HitchRedPacketView : FrameLayout {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with this view as the root attaches the layout's children directly, which is
        // why the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.hitch_view_red_packet, this)
    }


    companion object {
        /**
         * 红包状态-不可领取
         */
        const val STATUS_CAN_NOT_TAKE_AWARD = 0

        /**
         * 红包状态-可领取
         */
        const val STATUS_CAN_TAKE_AWARD = 1

        /**
         * 红包状态-发放中
         */
        const val STATUS_SENDING_AWARD = 2

        /**
         * 红包状态-已领取
         */
        const val STATUS_ALREADY_TAKE_AWARD = 3

        /**
         * 红包状态-拦截
         */
        const val STATUS_INTERCEPT_AWARD = 4
    }


    /**
     * 当前红包所处的节点
     */
    private var goalOrder = 0

    /**
     * 节点对应的红包状态
     */
    private var status = STATUS_CAN_NOT_TAKE_AWARD

    /**
     * 红包的金额（元）
     */
    private var award = ""

    /**
     * This is the suffix shown after the goal order. It stays empty until setData runs, and
     * setData never leaves it empty.
     */
    private var unit = ""

    //获取红包的中点
    fun getRedPacketCenterY() = if (status == STATUS_CAN_NOT_TAKE_AWARD) {
        // The center is in this view's coordinates: a top of 40 and a measured height of 60 give
        // 70. Any status other than 0 or 1 measures llAlreadyTake, which matches the else branch
        // of refresh.
        findViewById<LinearLayout>(R.id.llCanNotTake).top + findViewById<LinearLayout>(R.id.llCanNotTake).measuredHeight / 2
    } else if (status == STATUS_CAN_TAKE_AWARD) {
        findViewById<ShadowLinearLayout>(R.id.sllCanTake).top + findViewById<ShadowLinearLayout>(R.id.sllCanTake).measuredHeight / 2
    } else {
        findViewById<LinearLayout>(R.id.llAlreadyTake).top + findViewById<LinearLayout>(R.id.llAlreadyTake).measuredHeight / 2
    }



    /**
     * 刷新红包，请先设置状态
     */
    fun refresh() {
        // Hiding everything first stops a panel or caption from an earlier status from staying
        // visible.
        makeGone(findViewById<LinearLayout>(R.id.llCanNotTake))
        makeGone(findViewById<ShadowLinearLayout>(R.id.sllCanTake))
        makeGone(findViewById<LinearLayout>(R.id.llAlreadyTake))
        makeGone(findViewById<TextView>(R.id.tvTake))
        makeGone(findViewById<TextView>(R.id.tvGoalOrder))
        // Each branch below assigns its own color, so this starting value is never the one
        // applied.
        var color: Int = R.color.hitch_color_292624
        when (status) {
            STATUS_CAN_NOT_TAKE_AWARD -> {
                makeVisible(findViewById<LinearLayout>(R.id.llCanNotTake))
                makeVisible(findViewById<TextView>(R.id.tvGoalOrder))
                // With goalOrder 3 and unit "单", the caption reads "第3单".
                findViewById<TextView>(R.id.tvGoalOrder).text = "第${goalOrder}${unit}"
                color = R.color.hitch_color_292624
                findViewById<TextView>(R.id.tvYuan).setTextColor(getColorValue(color))
                findViewById<TextView>(R.id.tvAward).setTextColor(getColorValue(color))
                findViewById<TextView>(R.id.tvGoalOrder).setTextColor(getColorValue(color))
            }

            // The goal caption stays hidden in this branch, and its color is left as it was.
            STATUS_CAN_TAKE_AWARD -> {
                makeVisible(findViewById<ShadowLinearLayout>(R.id.sllCanTake))
                makeVisible(findViewById<TextView>(R.id.tvTake))
                color = R.color.hitch_color_292624
                findViewById<TextView>(R.id.tvYuan).setTextColor(getColorValue(color))
                findViewById<TextView>(R.id.tvAward).setTextColor(getColorValue(color))
            }
            else -> {
                makeVisible(findViewById<LinearLayout>(R.id.llAlreadyTake))
                makeVisible(findViewById<TextView>(R.id.tvGoalOrder))
                findViewById<TextView>(R.id.tvGoalOrder).text = "第${goalOrder}${unit}"
                color = R.color.hitch_color_c1bbb6
                findViewById<TextView>(R.id.tvYuan).setTextColor(getColorValue(color))
                findViewById<TextView>(R.id.tvAward).setTextColor(getColorValue(color))
                findViewById<TextView>(R.id.tvGoalOrder).setTextColor(getColorValue(color))
            }
        }
        // The amount text and typeface are set after the when block, so they apply to every
        // status.
        findViewById<TextView>(R.id.tvAward).text = award
        findViewById<TextView>(R.id.tvAward).typeface = TypefacesTools.getDefaultTypeface(context)
    }


    /**
     * 设置红包数据
     */
    fun setData(status: Int, award: String, goalOrder: Int, unit: String) {
        this.status = status
        this.award = award
        this.goalOrder = goalOrder
        // An empty unit falls back to "单".
        this.unit = if (unit.isEmpty()) "单" else unit
        // Refreshing here means a single setData call updates the view. refresh can also be called
        // on its own, which reuses the stored state.
        refresh()
    }

}
