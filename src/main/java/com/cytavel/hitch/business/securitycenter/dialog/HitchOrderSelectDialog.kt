/*
 * Shows a bottom-sheet list of ongoing orders, either passenger or driver ones, and hands the one
 * the user picks back through a callback. newInstance puts both lists and a role type into the
 * arguments, and onCreate reads them back into fields. onViewCreated checks that the list for that
 * role has items, and setupRecyclerView then fills the matching adapter. A tap on an item goes
 * through select, which calls the callback with only one of its two arguments set and then closes
 * the dialog.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.securitycenter.adapter.HitchDriverProcessingOrderAdapter
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_dialog_order_share_select.*

class HitchOrderSelectDialog : HitchBaseDialog() {

    companion object {

        private const val KEY_PAX_ORDER_LIST = "key_pax_order_List"
        private const val KEY_DRIVER_ORDER_LIST = "key_driver_order_List"
        private const val KEY_ROLE_TYPE = "key_role_type"

        /**
         * The role depends on the passenger list alone. A non-empty pax list gives 1 even if
         * driver orders are also passed, and an empty one gives 2; for example,
         * newInstance(driverOrderList = list) shows driver orders.
         */
        fun newInstance(
            paxOrderList: ArrayList<PassengerProcessingInfo> = arrayListOf(),
            driverOrderList: ArrayList<DriverProcessingInfo> = arrayListOf(),
            onOrderSelected: ((PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit)? = null
        ): HitchOrderSelectDialog {
            val dialog = HitchOrderSelectDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_PAX_ORDER_LIST, paxOrderList)
            bundle.putSerializable(KEY_DRIVER_ORDER_LIST, driverOrderList)
            bundle.putInt(KEY_ROLE_TYPE, if (paxOrderList.isEmpty()) 2 else 1)
            dialog.arguments = bundle
            // The callback is kept only in this field, not in the bundle.
            dialog.onOrderSelected = onOrderSelected
            return dialog
        }
    }

    // Filled from the arguments in onCreate; it stays null if the entry is missing or is not an
    // ArrayList.
    private var passengerOrders: List<PassengerProcessingInfo>? = null

    private var driverOrders: List<DriverProcessingInfo>? = null

    private var onOrderSelected: ((PassengerProcessingInfo?, DriverProcessingInfo?) -> Unit)? = null

    // Both adapters are lazy, and each is touched only in its own role branch, so only the active
    // one is created.
    private val paxAdapter by lazy { HitchProcessingOrderAdapter() }
    private val driverAdapter by lazy { HitchDriverProcessingOrderAdapter() }

    // 1 shows passenger orders, 2 shows driver orders
    private var roleType: Int = 1

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_order_share_select
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            passengerOrders = it.getSerializable(KEY_PAX_ORDER_LIST) as? ArrayList<PassengerProcessingInfo>
            driverOrders = it.getSerializable(KEY_DRIVER_ORDER_LIST) as? ArrayList<DriverProcessingInfo>
            // A missing key falls back to 1, the passenger list.
            roleType = it.getInt(KEY_ROLE_TYPE, 1)
        }
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // The height is 14/25 of the screen, with the multiplication done before the integer
        // division: a 2000 px screen gives 28000 / 25 = 1120 px. The same value is used for the
        // peek height and the window height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity) * 14 / 25)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.getScreenHeight(activity) * 14 / 25)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvTitle.text = getString(R.string.hitch_select_record_order_title)
        tvSubtitle.text = getString(R.string.hitch_select_record_order_subtitle)
        // If the chosen role has no orders, the dialog closes at once without building the list.
        if (roleType == 1) {
            if (passengerOrders.isNullOrEmpty()) {
                dismiss()
            } else {
                setupRecyclerView()
            }
        } else {
            if (driverOrders.isNullOrEmpty()) {
                dismiss()
            } else {
                setupRecyclerView()
            }
        }
        ivClose.setOnClickListener { dismiss() }
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        if (roleType == 1) {
            recyclerView.adapter = paxAdapter
            paxAdapter.setNewData(passengerOrders)
            // The callback gets the passenger order and a null driver order; the driver branch
            // below does the reverse.
            paxAdapter.setOnItemClickListener { _, _, position ->
                val item = paxAdapter.data[position] as PassengerProcessingInfo
                select(item)
            }
        } else {
            recyclerView.adapter = driverAdapter
            driverAdapter.setNewData(driverOrders)
            driverAdapter.setOnItemClickListener { _, _, position ->
                val item = driverAdapter.data[position] as DriverProcessingInfo
                select(driverProcessingInfo = item)
            }
        }
    }

    // The null defaults let each branch pass only its own type. The callback runs before dismiss,
    // and without a callback the tap just closes the dialog.
    private fun select(paxProcessingInfo: PassengerProcessingInfo? = null, driverProcessingInfo: DriverProcessingInfo? = null) {
        onOrderSelected?.invoke(paxProcessingInfo, driverProcessingInfo)
        dismiss()
    }

}
