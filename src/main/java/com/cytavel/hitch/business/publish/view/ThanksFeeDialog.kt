/*
 * A bottom-sheet dialog where the user picks a thanks fee from three preset amounts or types a
 * custom amount, and the chosen value is handed to a confirm callback. The presets depend on
 * isInCity: 5/10/15 in the city and 10/20/30 otherwise. The four option views act as a toggle
 * group, so tapping the already-selected one clears the choice. Callers set the public fields and
 * call confirmClick before show, because show rebuilds the labels and the checked state from those
 * fields. When bizType is 3, the cancel and confirm buttons are tracked.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.dialog.HitchPaxCancelOrderDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.ui.util.HMUIKeyboardHelper
import kotlinx.android.synthetic.main.hitch_dialog_thanks_fee.*

class ThanksFeeDialog(context: Context) : BottomSheetDialog(context), View.OnClickListener {

  // Only the value 3 is checked here; it enables click tracking on the cancel and confirm buttons.
  var bizType = 1
  // Holds the currently selected option view. A second tap on it clears the selection, and a
  // rejected double tap restores the check to it.
  private var lastCheckedView: View? = null
  private var callback: ((Int) -> Unit)? = null
  var cancelCallback: (() -> Unit)? = null
  // A value of 0 means no fee is chosen. Preset taps set it at once; for the custom option it is
  // updated only in ok().
  var thanksFee = 0
  var isInCity = true
  var ubtEntity: HitchPaxCancelOrderDialog.UbtEntity? = null

  // Rejects taps that arrive too soon after the previous one.
  private val doubleTap = DoubleTapCheck()

  companion object {
    // Upper bound for the custom amount, enforced while the user types.
    const val MAX_THANKS_FEE = 300

    // The names match the in-city amounts. Outside the city the same three slots show FEE_TEN,
    // FEE_TWENTY and FEE_THIRTY.
    const val FEE_FIVE = 5
    const val FEE_TEN = 10
    const val FEE_FIFTEEN = 15
    const val FEE_TWENTY = 20
    const val FEE_THIRTY = 30
  }

  init {
    // Inflated in init so the synthetic views exist before initListener wires them.
    setContentView(View.inflate(context, R.layout.hitch_dialog_thanks_fee, null))
    initListener()
  }

  override fun onClick(v: View) {
    // On a too-fast tap the radio group may already have changed its check, so it is put back to
    // lastCheckedView, or cleared if there is none.
    if (!doubleTap.isNotDoubleTap()) {
      lastCheckedView?.let { rgFee.check(it.id) } ?: rgFee.clearCheck()
      return
    }
    // Tapping the selected option again deselects it and sets the fee back to 0.
    if (lastCheckedView == v) {
      clear()
    } else {
      lastCheckedView = v
      if (v == cbFive) {
        hideKeyboard()
        // For example, this slot gives 5 in the city and 10 outside it. The keyboard is hidden
        // because the custom field is hidden.
        thanksFee = if (isInCity) FEE_FIVE else FEE_TEN
        selectFive(if (isInCity) FEE_FIVE else FEE_TEN,
            if (isInCity) FEE_TEN else FEE_TWENTY,
            if (isInCity) FEE_FIFTEEN else FEE_THIRTY)
      } else if (v == cbTen) {
        hideKeyboard()
        thanksFee = if (isInCity) FEE_TEN else FEE_TWENTY
        selectTen(if (isInCity) FEE_FIVE else FEE_TEN,
            if (isInCity) FEE_TEN else FEE_TWENTY,
            if (isInCity) FEE_FIFTEEN else FEE_THIRTY)
      } else if (v == cbTwenty) {
        hideKeyboard()
        thanksFee = if (isInCity) FEE_FIFTEEN else FEE_THIRTY
        selectTwenty(if (isInCity) FEE_FIVE else FEE_TEN,
            if (isInCity) FEE_TEN else FEE_TWENTY,
            if (isInCity) FEE_FIFTEEN else FEE_THIRTY)
      } else if (v == cbOther) {
        // thanksFee is left as it was here; ok() reads the typed amount at confirm time.
        etOther.makeVisible()
        HMUIKeyboardHelper.showKeyboard(etOther, true)
        selectOther(if (isInCity) FEE_FIVE else FEE_TEN,
            if (isInCity) FEE_TEN else FEE_TWENTY,
            if (isInCity) FEE_FIFTEEN else FEE_THIRTY)
      }
    }
  }

  // Each selectX method redraws all three preset labels with one of them highlighted and resets or
  // highlights cbOther's colour. Callers pass the three displayed amounts in slot order.
  private fun selectFive(countFive: Int, countTen: Int, countTwenty: Int) {
    setTextSizeColor(cbFive, countFive, true)
    setTextSizeColor(cbTen, countTen, false)
    setTextSizeColor(cbTwenty, countTwenty, false)

    cbOther.setTextColor(context.getContextColor(R.color.hitch_color_666666))
  }

  private fun setTextSizeColor(textView: TextView,
      count: Int,
      isSelect: Boolean) {
    textView.text = getCountText(count.toString(), isSelect)
  }

  private fun selectTen(countFive: Int, countTen: Int, countTwenty: Int) {
    setTextSizeColor(cbFive, countFive, false)
    setTextSizeColor(cbTen, countTen, true)
    setTextSizeColor(cbTwenty, countTwenty, false)
    cbOther.setTextColor(context.getContextColor(R.color.hitch_color_666666))
  }

  private fun selectTwenty(countFive: Int, countTen: Int, countTwenty: Int) {
    setTextSizeColor(cbFive, countFive, false)
    setTextSizeColor(cbTen, countTen, false)
    setTextSizeColor(cbTwenty, countTwenty, true)
    cbOther.setTextColor(context.getContextColor(R.color.hitch_color_666666))
  }

  private fun selectOther(countFive: Int, countTen: Int, countTwenty: Int) {
    setTextSizeColor(cbFive, countFive, false)
    setTextSizeColor(cbTen, countTen, false)
    setTextSizeColor(cbTwenty, countTwenty, false)
    cbOther.setTextColor(context.getContextColor(R.color.hitch_color_0b82f1))
  }

  private fun clear() {
    thanksFee = 0
    rgFee.clearCheck()
    lastCheckedView = null
    hideKeyboard()
  }

  private fun hideKeyboard() {
    HMUIKeyboardHelper.hideKeyboard(etOther)
    etOther.makeGone()
  }

  // Builds an "amount元" label: the amount is 26dp bold and the unit is 12dp. The colour is blue
  // when selected, grey when not, and light grey when enableSelect is false.
  private fun getCountText(count: String,
      isSelect: Boolean = false,
      enableSelect: Boolean = true): Spanny {
    val spanny = Spanny()
    if (isSelect && enableSelect) {
      spanny.append(count,
          AbsoluteSizeSpan(26, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)),
          StyleSpan(Typeface.BOLD))
      spanny.append("元", AbsoluteSizeSpan(12, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1)))
    } else if (!isSelect && enableSelect) {
      spanny.append(count,
          AbsoluteSizeSpan(26, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_666666)),
          StyleSpan(Typeface.BOLD))
      spanny.append("元", AbsoluteSizeSpan(12, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_666666)))
    } else {
      spanny.append(count,
          AbsoluteSizeSpan(26, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_cccccc)),
          StyleSpan(Typeface.BOLD))
      spanny.append("元", AbsoluteSizeSpan(12, true),
          ForegroundColorSpan(context.getContextColor(R.color.hitch_color_cccccc)))
    }
    return spanny
  }

  // onCreate runs on the first show only; show also reapplies the view and state, so each later
  // show refreshes them too.
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    initView()
    initState()
  }

  private fun initState() {
    // A zero or negative fee means nothing is selected; clear also hides the custom field.
    if (thanksFee <= 0) {
      clear()
    } else {
      etOther.makeGone()
      // The fee is matched against the presets for the current mode. For example, 10 checks cbTen
      // in the city but cbFive outside it. Any unmatched value, such as 25, selects the custom
      // option with that text prefilled.
      if (isInCity) {
        if (thanksFee == FEE_FIVE) {
          cbFive.isChecked = true
          lastCheckedView = cbFive
          selectFive(thanksFee, FEE_TEN, FEE_FIFTEEN)
        } else if (thanksFee == FEE_TEN) {
          cbTen.isChecked = true
          lastCheckedView = cbTen
          selectTen(FEE_FIVE, thanksFee, FEE_FIFTEEN)
        } else if (thanksFee == FEE_FIFTEEN) {
          cbTwenty.isChecked = true
          lastCheckedView = cbTwenty
          selectTwenty(FEE_FIVE, FEE_TEN, thanksFee)
        } else {
          cbOther.isChecked = true
          etOther.setText(thanksFee.toString())
          etOther.makeVisible()
          lastCheckedView = cbOther
          selectOther(FEE_FIVE, FEE_TEN, FEE_FIFTEEN)
        }
      } else {
        if (thanksFee == FEE_TEN) {
          cbFive.isChecked = true
          lastCheckedView = cbFive
          selectFive(thanksFee, FEE_TWENTY, FEE_THIRTY)
        } else if (thanksFee == FEE_TWENTY) {
          cbTen.isChecked = true
          lastCheckedView = cbTen
          selectTen(FEE_TEN, thanksFee, FEE_THIRTY)
        } else if (thanksFee == FEE_THIRTY) {
          cbTwenty.isChecked = true
          lastCheckedView = cbTwenty
          selectTwenty(FEE_TEN, FEE_TWENTY, thanksFee)
        } else {
          cbOther.isChecked = true
          etOther.setText(thanksFee.toString())
          etOther.makeVisible()
          lastCheckedView = cbOther
          selectOther(FEE_TEN, FEE_TWENTY, FEE_THIRTY)
        }
      }
    }
  }

  private fun initView() {
    // Clears the default background of the bottom sheet container.
    val bottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
    bottomSheet?.setBackgroundResource(R.color.transparent)
    tvPickerTitle.text = context.getString(R.string.hitch_thanks_fee)
    tvPickerSubTitle.text = context.getString(R.string.hitch_dialog_thanks_fee_tips)

    cbFive.setTypeface(TypefacesTools.getDefaultTypeface(context))
    cbTen.setTypeface(TypefacesTools.getDefaultTypeface(context))
    cbTwenty.setTypeface(TypefacesTools.getDefaultTypeface(context))
    cbOther.setTypeface(TypefacesTools.getDefaultTypeface(context))

    // All labels start unselected; initState then highlights the chosen one.
    if (isInCity) {
      cbFive.text = getCountText("5")
      cbTen.text = getCountText("10")
      cbTwenty.text = getCountText("15")
    } else {
      cbFive.text = getCountText("10")
      cbTen.text = getCountText("20")
      cbTwenty.text = getCountText("30")
    }

    cbOther.setTextColor(context.getContextColor(R.color.hitch_color_666666))
  }

  private fun initListener() {
    cbFive.setOnClickListener(this)
    cbTen.setOnClickListener(this)
    cbTwenty.setOnClickListener(this)
    cbOther.setOnClickListener(this)
    tvPickerCancel.setOnClickListener {
      // buttonname is 0 for cancel and 1 for confirm.
      if (bizType == 3) HitchUbt.trackClick(
          HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_MATCH_FLOAT_THANKS_FEE,
          Pair("buttonname", "0"),
          Pair("thanksfee", "$thanksFee"),
          Pair("pax_journey_guid", ubtEntity?.paxGuid ?: ""),
          Pair("wait_time", ubtEntity?.waitTime ?: ""))
      // The cancel button calls cancelCallback itself, then dismisses. The cancel listener below
      // covers cancelling by back press or an outside tap.
      cancelCallback?.invoke()
      dismiss()
    }
    etOther.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(p0: Editable?) {

      }

      override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
      }

      override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        p0?.let {
          if (p0.isNotEmpty()) {
            // Input longer than 3 digits or above 300 is replaced by 300 with the cursor at the
            // end and a toast; for example, "350" becomes "300". The replacement fires this
            // watcher again, but "300" passes the check, so it does not repeat.
            if (p0.length > 3 || p0.toString().toInt() > MAX_THANKS_FEE) {
              etOther.setText("$MAX_THANKS_FEE")
              etOther.setSelection(etOther.text.length)
              context.showToast(context.getString(R.string.hitch_thanks_exceed_max, MAX_THANKS_FEE))
            }
          }
        }
      }

    })

    setOnCancelListener {
      cancelCallback?.invoke()
    }
  }

  // Stores the callback and wires the confirm button. Without this call, confirm does nothing. It
  // returns this so calls can be chained.
  fun confirmClick(callback: (Int) -> Unit): ThanksFeeDialog {
    this.callback = callback
    tvPickerSure.setOnClickListener {
      if (bizType == 3) HitchUbt.trackClick(
          HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_MATCH_FLOAT_THANKS_FEE,
          Pair("buttonname", "1"),
          Pair("thanksfee", "${if (cbOther.isChecked) etOther.text.toString().toIntOrNull() ?: 0 else thanksFee}"),
          Pair("pax_journey_guid", ubtEntity?.paxGuid ?: ""),
          Pair("wait_time", ubtEntity?.waitTime ?: ""))
      ok()
    }
    return this
  }

  private fun ok() {
    // Runs 20 ms later on the current thread's looper; the custom text is read at that moment.
    Handler().postDelayed({
      if (cbOther.isChecked) {
        // An empty custom field gives 0. A preset choice keeps the value set in onClick.
        thanksFee = if (TextUtils.isEmpty(etOther.text.toString())) {
          0
        } else {
          etOther.text.toString().toInt()
        }
      }
      callback?.invoke(thanksFee)
      dismiss()
    }, 20)
  }

  // Labels and checked state are reapplied on every show, so field changes made between shows take
  // effect; the page view is also logged.
  override fun show() {
    super.show()
    initView()
    initState()
    HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_THANKSFEE_FLOAT)
  }
}
