/*
 * Shows a panel of five sort options as rows of one inflated layout, marks one row as selected,
 * and reports the user's choice to a callback. Each row is a RelativeLayout whose child 0 is a
 * TextView label and child 1 is an ImageView check mark. Selection state lives in preTextView,
 * preImageView and checkView: every constructor seeds it with the default row, initSort may move
 * it, and onClick replaces it on every tap. setFromType, called by the host, hides rows or
 * relabels the distance row according to a source type. A tap on a row hides the panel and passes
 * a code from 1 to 5 with the row's label to sortCallback.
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
import com.cytavel.hitch.utils.slideInFromAbove
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

/**
 * 匹配列表的排序选项视图
 */
class HitchMatchSortView : LinearLayout, View.OnClickListener {
    /**
     * Label of the currently selected row; it is reset to grey and not bold when the selection
     * moves.
     */
    var preTextView: TextView? = null
    /**
     * Check mark of the currently selected row; it is hidden when the selection moves.
     */
    var preImageView: ImageView? = null
    /**
     * Row last chosen by a tap; it is assigned only in onClick, so until the first tap it is null
     * and clearCheck leaves every background unchanged.
     */
    var checkView: RelativeLayout? = null
    /**
     * When null, onClick changes nothing: the selection stays and the panel stays visible.
     */
    var sortCallback: SortCallback? = null
    /**
     * onClick returns at once whenever this check reports a repeated tap.
     */
    private val doubleTap = DoubleTapCheck()


    /**
     * All three constructors run the same setup: inflate, select the default row, register row
     * listeners.
     */
    constructor(context: Context) : super(context, null) {
        // Inflating with this view as root attaches the rows to it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext())
                .inflate(R.layout.hitch_view_match_sort, this)
        preTextView = findViewById<TextView>(R.id.tvDefault)?.apply {
            setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        }
        preTextView?.paint?.isFakeBoldText = true
        preImageView = findViewById(R.id.ivDefault)
        preImageView?.makeVisible()
        // Needs the inflated rows; the light grey background set next is the colour that marks the
        // selected row, and white marks the others.
        setListener()
        //初始化 颜色
        findViewById<RelativeLayout>(R.id.rlDefault).setBackgroundColor(Color.parseColor("#f8f8f9"))

    }

    /**
     * Passes 0 as defStyleAttr, so no default style attribute is applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(
                context, attrs,
                0
        ) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.hitch_view_match_sort, this)
        preTextView = findViewById<TextView>(R.id.tvDefault)?.apply {
            setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        }
        preTextView?.paint?.isFakeBoldText = true
        preImageView = findViewById(R.id.ivDefault)
        preImageView?.makeVisible()
        setListener()
        //初始化 颜色
        findViewById<RelativeLayout>(R.id.rlDefault).setBackgroundColor(Color.parseColor("#f8f8f9"))

    }

    /**
     * Same setup as the other constructors, with the caller's defStyleAttr.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
                context,
                attrs, defStyleAttr
        ) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.hitch_view_match_sort, this)
        preTextView = findViewById<TextView>(R.id.tvDefault)?.apply {
            setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        }
        preTextView?.paint?.isFakeBoldText = true
        preImageView = findViewById(R.id.ivDefault)
        preImageView?.makeVisible()
        setListener()
        //初始化 颜色
        findViewById<RelativeLayout>(R.id.rlDefault).setBackgroundColor(Color.parseColor("#f8f8f9"))

    }

    /**
     * showRlDefault 为 true 时显示并选中智能排序，否则隐藏智能排序并选中出发时间；
     * sortText 为距离排序项的文案
     */
    private fun initSort(sortText: String,showRlDefault:Boolean) {
        // When true, the default row is shown and selected; when false, it is hidden and the
        // start-time row takes the blue label, bold text, check mark and grey background instead.
        if (showRlDefault) {
            findViewById<RelativeLayout>(R.id.rlDefault)?.makeVisible()
            preTextView = findViewById<TextView>(R.id.tvDefault)?.apply {
                setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            }
            preTextView?.paint?.isFakeBoldText = true
            preImageView = findViewById(R.id.ivDefault)
            preImageView?.makeVisible()
            findViewById<RelativeLayout>(R.id.rlDefault).setBackgroundColor(Color.parseColor("#f8f8f9"))
        } else {
            findViewById<RelativeLayout>(R.id.rlDefault)?.makeGone()
            preTextView = findViewById<TextView>(R.id.tvStartTime)?.apply {
                paint.isFakeBoldText = true
                setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            }
            preImageView = findViewById(R.id.ivStartTime)
            preImageView?.makeVisible()
            findViewById<RelativeLayout>(R.id.rlStartTime).setBackgroundColor(Color.parseColor("#f8f8f9"))
        }
        // In either branch the distance row's label becomes sortText, and that label is what
        // onClick later reports for code 3.
        findViewById<TextView>(R.id.tvDistance).text = sortText
    }

