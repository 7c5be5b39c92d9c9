/*
 * Shows a row of four sort options and reports each click to `clickCallback`. Clicking one bolds
 * it and resets the other three to normal. `currentTab` records which option was clicked last. It
 * decides both whether the styles change and the flag passed to the callback, and `reset()` reads
 * it to clear the highlighted option. `startTranslation()` only plays the slide-in animation on
 * the option group.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.slideInFromAbove
import kotlinx.android.synthetic.main.hitch_view_driver_main_sort.view.*

class HitchDriverMainSortView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

  // Receives the tab number (1 to 4), the clicked button's label and a flag. The flag is true when
  // the click moves the selection from another tab (or from none), and false when the current tab
  // is clicked again.
  var clickCallback: ((type: Int, sortName: String, isChecked: Boolean) -> Unit)? = null

  // 0 means no option is selected. Values 1, 2, 3 and 4 belong to `rbIntelligent`, `rbStartTime`,
  // `rbDistance` and `rbPrice`, in that order.
  var currentTab = 0

  init {
    LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_main_sort, this)
    initListener();
  }

  private fun initListener() {
    rbIntelligent.setOnClickListener {
      // Restyling is skipped when this option is already current, because its typeface is already
      // bold.
      if (currentTab != 1) {
        rbIntelligent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rbStartTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbDistance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      }
      // Must run before `currentTab` is updated, so the flag compares against the previous tab.
      // For example, with `currentTab` at 2, tapping this button sends (1, label, true); tapping
      // it again sends (1, label, false).
      clickCallback?.invoke(1, rbIntelligent.text.toString(), currentTab != 1)
      currentTab = 1
    }
    rbStartTime.setOnClickListener {
      if (currentTab != 2) {
        rbIntelligent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbStartTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rbDistance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      }
      clickCallback?.invoke(2, rbStartTime.text.toString(), currentTab != 2)
      currentTab = 2
    }
    rbDistance.setOnClickListener {
      if (currentTab != 3) {
        rbIntelligent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbStartTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbDistance.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        rbPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
      }
      clickCallback?.invoke(3, rbDistance.text.toString(), currentTab != 3)
      currentTab = 3
    }

    rbPrice.setOnClickListener {
      if (currentTab != 4) {
        rbIntelligent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbStartTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbDistance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
      }
      clickCallback?.invoke(4, rbPrice.text.toString(), currentTab != 4)
      currentTab = 4
    }
  }

  // Only the button of the current tab is unbolded and unchecked, since clicks leave at most one
  // option bold. Setting `currentTab` to 0 makes the next click on any option report true.
  fun reset() {
    when (currentTab) {
      1 -> {
        rbIntelligent.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbIntelligent.isChecked = false
      }
      2 -> {
        rbStartTime.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbStartTime.isChecked = false
      }
      3 -> {
        rbDistance.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbDistance.isChecked = false
      }
      4 -> {
        rbPrice.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        rbPrice.isChecked = false
      }
    }
    currentTab = 0
  }


  fun startTranslation() {
    rgSort.apply {
      slideInFromAbove()
    }
  }

}
