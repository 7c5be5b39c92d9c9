/*
 * Shows a bottom-sheet list of cars read from its Parcelable arguments and reports the chosen
 * plate to an OnChooseListener. onViewCreated validates the arguments, builds the adapter and
 * wires the close, default-checkbox and confirm clicks, then logs an exposure event listing every
 * plate. The adapter's choose callback and the confirm handler share selectedIndex, so confirm
 * uses whichever index was chosen last. Callers create instances through newInstance so the
 * argument keys are set.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverCarAdapter
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger
import kotlinx.android.synthetic.main.hitch_dialog_driver_choose_car.*

class HitchDriverChooseCarDialog : HitchBaseDialog() {

    private var chooseListener: OnChooseListener? = null
    private var carAdapter: HitchDriverCarAdapter? = null
    // -1 means no car chosen; confirm treats any index outside the list as no selection and shows
    // a hint instead.
    private var selectedIndex = -1
    // Starts false on every opening; the stored preference is written on toggle but never read
    // back here.
    private var defaultChecked = false

    // The listener lives in a plain field, not the arguments bundle, so a recreated instance has
    // none unless it is set again.
    fun setChooseListener(listener: OnChooseListener?) {
        chooseListener = listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With outside touches and back ignored, the dialog closes only through ivClose or
        // dismissal in code.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val context = context
        // A missing key reads as 0, which equals TYPE_NORMAL and preselects the first car.
        val type = arguments?.getInt(KEY_DRIVER_RECEIVE_TYPE)
        // In the selected mode nothing is preselected; otherwise the first car is
        selectedIndex = if (type == TYPE_SELECTED) -1 else 0
        val driverReceiveCarInfo = arguments?.getParcelable<DriverReceiveCarInfo>(KEY_DRIVER_RECEIVE_CARS)
        // Returning here skips all view binding, since the synthetic views would show nothing
        // useful without data.
        if (driverReceiveCarInfo == null || context == null) {
            dismissAllowingStateLoss()
            return
        }
        val cars = driverReceiveCarInfo.getCars()?.toList()
        if (cars.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }
        // The adapter receives the same starting index so its highlight matches selectedIndex.
        carAdapter = HitchDriverCarAdapter(context, cars, selectedIndex)
        rvCars.adapter = carAdapter
        rvCars.layoutManager = LinearLayoutManager(context)
        carAdapter?.setOnItemListener(object : HitchDriverCarAdapter.OnItemListener {
            override fun onChoose(position: Int) {
                Logger.d(TAG, "choose $position")
                // Stored without a bounds check; the guard below protects only the plate lookup,
                // and confirm checks the range again.
                selectedIndex = position
                val trackMap = hashMapOf<String, String>()
                trackMap["choose_event"] = "$type"
                if (position >= 0 && position < cars.size) {
                    trackMap["Vehicle_No"] = cars[position].vehiclePlateNum ?: ""
                }
                // Records the checkbox state at the moment of the choice.
                trackMap["click_nomorenotice"] = if (defaultChecked) "勾选" else "不勾选"
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_CHOOSE_CAR, trackMap)
            }
        })
        // Failures in formatting or colour parsing are logged only, so the click listeners below
        // are still attached.
        try {
            // The count goes into the string resource, whose markup Html.fromHtml renders.
            tvTitle.text = Html.fromHtml(getString(R.string.hitch_driver_n_car, cars.size))
            tvSubTitle.text = driverReceiveCarInfo.getSubTitle()
            // Red marks the selected mode; grey is used otherwise.
            val color = if (type == TYPE_SELECTED) {
                Color.parseColor("#FF4F4F")
            } else {
                Color.parseColor("#879099")
            }
            tvSubTitle.setTextColor(color)
        } catch (e: Exception) {
            Logger.e(e.message)
        }

        ivClose.setOnClickListener { onCloseClick(it) }
        llDefaultChoose.setOnClickListener { onDefaultChooseClick(it) }
        tvConfirmButton.setOnClickListener { onConfirmClick(cars, driverReceiveCarInfo, it) }
        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_CHOOSE_CAR_CONFIRM)
        val trackMap = hashMapOf<String, String>()
        trackMap["choose_event"] = "$type"
        var carList = ""
        // Builds index-plate pairs joined by semicolons, e.g. plates AB and CD give "0 AB;1 CD"; a
        // null plate prints as "null".
        cars.forEachIndexed { index, car -> carList += "$index ${car.vehiclePlateNum}${if (index == cars.size - 1) "" else ";"}" }
        trackMap["Vehicle_No"] = carList
        trackMap["click_nomorenotice"] = if (defaultChecked) "勾选" else "不勾选"
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIVER_CHOOSE_CAR, trackMap)
    }

    private fun onCloseClick(view: View) {
        runNoQuickClick {
            dismissAllowingStateLoss()
        }
    }

    private fun onConfirmClick(
        cars: List<DriverReceiveCarInfo.CarEntity>,
        driverReceiveCarInfo: DriverReceiveCarInfo,
        v: View
    ) {
        runNoQuickClick {
            // cars.indices excludes -1, so in selected mode confirming before any choice shows the
            // hint.
            if (selectedIndex in cars.indices) {
                chooseListener?.onCarSelected(cars[selectedIndex].vehiclePlateNum.orEmpty())
            } else {
                // Uses the literal fallback when the info has no hint text.
                toast(driverReceiveCarInfo.getHintText() ?: "请选择车辆")
            }
            // The confirm click is tracked whether or not a car was chosen.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIVER_CHOOSE_CAR_CONFIRM)
        }
    }

    private fun onDefaultChooseClick(v: View) {
        runNoQuickClick {
            if (!defaultChecked) {
                defaultChecked = true
                ivDefaultChoose.setImageResource(R.drawable.hitch_icon_checkbox_checked)
            } else {
                defaultChecked = false
                ivDefaultChoose.setImageResource(R.drawable.hitch_icon_checkbox_uncheck)
            }
            // Saves the new state under driverUseDefaultCarKey after every toggle.
            HitchSPConfig.getSpHandle(activity).putBoolean(HitchSPConfig.driverUseDefaultCarKey(), defaultChecked)
        }
    }

    companion object {
        private const val TAG = "HitchDriverChooseCarDialog"
        private const val KEY_DRIVER_RECEIVE_CARS = "key_driver_receive_cars"
        private const val KEY_DRIVER_RECEIVE_TYPE = "key_driver_receive_type"
        const val TYPE_NORMAL = 0
        const val TYPE_SELECTED = 1

        /**
         * type defaults to TYPE_NORMAL, which preselects the first car.
         */
        fun newInstance(
            driverReceiveCarInfo: DriverReceiveCarInfo,
            type: Int = TYPE_NORMAL
        ): HitchDriverChooseCarDialog {
            val bundle = Bundle()
            bundle.putParcelable(KEY_DRIVER_RECEIVE_CARS, driverReceiveCarInfo)
            bundle.putInt(KEY_DRIVER_RECEIVE_TYPE, type)
            val dialog = HitchDriverChooseCarDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    interface OnChooseListener {
        fun onCarSelected(plate: String)
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_choose_car
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}
