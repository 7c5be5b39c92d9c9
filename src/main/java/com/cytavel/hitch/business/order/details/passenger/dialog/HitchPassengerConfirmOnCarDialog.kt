/*
 * Shows a bottom-sheet confirmation that cannot be cancelled, with a title, a subtitle and two
 * buttons, where the right button can stay disabled behind a countdown that ticks once per second.
 * onViewCreated fills the views and, when countdown is positive, posts the first tick to a
 * main-looper Handler. Each onTick lowers remainingSeconds, redraws the right button and posts
 * itself again until the count reaches zero. Either button runs its entity's callback and then
 * dismisses, and onDestroyView removes any tick still pending.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * @param countdown 倒计时时间
 */
internal class HitchPassengerConfirmOnCarDialog(private val title: CharSequence,
                                                private val subTitle: CharSequence,
                                                private val leftButtonEntity: ButtonEntity,
                                                private val rightButtonEntity: ButtonEntity,
                                                private val countdown: Int = 0) : HitchBaseDialog() {

  companion object {
    /**
     * Delay between ticks; each tick takes one second off remainingSeconds.
     */
    private const val COUNTDOWN_INTERVAL_MILLIS = 1000L
  }

  /**
   * Seconds left before the right button is enabled; onViewCreated resets it from countdown, so a
   * recreated view starts the full count again.
   */
  private var remainingSeconds = countdown

  /**
   * Bound to the main looper so onTick updates views on the UI thread.
   */
  private val handler: Handler = Handler(Looper.getMainLooper())
  private var tickRunnable: Runnable? = null

  init {
    // The same Runnable is reused for every post, so one removeCallbacks call cancels whichever
    // tick is pending.
    tickRunnable = Runnable { onTick() }
  }

  override fun getContentViewId() = R.layout.hitch_dialog_confirm

  override fun getTheme(): Int {
    return R.style.HitchBottomSheetDialogTheme
  }

  override fun useBottomSheet() = true

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Back presses and outside touches cannot close the dialog; only the two buttons dismiss it.
    isCancelable = false
    setCanceledOnTouchOutside(false)
    remainingSeconds = countdown
    view.findViewById<TextView>(R.id.tvTitle).text = title
    view.findViewById<TextView>(R.id.tvSubTitle).text = subTitle
    view.findViewById<TextView>(R.id.tvLeftButton).apply {
      text = leftButtonEntity.name
      setOnClickListener { onLeftButtonClick(it) }
    }
    view.findViewById<TextView>(R.id.tvRightButton).apply {
      // With countdown 3 the button shows "(3) name" disabled here, and ticks after 1 s, 2 s and 3
      // s show (2), then (1), then the enabled plain name.
      updateRightButton(remainingSeconds)
      setOnClickListener { onRightButtonClick(it) }
    }
    // With a countdown of 0 or below, no tick is posted and the button starts enabled.
    if (remainingSeconds > 0) {
      tickRunnable?.let { handler.postDelayed(it, COUNTDOWN_INTERVAL_MILLIS) }
    }
  }

  override fun onDestroyView() {
    // Keeps a pending tick from firing against a view that is being destroyed.
    tickRunnable?.let { handler.removeCallbacks(it) }
    super.onDestroyView()
  }

  private fun onTick() {
    remainingSeconds--
    updateRightButton(remainingSeconds)
    // Posting stops once the count reaches zero, so the button stays enabled.
    if (remainingSeconds > 0) {
      tickRunnable?.let {
        handler.postDelayed(it, COUNTDOWN_INTERVAL_MILLIS)
      }
    }
  }

  private fun onLeftButtonClick(view: View) {
    // The callback runs first, and a null callback is skipped; then the pending tick is cancelled
    // and the dialog closes.
    leftButtonEntity.clickCallback?.invoke(view)
    tickRunnable?.let { handler.removeCallbacks(it) }
    dismiss()
  }

  private fun onRightButtonClick(view: View) {
    rightButtonEntity.clickCallback?.invoke(view)
    dismiss()
  }

  /**
   * A count above zero gives the disabled "(n) name" label with one background; zero or below
   * enables the button with its plain name and another background. Every lookup goes through view,
   * so a call made after the view is gone does nothing.
   */
  private fun updateRightButton(seconds: Int) {
    if (seconds > 0) {
      view?.findViewById<TextView>(R.id.tvRightButton)?.isEnabled = false
      view?.findViewById<TextView>(R.id.tvRightButton)?.text = "($remainingSeconds) ${rightButtonEntity.name}"
      view?.findViewById<TextView>(R.id.tvRightButton)?.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffcfcfd6)
    }else{
      view?.findViewById<TextView>(R.id.tvRightButton)?.isEnabled = true
      view?.findViewById<TextView>(R.id.tvRightButton)?.text = rightButtonEntity.name
      view?.findViewById<TextView>(R.id.tvRightButton)?.setBackgroundResource(R.drawable.hitch_shape_radius_8_gradient_linear_ff1fa4fe_ff02d4fc)
    }
  }

  /**
   * Label and optional click action for one button; the label is read only when the view is built
   * or when the right button is redrawn.
   */
  class ButtonEntity(var name: CharSequence, val clickCallback: ((View) -> Unit)? = null)
}
