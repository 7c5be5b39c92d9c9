/*
 * A three-wheel picker for choosing a daily auto-share time window. newInstance puts the initial
 * start and end in arguments, onCreate reads them, and onViewCreated builds and preselects the
 * start, separator and end wheels. Wheel listeners keep startTime and endTime current, and the
 * confirm button passes the pair to onTimeSelected before dismissing. The callback is held only in
 * a field, not in arguments, so it has to be set on the instance that is shown.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.contrarywind.view.WheelView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.route.adapter.HitchArrayWheelAdapter as ArrayWheelAdapter
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show

class AutoShareTimePickDialog : SCBaseDialog() {

    companion object {
        private const val startTimeKey = "start_time"
        private const val endTimeKey = "end_time"
        fun newInstance(startTime: String, endTime: String): AutoShareTimePickDialog {
            return AutoShareTimePickDialog().apply {
                arguments = Bundle().apply {
                    putString(startTimeKey, startTime)
                    putString(endTimeKey, endTime)
                }
            }
        }
    }

    var onTimeSelected: ((String, String) -> Unit)? = null

    /** Sets what receives the chosen start and end times. */
    fun setCallback(callback: (String, String) -> Unit) {
        onTimeSelected = callback
    }
    private var startTime = ""
    private var endTime = ""

    override fun getLayoutId(): Int = R.layout.dialog_sc_auto_share_pick_time

    override fun isCancelOnTouchOutside(): Boolean  = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to "00:00".
        startTime = arguments?.getString(startTimeKey) ?: "00:00"
        endTime = arguments?.getString(endTimeKey) ?: "00:00"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        setDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val itemsStart = ArrayList<String>()
        hostActivity.resources.getStringArray(R.array.sc_auto_share_hour).forEach { hour ->
            itemsStart.add(hour)
        }
        // This extra last entry stands for the whole day. Its index, itemsStart.size - 1, is what
        // the start listener checks below.
        itemsStart.add("全天开启")

        val itemsMid = ArrayList<String>()
        itemsMid.add("到")

        val itemsEnd = ArrayList<String>()
        hostActivity.resources.getStringArray(R.array.sc_auto_share_hour).forEach { hour ->
            itemsEnd.add(hour)
        }
        // The end wheel gets "24:00" instead, so a window can run up to the end of the day.
        itemsEnd.add("24:00")

        // Preselection matches the strings exactly, so a time that is not in the lists gives -1.
        val startIndex = itemsStart.indexOf(startTime)
        val endIndex = itemsEnd.indexOf(endTime)

        requireView().findViewById<WheelView>(R.id.startWheel).setTextSize(17f)
        requireView().findViewById<WheelView>(R.id.middleWheel).setTextSize(17f)
        requireView().findViewById<WheelView>(R.id.endWheel).setTextSize(17f)

        requireView().findViewById<WheelView>(R.id.startWheel).setLineSpacingMultiplier(2.2f)
        requireView().findViewById<WheelView>(R.id.middleWheel).setLineSpacingMultiplier(2.2f)
        requireView().findViewById<WheelView>(R.id.endWheel).setLineSpacingMultiplier(2.2f)

        requireView().findViewById<WheelView>(R.id.startWheel).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.middleWheel).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.endWheel).setCyclic(false)

        requireView().findViewById<WheelView>(R.id.startWheel).setAdapter(ArrayWheelAdapter<String>(itemsStart))
        // The middle wheel holds only the separator and gets no listener.
        requireView().findViewById<WheelView>(R.id.middleWheel).setAdapter(ArrayWheelAdapter<String>(itemsMid))
        requireView().findViewById<WheelView>(R.id.endWheel).setAdapter(ArrayWheelAdapter<String>(itemsEnd))

        requireView().findViewById<WheelView>(R.id.startWheel).setCurrentItem(startIndex)
        requireView().findViewById<WheelView>(R.id.endWheel).setCurrentItem(endIndex)

        requireView().findViewById<WheelView>(R.id.startWheel).setOnItemSelectedListener {
            // the view may already be gone when the wheel reports a selection
            if (getView()?.findViewById<WheelView>(R.id.middleWheel) != null){
                // Choosing the whole-day entry hides the separator and end wheels, because no end
                // time applies. Any other start shows them again.
                if (it == itemsStart.size - 1){
                    requireView().findViewById<WheelView>(R.id.middleWheel).invisible()
                    requireView().findViewById<WheelView>(R.id.endWheel).invisible()
                } else {
                    requireView().findViewById<WheelView>(R.id.middleWheel).show()
                    requireView().findViewById<WheelView>(R.id.endWheel).show()
                }
            }
            // startTime is updated even when the view lookup above fails.
            startTime = itemsStart[it]
        }

        requireView().findViewById<WheelView>(R.id.endWheel).setOnItemSelectedListener {
            // endTime changes only through this wheel. If the user never touches it, the value
            // from the arguments is kept.
            endTime = itemsEnd[it]
        }

        bindClickListeners()

    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            // A whole-day choice and equal start and end both become the full day. For example,
            // "08:00" to "08:00" is sent as ("00:00", "24:00"). In the whole-day case, the hidden
            // end value is ignored.
            if (startTime == "全天开启" || startTime == endTime) {
                onTimeSelected?.invoke("00:00", "24:00")
            } else {
                onTimeSelected?.invoke(startTime, endTime)
            }
            // The callback runs before the dismissal.
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
