/*
 * Shows a horizontally scrolling row of checkbox chips, one for each QuickFilterInfo entry.
 * initData attaches a single LinearLayout container on first use and clears it on later calls,
 * stores the optional listener, then has populate inflate one CheckBox per entry. Each entry is
 * kept paired with its box in pairs. When a box is checked, its new state is written back into the
 * entry, the text is bolded or unbolded, and the change is forwarded to the listener; the public
 * methods all read that same pairs list.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt

class QuickFilterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * Created once and reused across initData calls as this scroll view's only child.
     */
    private val container by lazy {
        LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            ).let {
                it.gravity = Gravity.CENTER_HORIZONTAL
                it
            }
            orientation = LinearLayout.HORIZONTAL
        }
    }

    private val itemLayoutRes: Int = R.layout.item_checkbox_quickly_filter_driver_main

    private var pairs = listOf<Pair<QuickFilterInfo, CheckBox>>()

    private var onSelectedListener: ((QuickFilterListView, CheckBox, Boolean, QuickFilterInfo) -> Unit)? = null

    /**
     * If the inflated root is not a CheckBox, a bare CheckBox is returned without the entry's text
     * or checked state.
     */
    private fun createCheckBox(info: QuickFilterInfo): CheckBox {
        return (inflate(context, itemLayoutRes, null) as? CheckBox)?.let {
            it.text = info.name
            it.isChecked = info.isChecked
            it.typeface = if (info.isChecked) Typeface.defaultFromStyle(Typeface.BOLD)
            else Typeface.defaultFromStyle(Typeface.NORMAL)
            it
        } ?: CheckBox(context)
    }

    private fun populate(list: List<QuickFilterInfo>) {
        pairs = list.mapIndexed { index, it ->
            createCheckBox(it).let { checkBox ->
                checkBox.setPadding(12.dpToPxInt(), 6.dpToPxInt(), 12.dpToPxInt(), 6.dpToPxInt())

                // The first chip gets no margin, so the 8dp gap appears only between neighbours.
                if (index != 0) {
                    checkBox.layoutParams = ViewGroup.MarginLayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).let {
                        it.setMargins(8.dpToPxInt(), 0, 0, 0)
                        it
                    }
                }

                // The change listener is set only when initData received a callback; without one,
                // checking a box updates neither the entry's isChecked nor the typeface.
                onSelectedListener?.let { callback ->
                    checkBox.setOnCheckedChangeListener { _, isChecked ->
                        it.isChecked = isChecked
                        checkBox.typeface =
                            if (isChecked) Typeface.defaultFromStyle(Typeface.BOLD)
                            else Typeface.defaultFromStyle(Typeface.NORMAL)
                        callback.invoke(this, checkBox, isChecked, it)

                        // Only the driverHighSpeedFee entry is tracked, with filterType "1" when
                        // checked and "0" when unchecked.
                        if (it.type == "driverHighSpeedFee") {
                            HitchUbt.trackClickHash(
                                HitchClickUbtLogValues.CLICK_HITCH_PAY_HIGHWAY_FILTER_HOMEPAGE,
                                mapOf("filterType" to if (isChecked) "1" else "0")
                            )
                        }
                    }
                }

                container.addView(checkBox)
                it to checkBox
            }
        }
    }

    /**
     * If the box was checked, unchecking it fires its change listener, so the initData callback
     * runs too.
     */
    private fun uncheck(checkBox: Pair<QuickFilterInfo, CheckBox>) {
        checkBox.first.isChecked = false // 注意这里修改 value 值
        checkBox.second.isChecked = false
        checkBox.second.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * changeToUnselected
     *
     * 把满足 condition 条件的都给「去掉选择」
     */
    fun changeToUnselected(condition: (Int, CheckBox, QuickFilterInfo) -> Boolean) {
        // Indices follow the row order, so for example a condition of index == 0 unchecks only the
        // leftmost chip.
        pairs.mapIndexed { index, (quick, checkBox) ->
            index to (quick to checkBox)
        }.filter { (index, pair) ->
            condition.invoke(index, pair.second, pair.first)
        }.map { (_, pair) ->
            pair
        }.forEach {
            uncheck(it)
        }
    }

    fun eachWithAction(block: (Int, CheckBox, QuickFilterInfo) -> Unit) {
        pairs.mapIndexed { index, (quick, checkBox) ->
            block.invoke(index, checkBox, quick)
        }
    }

    /**
     * The list is new, but it holds the same QuickFilterInfo objects, so their isChecked values
     * reflect the current checkbox state.
     */
    fun getSource(): ArrayList<QuickFilterInfo> {
        return ArrayList<QuickFilterInfo>().also {
            it.addAll(pairs.map { pair -> pair.first })
        }
    }

    fun initData(
        data: List<QuickFilterInfo>,
        onSelectedListener: ((QuickFilterListView, CheckBox, Boolean, QuickFilterInfo) -> Unit)? = null
    ) {
        // Empty data returns early and leaves the previous chips and listener in place.
        if (data.isEmpty()) return

        // Later calls clear both the old chips and pairs before repopulating, so chips never
        // accumulate.
        if (childCount == 0) {
            addView(container)
        } else {
            container.removeAllViews()
            pairs = listOf()
        }

        // Must be set before populate, which reads it while wiring each box.
        this.onSelectedListener = onSelectedListener

        populate(data)
    }
}
