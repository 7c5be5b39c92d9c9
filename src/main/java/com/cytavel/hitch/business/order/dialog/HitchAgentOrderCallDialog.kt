/*
 * A bottom-sheet dialog that lets the driver phone either the agent or the publisher of a
 * passenger journey. newInstance puts the journey into the fragment arguments; onViewCreated reads
 * it back into paxJourney, fills the title and subtitle, styles the two call rows by order status
 * and wires the click listeners. Each call row dials its virtual number through
 * VehicleSystemActivityDelegate, logs a click event and then dismisses the dialog. Cancel only
 * dismisses.
 */
package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate

class HitchAgentOrderCallDialog : HitchBaseDialog() {

    override fun useBottomSheet(): Boolean {
        return true
    }

    /**
     * Stays null until onViewCreated runs, and stays null if the arguments lack the key. In that
     * case both calls dial an empty string and the tracking fields are empty strings.
     */
    private var paxJourney : DriverPaxJourney? = null

    private fun onCallAgentClick(view: View) {
        context?.also {
            // The dial is skipped entirely when the fragment has no context. A missing journey or
            // number falls back to an empty string.
            VehicleSystemActivityDelegate.instance.dialPhone(it, paxJourney?.agentVirtualMobile ?: "")
        }
        // A call_role of "2" marks the agent row. orderStatus is turned into text, so a status of
        // 20 is logged as "20", and a null status is logged as an empty string.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_FOR_OTHERS_CALL_FLOAT_CHOICE,hashMapOf("order_status" to (paxJourney?.orderStatus?.toString() ?: ""),"pax_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""), "call_role" to "2"))
        // Dismissal comes after tracking, so the event is logged even when the dial was skipped
        // for lack of a context.
        dismiss()
    }

    private fun onCallPublisherClick(view: View) {
        context?.also {
            VehicleSystemActivityDelegate.instance.dialPhone(it, paxJourney?.virtualMobile ?: "")
        }
        // Same flow as the agent click, with the publisher's virtual number and a call_role of
        // "1".
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_FOR_OTHERS_CALL_FLOAT_CHOICE,hashMapOf("order_status" to (paxJourney?.orderStatus?.toString() ?: ""),"pax_journey_guid" to (paxJourney?.passengerJourneyGuid ?: ""), "call_role" to "1"))
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_agent_order

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onResume() {
        super.onResume()
        // This is set on every resume, so outside-tap cancelling is applied again whenever the
        // dialog returns to the foreground.
        isCanceledOnTouchOutside = true
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe cast gives null rather than throwing when the stored value is not a
        // DriverPaxJourney.
        paxJourney = arguments?.getSerializable(paxJourneyKey) as? DriverPaxJourney

        requireView().findViewById<TextView>(R.id.tvTitle).text = paxJourney?.agentVirtualPopTitle
        requireView().findViewById<TextView>(R.id.tvSubTitle).text = paxJourney?.agentVirtualPopSubTitle

        // Highlights the passenger button while the order is in status 20, otherwise the publisher button
        paxJourney?.also {
            // When the journey or the context is null, all of this styling is skipped and the rows
            // keep their layout defaults.
            context?.also { context ->
                if (it.orderStatus == 20) {
                    requireView().findViewById<TextView>(R.id.tvPax).setTextColor(context.getContextColor(R.color.user_color_0081F1))
                    requireView().findViewById<TextView>(R.id.tvPublisher).setTextColor(context.getContextColor(R.color.hitch_color_ffffff))

                    requireView().findViewById<ImageView>(R.id.imgPax).setImageResource(R.drawable.hitch_ic_telephone_blue)
                    requireView().findViewById<ImageView>(R.id.imgPublisher).setImageResource(R.drawable.hitch_ic_telephine_white)

                    requireView().findViewById<LinearLayout>(R.id.llCallPassenger).setBackground(getContext()?.getDrawable(R.drawable.hitch_shape_bg_radius_8_stroke_0081f1))
                    requireView().findViewById<LinearLayout>(R.id.llCallPublishOrderPeople).setBackground(getContext()?.getDrawable(R.drawable.hitch_order_console_button_bg))
                } else {

                    requireView().findViewById<TextView>(R.id.tvPax).setTextColor(context.getContextColor(R.color.hitch_color_ffffff))
                    requireView().findViewById<TextView>(R.id.tvPublisher).setTextColor(context.getContextColor(R.color.user_color_0081F1))

                    requireView().findViewById<ImageView>(R.id.imgPax).setImageResource(R.drawable.hitch_ic_telephine_white)
                    requireView().findViewById<ImageView>(R.id.imgPublisher).setImageResource(R.drawable.hitch_ic_telephone_blue)

                    requireView().findViewById<LinearLayout>(R.id.llCallPassenger).setBackground(getContext()?.getDrawable(R.drawable.hitch_order_console_button_bg))
                    requireView().findViewById<LinearLayout>(R.id.llCallPublishOrderPeople).setBackground(getContext()?.getDrawable(R.drawable.hitch_shape_bg_radius_8_stroke_0081f1))
                }
            }
        }

        // This row dials agentVirtualMobile through onCallAgentClick, not a passenger number.
        requireView().findViewById<LinearLayout>(R.id.llCallPassenger).setOnClickListener {
            onCallAgentClick(it)
        }

        requireView().findViewById<LinearLayout>(R.id.llCallPublishOrderPeople).setOnClickListener {
            onCallPublisherClick(it)
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it)
        }
    }

    companion object {
        /**
         * newInstance writes this key and onViewCreated reads it, so both must use the same value.
         */
        const val paxJourneyKey = "key_pax_journey"

        /**
         * The journey goes into the arguments Bundle rather than a field, so it is still available
         * when onViewCreated reads it.
         */
        fun newInstance(paxJourney: DriverPaxJourney): HitchAgentOrderCallDialog {
            return HitchAgentOrderCallDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(paxJourneyKey, paxJourney)
                }
            }
        }
    }

}
