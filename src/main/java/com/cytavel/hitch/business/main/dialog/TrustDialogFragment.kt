/*
 * Shows a trust-score dialog built from a CreditHome passed in through the fragment arguments, and
 * can queue it behind other dialogs by priority. newInstance stores the bean, onCreate reads it
 * back, and onViewCreated binds it. The level picks the colors and backgrounds, and the rest of
 * the bean fills the text, the rule list and the close and check buttons. show2 either shows the
 * dialog at once or hands a PriorityDialogTask to DialogPriorityShowUtil, which later calls show,
 * dismissDialog or ignore. showDialog stores the shown level in shared preferences, and a priority
 * dismissal writes back the level that was read before queuing.
 */
package com.cytavel.hitch.business.main.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.support.dialogpriority.DialogPriorityShowUtil
import com.cytavel.bundlelibrary.support.dialogpriority.PriorityDialogTask
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.utils.formatFloat
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.buildTaggedText
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 顺手信任分-弹框展示
 * 弹框的调起有来源优先级
 */
class TrustDialogFragment : HitchBaseDialog() {

    /**
     * Set by dismissDialog or by the first ignore. ignore shows the dialog again only once this
     * is already true, so an ignore that follows no dismissal just sets the flag and shows
     * nothing.
     */
    var priorityDone = false

    override fun getContentViewId(): Int = R.layout.hitch_dialog_trustscore

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    /**
     * Null when the arguments are missing or hold no CreditHome; bindData then treats the level as
     * 0.
     */
    private var creditHome: CreditHome? = null

    /**
     * Read only when the check button is clicked, so a listener set after show still applies to
     * that click.
     */
    private var onConfirm: ((View) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // The safe cast gives null instead of throwing when the value is absent or has another
            // type.
            creditHome = getSerializable(CREDIT_BEAN_KEY) as? CreditHome
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindData()
    }

    private fun bindData() {
        val ctx = context
        // A missing bean gives level 0, which, like any level other than 1 or 2, takes the last
        // branch of each level mapping below.
        val level = creditHome?.level ?: 0
        // Colors and backgrounds need a Context; without one they are skipped, while the text and
        // listeners below are still set.
        if (ctx != null) {
            //顺手信任分
            view?.findViewById<TextView>(R.id.tvCheck)?.apply {
                this.setTextColor(ContextCompat.getColor(ctx, getLevelColor(level)))
                this.setBackgroundResource(getScoreBackground(level))
            }
            //信任百分比背景
            view?.findViewById<RelativeLayout>(R.id.layoutScore)?.apply {
                this.setBackgroundResource(getTrustBackground(level))
            }
            //顺手信任分标签
            view?.findViewById<TextView>(R.id.tvScoreTip)?.apply {
                this.text = ctx.getString(R.string.hitch_trust_tag, creditHome?.tag)
            }
        }
        //顺手信任分-建议
        view?.findViewById<TextView>(R.id.tvAdvice)?.apply {
            this.text = creditHome?.advice
        }
        //信任百分比
        view?.findViewById<TextView>(R.id.tvScore)?.apply {
            // With no bean the text is null, which a TextView shows as empty.
            this.text = creditHome?.let { it.creditScore.formatFloat() }
        }
        //顺手信任分-关闭事件
        view?.findViewById<IconFontTextView>(R.id.imClose)?.apply {
            this.setOnClickListener { onCloseClick(it) }
        }
        //顺手信任分-查看事件
        view?.findViewById<TextView>(R.id.tvCheck)?.apply {
            this.setOnClickListener { onConfirmClick(it) }
        }
        //顺手信任分规则列表
        initRuleList(creditHome?.ruleList ?: arrayListOf())
    }

