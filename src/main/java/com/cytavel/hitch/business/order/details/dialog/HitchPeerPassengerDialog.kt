/*
 * Lists one or two passenger journeys for the driver in a bottom sheet. newInstance puts the
 * journeys and a pick index into the arguments, and onCreate copies them into fields.
 * onViewCreated binds the first journey to the upper row and, when a second is present, binds it
 * to a lower row with a divider. Tapping outside or tapping the close icon dismisses the dialog.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_dialog_peer_passenger.*

class HitchPeerPassengerDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int = R.layout.hitch_dialog_peer_passenger

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    private var firstPaxJourney: DriverPaxJourney? = null
    private var secondPaxJourney: DriverPaxJourney? = null
    private var pickIndex = 0

    companion object {

        private const val KEY_PAX_JOURNEY = "key_driver_pax_journey"
        private const val KEY_PAX_JOURNEY_SECOND = "key_driver_pax_journey_second"
        private const val KEY_PAX_JOURNEY_PICK = "key_driver_pax_journey_pick"

        fun newInstance(
            pickIndex: Int,
            paxArray: ArrayList<DriverPaxJourney>
        ): HitchPeerPassengerDialog {
            return HitchPeerPassengerDialog().apply {
                val args = Bundle()
                // Only lists of size one or two are stored. An empty list, or one with three or
                // more entries, stores no journey, and the dialog then binds no passenger rows.
                if (paxArray.size == 1) {
                    args.putSerializable(KEY_PAX_JOURNEY, paxArray.last())
                }
                if (paxArray.size == 2) {
                    args.putSerializable(KEY_PAX_JOURNEY, paxArray[0])
                    args.putSerializable(KEY_PAX_JOURNEY_SECOND, paxArray[1])
                }
                args.putInt(KEY_PAX_JOURNEY_PICK, pickIndex)
                arguments = args
            }
        }

        const val STATE_ONE = 1

        const val STATE_TWO = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstPaxJourney = arguments?.getSerializable(KEY_PAX_JOURNEY) as DriverPaxJourney?
        secondPaxJourney =
            arguments?.getSerializable(KEY_PAX_JOURNEY_SECOND) as DriverPaxJourney?
        pickIndex = arguments?.getInt(KEY_PAX_JOURNEY_PICK) as Int
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A touch outside the sheet closes it, in addition to the close icon.
        isCanceledOnTouchOutside = true
        bindPaxViews()
        bindCloseButton()
    }

    private fun bindPaxViews() {
        firstPaxJourney?.apply {
            firstPax.setPaxData(this)
        }
        // The second row and the divider line are made visible only here, when a second journey
        // was passed.
        secondPaxJourney?.apply {
            secondPax.makeVisible()
            line.makeVisible()
            secondPax.setPaxData(this)
        }
    }

    private fun bindCloseButton() {
        ivClose.setOnClickListener(::onCloseClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