    /**
     * All five rows share this one listener; onClick tells them apart by comparing the clicked
     * view with each row looked up by id.
     */
    private fun setListener() {
        findViewById<RelativeLayout>(R.id.rlDefault).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlStartTime).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDistance).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlPrice).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlTogether).setOnClickListener(this)
    }

    /**
     * Only removes the visual mark; preTextView and preImageView still refer to the old row, and a
     * later tap resets them again with no visible change.
     */
    fun clearCheck() {
        //去掉上次选中的痕迹
        preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
        preTextView?.paint?.isFakeBoldText = false
        preImageView?.makeGone()
        checkView?.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    override fun onClick(v: View) {
        // A repeated tap is dropped before any state changes.
        if (!doubleTap.isNotDoubleTap()) {
            return
        }
        // Inside this block selectSortType resolves to the callback, while makeGone and
        // findViewById still resolve to this view.
        sortCallback?.apply {
            // Only the row views are handled; any other clicked view returns with no change.
            if (v !is RelativeLayout) {
                return
            }
            // Depends on the child order of each row; a row whose first two children are not a
            // TextView and an ImageView throws a ClassCastException here.
            val textView: TextView = v.getChildAt(0) as TextView
            val imageView: ImageView = v.getChildAt(1) as ImageView
            // The old row is reset before the new row is styled, so tapping the already selected
            // row ends with it still blue and bold and its check mark visible.
            preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
            preTextView?.paint?.isFakeBoldText = false
            textView.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            textView.paint.isFakeBoldText = true
            preTextView = textView
            preImageView?.makeGone()
            preImageView = imageView
            preImageView?.makeVisible()
            checkView = v
            // The panel is hidden before the callback runs.
            makeGone()
            // Row to code: default 1, start time 2, distance 3, price 4, together 5; each branch
            // paints the tapped row grey and the other four white.
            if (v == findViewById<RelativeLayout>(R.id.rlDefault)) {
                selectSortType(
                        1,
                        textView.text.toString()
                )
                findViewById<RelativeLayout>(R.id.rlDefault)
                    .setBackgroundColor(Color.parseColor("#f8f8f9"))
                findViewById<RelativeLayout>(R.id.rlStartTime)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlDistance)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlPrice)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlTogether)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
            } else if (v == findViewById<RelativeLayout>(R.id.rlStartTime)) {
                selectSortType(
                        2,
                        textView.text.toString()
                )
                findViewById<RelativeLayout>(R.id.rlDefault)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlStartTime)
                    .setBackgroundColor(Color.parseColor("#f8f8f9"))
                findViewById<RelativeLayout>(R.id.rlDistance)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlPrice)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlTogether)
                    .setBackgroundColor(Color.parseColor("#ffffff"))
            } else if (v == findViewById<RelativeLayout>(R.id.rlDistance)) {
                selectSortType(
                        3,
                        textView.text.toString()
                )
                findViewById<RelativeLayout>(R.id.rlDefault)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlStartTime)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlDistance)
                        .setBackgroundColor(Color.parseColor("#f8f8f9"))
                findViewById<RelativeLayout>(R.id.rlPrice)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlTogether)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
            } else if (v == findViewById<RelativeLayout>(R.id.rlPrice)) {
                selectSortType(
                    4,
                    textView.text.toString()
                )
                findViewById<RelativeLayout>(R.id.rlDefault)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlStartTime)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlDistance)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlPrice)
                        .setBackgroundColor(Color.parseColor("#f8f8f9"))
                findViewById<RelativeLayout>(R.id.rlTogether)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
            } else if (v == findViewById<RelativeLayout>(R.id.rlTogether)) {
                selectSortType(
                        5,
                        textView.text.toString()
                )
                findViewById<RelativeLayout>(R.id.rlDefault)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlStartTime)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlDistance)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlPrice)
                        .setBackgroundColor(Color.parseColor("#ffffff"))
                findViewById<RelativeLayout>(R.id.rlTogether)
                        .setBackgroundColor(Color.parseColor("#f8f8f9"))
            }
        }
    }

    /**
     * 根据来源类型隐藏对应的排序项，或设置距离排序项的文案并初始化选中项
     */
    fun setFromType(type: Int,showIntelligentSort:Boolean) {
        // content stays empty unless the type is 2, 3, 5 or 6, and only those types use it.
        var content:String = ""
        // Copied into a var because the parameter cannot be reassigned, and types 5 and 6 need to
        // override it.
        var showSort = showIntelligentSort
        when(type) {
            // Types 4 and FROM_PASSENGER hide the price row, and type 16 hides the start-time row;
            // none of these three changes the current selection.
            4->{
                findViewById<RelativeLayout>(R.id.rlPrice)?.makeGone()
            }
            2 -> {
                content = context.getString(R.string.hitch_near_me)
            }
            3 -> {
                content = context.getString(R.string.hitch_near_me)
            }
            // Types 5 and 6 always hide the default row, whatever the caller passes.
            5 -> {
                content = context.getString(R.string.hitch_near_end)
                showSort = false
            }
            6 -> {
                content = context.getString(R.string.hitch_near_end)
                showSort = false
            }
            16-> {
                findViewById<RelativeLayout>(R.id.rlStartTime)?.makeGone()
            }
            FROM_PASSENGER-> {
                findViewById<RelativeLayout>(R.id.rlPrice)?.makeGone()
            }
        }
        // For example, type 5 with showIntelligentSort true calls initSort with the near-end label
        // and false, so the start-time row becomes selected. Types 4, 10 and 16 skip this call,
        // and any other type changes nothing.
        if (type == 2 || type == 3 || type == 5 || type == 6) {
            initSort(content,showSort)
        }
    }

    //上滑动画显示
    fun startTranslation() {
        // Animates the inner llSort container, not this view itself; a missing container is
        // skipped.
        val llSort = findViewById<LinearLayout>(R.id.llSort)
        llSort?.slideInFromAbove()
    }

    /**
     * Taps on this view that no row takes hide the panel, then run the given lambda; this view is
     * returned so the call can be chained.
     */
    fun rootClick(view: () -> Unit): HitchMatchSortView {
        setOnClickListener {
            makeGone()
            view()
        }
        return this
    }

    /**
     * Receives the code from 1 to 5 that onClick picks for the tapped row, together with that
     * row's label text.
     */
    interface SortCallback {
        fun selectSortType(type: Int, sortText: String)
    }

    companion object {
        /**
         * Passed as the type argument of setFromType; it hides the price row.
         */
        const val FROM_PASSENGER = 10
    }
}