    /**
     * 规则列表初始化
     */
    private fun initRuleList(ruleList: ArrayList<String>) {
        // An empty list returns early and leaves the RecyclerView without an adapter.
        if (ruleList.size < 1) {
            return
        }
        // Returns when the fragment has no activity; the activity is also captured by the adapter
        // to build each row's text.
        val hostActivity = activity ?: return
        view?.findViewById<RecyclerView>(R.id.listRule)?.layoutManager = LinearLayoutManager(hostActivity)
        view?.findViewById<RecyclerView>(R.id.listRule)?.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.hitch_item_rulelist, ruleList) {
            override fun convert(holder: BaseViewHolder, item: String) {
                convertRule(holder, item)
            }

            private fun convertRule(helper: BaseViewHolder, item: String) {
                // Each rule string goes through buildTaggedText with this color resource before it
                // is set on tvRule.
                helper.setText(R.id.tvRule, buildTaggedText(hostActivity, item, R.color.hitch_color_666666))
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // Dismisses first, then passes the clicked view to the listener if one was set.
        dismiss()
        onConfirm?.invoke(view)
    }

    private fun setOnConfirm(listener: ((View) -> Unit)?) {
        this.onConfirm = listener;
    }

    /**
     * Uses the same split as getTrustBackground and getScoreBackground: level 1, level 2, and
     * everything else, so a level of 0 or 5 both take the else resource.
     */
    private fun getLevelColor(level: Int): Int {
        return when (level) {
            1 -> R.color.hitch_color_ff4749
            2 -> R.color.hitch_color_ff8d44
            else -> R.color.hitch_color_6bc430
        }
    }

    private fun getTrustBackground(level: Int): Int {
        return when (level) {
            1 -> R.drawable.hitch_trusts_bg_red
            2 -> R.drawable.hitch_trusts_bg_yellow
            else -> R.drawable.hitch_trusts_bg_green
        }
    }

    private fun getScoreBackground(level: Int): Int {
        return when (level) {
            1 -> R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_ff4749
            2 -> R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_ff8d44
            else -> R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_6bc430
        }
    }

    /**
     * 弹出实现
     * @param withPriority 是否按弹框优先级展示
     */
    fun show2(
            context: Context?,
            creditBean: CreditHome,
            onConfirm: ((View) -> Unit)?,
            withPriority: Boolean = true
    ) {
        if (context == null) return
        // Without priority the dialog shows at once, and because no task exists, nothing later
        // restores the stored level.
        if (!withPriority) {
            showDialog(context, creditBean, onConfirm)
            return
        }
        // Read before queuing because showDialog overwrites this key with creditBean.level.
        // dismissDialog writes this value back, so a replaced show leaves the stored level as it
        // was.
        val savedLevel = HitchSPConfig.getSpHandle(context).getInt(HitchSPConfig.creditLevelKey(), 0)
        // The task captures context, creditBean, onConfirm and savedLevel, so each call to show2
        // builds its own task.
        val priorityTask = object : PriorityDialogTask {
            override fun dismissDialog() {
                dismiss()
                priorityDone = true
                HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.creditLevelKey(), savedLevel)
            }

            override fun ignore() {
                if (priorityDone) {
                    showDialog(context, creditBean, onConfirm)
                } else {
                    priorityDone = true
                }
            }

            override fun show() {
                showDialog(context, creditBean, onConfirm)
            }

        }
        // DialogPriorityShowUtil decides when show, dismissDialog and ignore run. This method only
        // queues the task.
        DialogPriorityShowUtil.showTask(context, 1050, priorityTask, "hitch")
    }

    /**
     * 弹框展示
     */
    private fun showDialog(context: Context?, creditBean: CreditHome, onConfirm: ((View) -> Unit)?) {
        context?.apply {
            // The cast requires an AppCompatActivity; any other Context throws ClassCastException
            // here.
            val fragmentManager = (this as AppCompatActivity).supportFragmentManager
            show(fragmentManager)
            setOnConfirm(onConfirm)
            // creditBean supplies only this stored level; the content shown comes from the bean
            // given to newInstance.
            HitchSPConfig.getSpHandle(context).putInt(HitchSPConfig.creditLevelKey(), creditBean.level)
        }
    }

    companion object {
        private const val CREDIT_BEAN_KEY = "creditBean"

        /**
         * The bean travels as a Serializable argument so that onCreate can read it back, including
         * after the fragment is recreated.
         */
        fun newInstance(creditBean: CreditHome): TrustDialogFragment {
            val fragment = TrustDialogFragment()
            val args = Bundle()
            args.putSerializable(CREDIT_BEAN_KEY, creditBean)
            fragment.arguments = args
            return fragment
        }

    }

}
