/*
 * Lets the driver pick which passenger to call from a bottom-sheet list. The setters store the
 * journeys and the callback, and onViewCreated turns each journey into a row in llPax with avatar,
 * name, order status and a call icon. Tapping a row's call icon hands that journey to the callback
 * and dismisses the sheet; the close icon, back or an outside touch dismisses with no selection.
 */
package com.cytavel.hitch.business.order.details.pool.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.vehicleplatform.utils.dpToPx

class HitchDriverSelectPaxCallDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = HitchDriverSelectPaxCallDialog()
    }

    /**
     * Stays null until set, and then llPax is cleared and left empty.
     */
    private var paxJourneyList: List<DriverPaxJourney>? = null
    private var paxSelectedCallback: ((DriverPaxJourney) -> Unit)? = null
    /**
     * Every row fills the width and is followed by a 28dp gap, and this one params object is
     * shared by all rows.
     */
    private var itemLayoutParams: LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = 28.dpToPx()
        }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_select_pax_call
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        isCanceledOnTouchOutside = true
        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClicked(it) }
        this.view?.findViewById<LinearLayout>(R.id.llPax)?.let { llPax ->
            llPax.removeAllViews()
            context?.let { safeCtx ->
                paxJourneyList?.let { paxJourneyList ->
                    // Passengers sharing a name are told apart by a number
                    val firstPaxName = paxJourneyList.getOrNull(0)?.name
                    val secondPaxName = paxJourneyList.getOrNull(1)?.name
                    // Only the first two names are compared. Two rows both named A get the
                    // numbered form; a one-item list compares a name with null and stays
                    // unnumbered; a third passenger who shares a name only with the second is not
                    // numbered.
                    val samePaxName = firstPaxName == secondPaxName
                    paxJourneyList.forEachIndexed { index, paxJourney ->
                        val view =
                            LayoutInflater.from(safeCtx)
                                .inflate(R.layout.hitch_driver_pool_collapse_order, null)
                        // Only the call icon is clickable, and its listener captures this row's
                        // journey.
                        view.findViewById<ImageView>(R.id.ivCall)?.setOnClickListener { onPaxCallClicked(paxJourney, it)
                        }
                        view.findViewById<ImageView>(R.id.ivAvatar)?.let { ivAvatar ->
                            ivAvatar.loadAvatar(paxJourney.avatar, paxJourney.avatarIndex)
                        }
                        // The numbered form is a fixed prefix, then index + 1, a hyphen and the
                        // name, so index 1 is shown as number 2.
                        view.findViewById<TextView>(R.id.tvName)?.let { tvName ->
                            tvName.text =
                                if (samePaxName) "\u4e58\u5ba2${index + 1}-${paxJourney.name}" else paxJourney.name
                        }
                        // Only statuses 20 and 30 get text and a color; any other status gets
                        // empty text and keeps the layout's color. Each branch sets the color
                        // before returning the string that becomes the text.
                        view.findViewById<TextView>(R.id.tvStatus)?.let { tvStatus ->
                            tvStatus.text = when (paxJourney.orderStatus) {
                                20 -> {
                                    tvStatus.setTextColor(
                                        ContextCompat.getColor(
                                            safeCtx,
                                            R.color.hitch_color_FE7619
                                        )
                                    )
                                    safeCtx.getString(R.string.hitch_pool_avatar_wait_confirm)
                                }
                                30 -> {
                                    tvStatus.setTextColor(
                                        ContextCompat.getColor(
                                            safeCtx,
                                            R.color.hitch_color_879099
                                        )
                                    )
                                    safeCtx.getString(R.string.hitch_already_pay)
                                }
                                else -> ""
                            }
                        }
                        // The row layout's tag and IM icon are hidden on every row in this dialog.
                        view.findViewById<TextView>(R.id.tvTag)?.makeGone()
                        view.findViewById<ImageView>(R.id.ivIm)?.makeGone()
                        llPax.addView(view, itemLayoutParams)
                    }
                }
            }
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * The callback receives the tapped journey itself; a null callback only closes the dialog.
     */
    private fun onPaxCallClicked(pax: DriverPaxJourney, view: View) {
        paxSelectedCallback?.invoke(pax)
        dismiss()
    }

    /**
     * Must be called before onViewCreated, which reads the list once.
     */
    fun setPaxJourneyList(paxJourneyList: List<DriverPaxJourney>) {
        this.paxJourneyList = paxJourneyList
    }

    fun setPaxSelectedCallback(callback: (DriverPaxJourney) -> Unit) {
        this.paxSelectedCallback = callback
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
