/*
 * Shows three date rows (today, tomorrow and the day after tomorrow), with exactly one highlighted
 * by a coloured bold label, a visible image and a grey background. preTextView and preImageView
 * point at the highlighted row's children, so each change can first restore that row's plain style
 * and then restyle the new one. onClick handles taps: it moves the highlight, hides the view and
 * reports the row's type and label to callBack. setDefaultStatus moves the highlight the same way
 * but stays silent.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.slideInFromAbove
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_view_match_header_date.view.*

class HitchMatchDateView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, set, defStyle), View.OnClickListener {

    // onClick drops any tap that this check rejects as a repeat.
    private val doubleTap = DoubleTapCheck()
    var callBack: Callback? = null
    // Each selection resets these to the newly highlighted row. Both are set in init, so the first
    // change already has a row to un-highlight.
    var preTextView: TextView? = null
    var preImageView: ImageView? = null

    private fun setListener() {
        rlToday.setOnClickListener(this)
        rlTomorrow.setOnClickListener(this)
        rlOtherDay.setOnClickListener(this)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_header_date, this)
        // The view starts with the today row selected, which matches setDefaultStatus(TYPE_TODAY).
        preTextView = tvToday
        preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        preTextView?.paint?.isFakeBoldText = true
        preImageView = ivToday
        preImageView?.makeVisible()
        rlToday.setBackgroundColor(Color.parseColor("#f8f8f9"))
        // The third row's label comes from HitchDateUtils. That same text is what selectDate
        // receives for TYPE_DATE.
        tvOtherDay.text = HitchDateUtils.formatDayAfterTomorrow()
        setListener()
    }

    override fun onClick(v: View?) {
        if (!doubleTap.isNotDoubleTap()) {
            return
        }
        // When callBack is null, a tap changes nothing: there is no restyle, no hide and no
        // report.
        callBack?.let { it ->
            when (v) {
                is RelativeLayout -> {
                    // Every row layout must keep its TextView at child index 0 and its ImageView
                    // at index 1. Otherwise these casts throw.
                    val tvChild = v.getChildAt(0) as TextView
                    val ivChild = v.getChildAt(1) as ImageView
                    preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
                    preTextView?.paint?.isFakeBoldText = false
                    tvChild.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
                    tvChild.paint.isFakeBoldText = true
                    preTextView = tvChild
                    preImageView?.makeGone()
                    ivChild.makeVisible()
                    preImageView = ivChild
                    // The view hides before the callback runs, so the callback sees it already
                    // gone.
                    this.makeGone()
                    // Maps the tapped row to its type constant and passes the label as sortText.
                    // For example, tapping rlTomorrow calls selectDate(2, tvTomorrow's text).
                    when (v) {
                        rlToday -> {
                            it.selectDate(TYPE_TODAY, tvChild.text.toString())
                            rlToday.setBackgroundColor(Color.parseColor("#f8f8f9"))
                            rlTomorrow.setBackgroundColor(Color.parseColor("#ffffff"))
                            rlOtherDay.setBackgroundColor(Color.parseColor("#ffffff"))
                        }
                        rlTomorrow -> {
                            it.selectDate(TYPE_TOMORROW, tvChild.text.toString())
                            rlTomorrow.setBackgroundColor(Color.parseColor("#f8f8f9"))
                            rlToday.setBackgroundColor(Color.parseColor("#ffffff"))
                            rlOtherDay.setBackgroundColor(Color.parseColor("#ffffff"))
                        }
                        rlOtherDay -> {
                            it.selectDate(TYPE_DATE, tvChild.text.toString())
                            rlOtherDay.setBackgroundColor(Color.parseColor("#f8f8f9"))
                            rlTomorrow.setBackgroundColor(Color.parseColor("#ffffff"))
                            rlToday.setBackgroundColor(Color.parseColor("#ffffff"))
                        }
                    }
                }
            }
        }
    }

    // Replaces any earlier root listener. A tap outside the rows hides the view and then runs the
    // lambda. Returns this for chaining.
    fun rootClick(view: () -> Unit): HitchMatchDateView {
        setOnClickListener {
            this.makeGone()
            view.invoke()
        }
        return this
    }

    // Unlike onClick, this never calls callBack or hides the view. Any type other than the
    // three constants changes nothing.
    fun setDefaultStatus(type: Int) {
        when (type) {
            TYPE_TODAY -> {
                rlToday.setBackgroundColor(Color.parseColor("#f8f8f9"))
                rlTomorrow.setBackgroundColor(Color.parseColor("#ffffff"))
                rlOtherDay.setBackgroundColor(Color.parseColor("#ffffff"))
                preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
                preTextView?.paint?.isFakeBoldText = false
                tvToday.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
                tvToday.paint.isFakeBoldText = true
                preTextView = tvToday
                preImageView?.makeGone()
                ivToday.makeVisible()
                preImageView = ivToday
            }
            TYPE_TOMORROW -> {
                rlTomorrow.setBackgroundColor(Color.parseColor("#f8f8f9"))
                rlToday.setBackgroundColor(Color.parseColor("#ffffff"))
                rlOtherDay.setBackgroundColor(Color.parseColor("#ffffff"))
                preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
                preTextView?.paint?.isFakeBoldText = false
                tvTomorrow.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
                tvTomorrow.paint.isFakeBoldText = true
                preTextView = tvTomorrow
                preImageView?.makeGone()
                ivTomorrow.makeVisible()
                preImageView = ivTomorrow
            }
            TYPE_DATE -> {
                rlOtherDay.setBackgroundColor(Color.parseColor("#f8f8f9"))
                rlTomorrow.setBackgroundColor(Color.parseColor("#ffffff"))
                rlToday.setBackgroundColor(Color.parseColor("#ffffff"))
                // This image is looked up by child index 1, so it depends on the same layout order
                // that onClick relies on.
                val ivOther = rlOtherDay.getChildAt(1) as ImageView
                preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
                preTextView?.paint?.isFakeBoldText = false
                tvOtherDay.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
                tvOtherDay.paint.isFakeBoldText = true
                preTextView = tvOtherDay
                preImageView?.makeGone()
                ivOther.makeVisible()
                preImageView = ivOther
            }
        }
    }

    fun startTranslation() {
        // Animates only the inner llAllDate container, not this view itself.
        this@HitchMatchDateView.llAllDate.slideInFromAbove()
    }


    interface Callback {
        /**
         * type is TYPE_TODAY, TYPE_TOMORROW or TYPE_DATE. sortText is the tapped row's displayed
         * label.
         */
        fun selectDate(type: Int, sortText: String)
    }

    companion object {
        /**
         * The same values go out through selectDate and come back into setDefaultStatus.
         */
        const val TYPE_TODAY = 1
        const val TYPE_TOMORROW = 2
        const val TYPE_DATE = 3
    }
}
