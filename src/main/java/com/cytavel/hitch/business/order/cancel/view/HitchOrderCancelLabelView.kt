/*
 * Shows cancel reasons as a grid of checkable cells, three per row, with at most one selected.
 * setLabels pads the list to whole rows and shows only the first two rows behind a "more" control.
 * Tapping "more" rebuilds the grid with every label and restores the checked cell. selectedIndex
 * holds the chosen label's index across these rebuilds. Choosing a label whose reasonId is 0
 * reveals a free-text reason field. Callers then read the result through getReasonId and
 * getReasonMsg.
 */
package com.cytavel.hitch.business.order.cancel.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.view.children
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.publicbundle.utils.DeviceUtil

class HitchOrderCancelLabelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var labels: List<Label>
    /**
     * Holds the Label.index of the checked cell, not its list position. It is INDEX_NULL when
     * nothing is checked.
     */
    private var selectedIndex: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_order_cancel_label, this)
        findViewById<LinearLayout>(R.id.llMore).setOnClickListener { expandLabels() }
        labels = emptyList()
        selectedIndex = INDEX_NULL
    }

    /**
     * Finds the cell whose tag equals index and sets selectedIndex only if that cell exists.
     */
    private fun checkLabel(index: Int) {
        findViewById<LinearLayout>(R.id.llContainer)
            .children
            .filterIsInstance<LinearLayout>()
            .map { it.children }
            .flatMap { it.filterIsInstance<CheckedTextView>() }
            .find { it.tag == index }?.apply { isChecked = true;selectedIndex = index }
    }

    private fun collapsibleLabels(defaultLines: Int, maxCountOfLine: Int) {
        // With the defaults, mwn is 2 × 3 = 6. Seven labels are padded to 9, so 6 show and 3 hide
        // behind "more". Five labels are padded to 6, so all show.
        val mwn = defaultLines * maxCountOfLine
        if (mwn >= labels.size) {
            labels.forEach { it.visible = true }
            showMore(false)
        } else {
            labels.subList(0, mwn).forEach { it.visible = true }
            labels.subList(mwn, labels.size).forEach { it.visible = false }
            showMore(true)
        }
        showLabels(labels)
    }

    private fun expandLabels() {
        labels.forEach { it.visible = true }
        showLabels(labels)
        // showLabels builds fresh, unchecked cells, so the selection must be applied again.
        if (selectedIndex != INDEX_NULL) checkLabel(selectedIndex)
        showMore(false)
    }

    // Lays out the visible labels in rows of three.
    private fun showLabels(labels: List<Label>) {
        // Clearing the container discards every cell's checked state.
        findViewById<LinearLayout>(R.id.llContainer).removeAllViews()
        var llac: LinearLayout? = null
        labels.filter { it.visible }.let {
            it.forEachIndexed { index, label ->
                if (index % 3 == 0) {
                    llac = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
                    findViewById<LinearLayout>(R.id.llContainer).run {
                        addView(llac,LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                    }
                }
                LayoutInflater.from(context)
                    .inflate(R.layout.hitch_order_cancel_label_item, null, false).let {
                    if (it is CheckedTextView) {
                        it.text = label.text
                        // The tag links the cell back to its Label. toggleCheck, checkLabel and
                        // uncheckOther all match cells by this tag.
                        it.tag = label.index
                        it.gravity = Gravity.CENTER
                        // Filler cells are blank and not clickable. They only keep each column at
                        // a third of the width.
                        if (label.index == INDEX_FILL) {
                            it.setBackgroundColor(Color.TRANSPARENT)
                            it.isEnabled = false
                        }
                        it.setOnClickListener { _ -> toggleCheck(it) }
                        llac?.addView(
                            it, LinearLayout.LayoutParams(0, WRAP_CONTENT).apply {
                                // Zero width with weight 1 splits each row into equal columns.
                                weight = 1F
                                setMargins(
                                    DeviceUtil.dip2px(context, 4F), DeviceUtil.dip2px(context, 4F),
                                    DeviceUtil.dip2px(context, 4F), DeviceUtil.dip2px(context, 4F)
                                )
                            })
                    }
                }
            }
        }
    }

    private fun showMore(show: Boolean) {
        findViewById<LinearLayout>(R.id.llMore).let {
            if (show) it.makeVisible() else it.makeGone()
        }
    }

    private fun toggleCheck(label: CheckedTextView) {
        // A cell without an Int tag counts as INDEX_NULL.
        val index = (label.tag as? Int) ?: INDEX_NULL
        // Tapping the checked cell again clears the selection and hides the text field.
        if (index == selectedIndex) {
            label.isChecked = false
            selectedIndex = INDEX_NULL
            findViewById<RelativeLayout>(R.id.editReasonLayout).makeGone()
        } else {
            if (selectedIndex == INDEX_NULL) {
                label.isChecked = true
                selectedIndex = index
                labels.find { it.index == selectedIndex }?.apply {
                    if (reasonId == 0){
                        findViewById<RelativeLayout>(R.id.editReasonLayout).makeVisible()
                        return
                    }
                }
            } else {
                // uncheckOther must run first, because it finds the old cell by the current
                // selectedIndex. checkLabel then replaces that value.
                uncheckOther(index)
                checkLabel(index)
                labels.find { it.index == selectedIndex }?.apply {
                    if (reasonId == 0){
                        findViewById<RelativeLayout>(R.id.editReasonLayout).makeVisible()
                        return
                    }
                }
            }
			findViewById<RelativeLayout>(R.id.editReasonLayout).makeGone()
        }
    }

    private fun uncheckOther(index: Int) {
        findViewById<LinearLayout>(R.id.llContainer)
            .children
            .filterIsInstance<LinearLayout>()
            .map { it.children }
            .flatMap { it.filterIsInstance<CheckedTextView>() }
            .find { it.tag == selectedIndex }?.apply { isChecked = false }
    }

    /**
     * Returns null when nothing is selected.
     */
    fun getReasonId() = labels.find { it.index == selectedIndex }?.reasonId

	/**
	 * Reads the text field whether or not it is visible.
	 */
	fun getReasonMsg() = findViewById<EditText>(R.id.inputReasonEt)?.editableText?.toString()

    fun setLabels(labels: List<Label>) {
        // The list itself is copied, but the Label objects are shared with the caller. Their
        // visible flags are changed here.
        this.labels = labels.toMutableList().apply {
            // For example, 7 labels give 7 % 3 = 1, so 2 fillers are added, making 9.
            if (size % 3 != 0) {
                repeat(3 - size % 3) {
                    add(Label(INDEX_FILL, false, 0, null ,null))
                }
            }
        }
        // Does not clear selectedIndex. A selection from earlier labels carries over.
        collapsibleLabels(DEFAULT_LINES, DEFAULT_MAX_COUNT_OF_LINE)
    }

    companion object {
        const val INDEX_NULL = -1
        const val DEFAULT_LINES = 2
        const val DEFAULT_MAX_COUNT_OF_LINE = 3
        /**
         * Kept apart from INDEX_NULL so that a filler can never be taken for "no selection".
         */
        const val INDEX_FILL = -100
    }

    /**
     * reasonMsg and selected are never read in this view. A cell's identity comes from index.
     */
    class Label(
        var index: Int = 0,
        var visible: Boolean = false,
        var reasonId: Int = 0,
		var reasonMsg: String? = null,
		var text:String? = null,
		var selected: Boolean = false
    )

}
