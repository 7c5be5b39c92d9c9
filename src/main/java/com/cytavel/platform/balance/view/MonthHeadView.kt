/*
 * Draws a month header that shows the month, a year suffix, and optional income and expense
 * amounts. The setters both update the text and record the raw values. A tap on the month area
 * hands those recorded values to monthClickListener. bindRV links the header to a list: on every
 * scroll it passes the first visible position to a PinnedAdapter, whose subclass decides what the
 * header should show for it.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.utils.AllPayLogger
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.util.getMonth
import com.cytavel.platform.balance.util.getYear
import com.cytavel.ui.model.entity.TypefacesType
import com.cytavel.ui.util.HMUITypefacesTool

class MonthHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private var pinnedAdapter: PinnedAdapter? = null
    var monthClickListener: MonthClickListener? = null
    /**
     * These three fields hold the raw values from the last setter calls, not the formatted text.
     * The click listener receives them, possibly null or empty.
     */
    private var currentMonthTime: String? = null
    private var income: String? = null
    private var expend: String? = null

    init {
        View.inflate(context, R.layout.pb_view_month_head, this)

        findViewById<RelativeLayout>(R.id.month_layer)?.setOnClickListener {
            monthClickListener?.onClick(currentMonthTime, income, expend)
        }
        // Any failure to load the custom typeface is swallowed, so the month keeps the default
        // font.
        try {
            findViewById<TextView>(R.id.month_tv).typeface = HMUITypefacesTool.getTypeface(context, TypefacesType.DIN_ALTERNATE)
        } catch (e: Throwable) {
        }
    }

    /**
     * Each call adds another scroll listener. The closure uses the pinnedAdapter parameter passed
     * to this call, not the field.
     */
    fun bindRV(recyclerView: RecyclerView, pinnedAdapter: PinnedAdapter) {
        this.pinnedAdapter = pinnedAdapter
        // Stays null unless the list uses a LinearLayoutManager. In that case firstPosition below
        // is null and updateData is never called.
        val manager = recyclerView.layoutManager?.let { (it as? LinearLayoutManager) }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                AllPayLogger.logBoxed("newState=$newState")
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This can be RecyclerView.NO_POSITION (-1) when nothing is visible, and that
                // value is passed on unchanged.
                val firstPosition = manager?.findFirstVisibleItemPosition()
                AllPayLogger.logBoxed("onScrolled position=${firstPosition}")
                firstPosition?.apply {
                    pinnedAdapter.updateData(this)
                }
            }
        })
    }

    /**
     * A null or empty amount hides the view entirely. Otherwise it shows the prefix, a space, then
     * "¥" and the amount: prefix "Out" with "12.50" gives "Out ¥12.50". The color and bold styling
     * come from the builder.
     */
    fun setExpendText(prefix: String, expend: String?) {
        this.expend = expend
        if (expend.isNullOrEmpty()) {
            findViewById<TextView>(R.id.right_two_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.right_two_tv).visibility = View.VISIBLE
            // Falls back to black if no context is available.
            val prefixColor = context?.let { ContextCompat.getColor(it, R.color.pb_color_242729) } ?: Color.BLACK
            val text = SpannableStringUtil.getBuilder(prefix)
                    .append(" ¥${expend}").setForegroundColor(prefixColor)
                    .setBold().create()
            findViewById<TextView>(R.id.right_two_tv)?.text = text
        }
    }

    /**
     * Works like setExpendText but on the other text view. The raw income is recorded even when
     * the view is hidden.
     */
    fun setIncomeText(prefix: String, income: String?) {
        this.income = income
        if (income.isNullOrEmpty()) {
            findViewById<TextView>(R.id.right_one_tv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.right_one_tv).visibility = View.VISIBLE
            val prefixColor = context?.let { ContextCompat.getColor(it, R.color.pb_color_242729) } ?: Color.BLACK
            val text = SpannableStringUtil.getBuilder(prefix)
                    .append(" ¥${income}").setForegroundColor(prefixColor)
                    .setBold().create()
            findViewById<TextView>(R.id.right_one_tv)?.text = text
        }
    }

    /**
     * The suffix is the month word alone when the year parsed from monthTime equals the year
     * getYear gives for the current time in milliseconds. Otherwise the suffix is "month
     * word/year".
     */
    fun setMonthText(monthTime: String?) {
        this.currentMonthTime = monthTime
        findViewById<TextView>(R.id.month_tv)?.text = getMonth(monthTime)
        val year = getYear(monthTime)
        val curYear = getYear(System.currentTimeMillis().toString())

        val monthStr = context.getString(R.string.pb_common_month)
        if (year == curYear) {
            findViewById<TextView>(R.id.month_suffix_tv).text = monthStr
        } else {
            findViewById<TextView>(R.id.month_suffix_tv).text = "$monthStr/$year"
        }
    }

    interface MonthClickListener {
        fun onClick(monthTime: String?, income: String?, expend: String?)
    }

    /**
     * Has no abstract members. The default updateData does nothing, so a subclass must override it
     * to react to scrolling.
     */
    abstract class PinnedAdapter {

        open fun updateData(firstVisiblePosition: Int) {

        }
    }

}
