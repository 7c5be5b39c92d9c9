/*
 * Shows the result of a time-limited delivery task as a dialog. newInstance stores a reward type
 * and a price in the arguments, onCreate reads them into the fields, and onViewCreated fills the
 * layout from them. The type picks the title and subtitle texts. The no-reward case also hides the
 * subtitle, moves the price block, swaps the background and greys the price. initListener runs
 * last.
 */
package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone

class ExpressTimeBountyDialog : HitchBaseDialog() {

    /**
     * Stays TYPE_HAS_REWARD_1 when no arguments exist; with arguments but no type key, getInt
     * returns 0, which is TYPE_NO_REWARD.
     */
    private var type: Int = TYPE_HAS_REWARD_1

    /**
     * Shown in tvPrice through formatMoney; 0 unless the arguments supply it.
     */
    private var price = 0

    override fun getContentViewId() = R.layout.express_time_bounty_dialog


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            type = getInt(KEY_REWARD_TYPE)
            price = getInt(KEY_REWARD_NUM)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setCanceledOnTouchOutside(true)
        // Set before the branch for every type, so the no-reward case still shows the amount, only
        // greyed.
        this.view?.findViewById<TextView>(R.id.tvPrice)?.let {
            it.text = formatMoney(price)
        }

        // A type outside 0 to 2 matches no branch and keeps the layout's own texts and image.
        when (type) {
            TYPE_NO_REWARD -> {//未获得奖励

                this.view?.findViewById<TextView>(R.id.mainTitle)!!.text = "超时送达，未获得额外奖励"

                this.view?.findViewById<View>(R.id.subTitle)!!.makeGone()

                this.view?.findViewById<ConstraintLayout>(R.id.priceInfo)?.let {
                    // The cast requires priceInfo's parent to be a LinearLayout; reassigning
                    // layoutParams applies the new 15dp top margin.
                    it.layoutParams = (it.layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = 15.dpToPxInt()
                    }
                }

                this.view?.findViewById<ImageView>(R.id.backgroundPic)?.setImageResource(R.drawable.express_time_bounty_no_reward)


                context?.let {
                    this.view?.findViewById<TextView>(R.id.tvPrice)
                        ?.setTextColor(it.getContextColor(R.color.hitch_color_BCC4CC))
                    this.view?.findViewById<TextView>(R.id.tvUnit)
                        ?.setTextColor(it.getContextColor(R.color.hitch_color_BCC4CC))
                }
            }
            TYPE_HAS_REWARD_1 -> {
                this.view?.findViewById<TextView>(R.id.mainTitle)!!.text = "完成限时任务，获得额外奖励"

                this.view?.findViewById<TextView>(R.id.subTitle)!!.text = "奖励预计在10分钟内发放，你可在个人中心-余额中查看"

            }
            TYPE_HAS_REWARD_2 -> {

                this.view?.findViewById<TextView>(R.id.mainTitle)!!.text = "完成限时任务，获得额外奖励"

                this.view?.findViewById<TextView>(R.id.subTitle)!!.text = "奖励已转入余额，可在个人中心-余额中查看"

            }

        }

        // The close icon and the button both only dismiss the dialog.
        initListener()
    }


    private fun initListener() {
        this.view?.findViewById<ImageView>(R.id.icClose)?.setOnClickListener {
            dismiss()
        }
        this.view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            dismiss()
        }
    }


    companion object {


        const val KEY_REWARD_TYPE = "key_reward_type"
        const val KEY_REWARD_NUM = "key_reward_num"

        const val TYPE_NO_REWARD = 0//未获得奖励
        const val TYPE_HAS_REWARD_1 = 1 //是否收到额外奖励-奖励预计在10分钟内发放，你可在个人中心-余额中查看
        const val TYPE_HAS_REWARD_2 = 2//是否收到额外奖励/余额-奖励已转入余额，可在个人中心-余额中查看


        /**
         * The defaults give the reward-pending variant with a price of 0.
         */
        fun newInstance(type: Int = TYPE_HAS_REWARD_1, price: Int = 0): ExpressTimeBountyDialog {
            return ExpressTimeBountyDialog().apply {
                arguments = Bundle().also {
                    it.putInt(KEY_REWARD_TYPE, type)
                    it.putInt(KEY_REWARD_NUM, price)
                }
            }
        }
    }
}
