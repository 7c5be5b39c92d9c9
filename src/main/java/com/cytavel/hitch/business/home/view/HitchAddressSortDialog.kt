/*
 * Shows a bottom-sheet dialog where the user picks one address from a three-column grid, then
 * returns it with its index through sortCallback. newInstance stores the list and starting index
 * in the arguments, and onCreate reads them back. onViewCreated runs init to mark the starting
 * item, wire clicks and load the adapter. onResume then sizes the sheet from dataSize, which
 * setData fills. Selection lives in the items' isChecked flags together with checkedItem and
 * lastPosition, and the click handler keeps these in step.
 */
package com.cytavel.hitch.business.home.view

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.home.adpter.HitchAddressSortAdapter
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_dialog_address_sort.*

class HitchAddressSortDialog : HitchBaseDialog() {

    companion object {
        private const val KEY_ADDRESS_LIST = "key_address_list"
        private const val KEY_LAST_INDEX = "key_last_index"

        /**
         * The list and starting index travel in the fragment arguments so onCreate can read them
         * back.
         */
        fun newInstance(addressList: ArrayList<HitchDiscoveryItem>, index: Int = 0): HitchAddressSortDialog {
            val dialog = HitchAddressSortDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_ADDRESS_LIST, addressList)
            bundle.putInt(KEY_LAST_INDEX, index)
            dialog.arguments = bundle
            return dialog
        }
    }

    // Created on first access in init; every cell is bound with the hitch_item_match_address
    // layout.
    val adapter by lazy { HitchAddressSortAdapter(R.layout.hitch_item_match_address) }

    private var addressList: List<HitchDiscoveryItem>? = null
    // Stays 0 until setData runs, which makes onResume fall back to its fixed height.
    var dataSize: Int = 0
    private var checkedItem: HitchDiscoveryItem? = null
    private var lastPosition: Int = 0

    var sortCallback: SelectAddressSortCallBack? = null

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or non-ArrayList value leaves addressList null, so init skips both the
            // selection and the data load.
            addressList = it.getSerializable(KEY_ADDRESS_LIST) as? ArrayList<HitchDiscoveryItem>
            lastPosition = it.getInt(KEY_LAST_INDEX, 0)
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_dialog_address_sort

    // lastPosition must be a valid index whenever addressList is non-empty.
    private fun init() {
        addressList?.let {
            clearCheckedSatus(it)
            // With getOrNull, an out-of-range lastPosition leaves nothing checked and checkedItem
            // null, so confirming does nothing until the user taps an item.
            it.getOrNull(lastPosition)?.isChecked = true
            checkedItem = it.getOrNull(lastPosition)
        }
        recyclerView.layoutManager = GridLayoutManager(context, 3)

        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        recyclerView.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            clearCheckedSatus(addressList)
            addressList?.let {
                it[position].isChecked = true
                checkedItem = it[position]
                // Only the old and new rows are refreshed: moving from 2 to 5 rebinds rows 2 and
                // 5, then lastPosition becomes 5.
                adapter.notifyItemChanged(lastPosition)
                adapter.notifyItemChanged(position)
                lastPosition = position
            }
        }

        addressList?.let {
            // The cast holds because onCreate only stores a value that passed the ArrayList check.
            setData(it as ArrayList<HitchDiscoveryItem>)
        }

        ivCose.setOnClickListener { dismiss() }

        ivSure.setOnClickListener {
            // With nothing checked the dialog stays open; otherwise the callback receives the item
            // and lastPosition before dismissal.
            if (checkedItem != null) {
                sortCallback?.selectAddress(checkedItem!!, lastPosition)
                dismiss()
            }
        }
    }

    private fun setData(datas: ArrayList<HitchDiscoveryItem>) {
        dataSize = datas.size
        adapter.setNewData(datas)
        // The confirm icon appears on the RecyclerView's next message-queue pass, after the data
        // has been handed to the adapter.
        recyclerView.post {
            ivSure.visibility = View.VISIBLE
        }
    }

    // dataSize is set in setData during onViewCreated, before this runs. Above 18 items the height
    // is 17/25 of DeviceUtil.getScreenHeight(activity), for 4–18 it is 12/25, and for 1–3 it is 9/25. With a screen height
    // of 2000 and 19 items that is 2000*17/25 = 1360. With no items, DeviceUtil.a(context, 340f) is
    // used.
    override fun onResume() {
        super.onResume()
        setDialogBottom()
        val height = if (dataSize > 18) {
            DeviceUtil.getScreenHeight(activity) * 17 / 25
        } else if (dataSize > 3) {
            DeviceUtil.getScreenHeight(activity) * 12 / 25
        } else if (dataSize > 0) {
            DeviceUtil.getScreenHeight(activity) * 9 / 25
        } else {
            DeviceUtil.a(context, 340f)
        }
        // The same value is used as the bottom-sheet peek height and as the window height.
        setBottomSheetPeekHeight(height)

        dialog?.window?.setLayout(
            /* width = */ WindowManager.LayoutParams.MATCH_PARENT,
            /* height = */ height
        )
    }

    // Accepts null because the click handler passes addressList directly.
    private fun clearCheckedSatus(list: List<HitchDiscoveryItem>?) {
        list?.forEach {
            it.isChecked = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun useBottomSheet(): Boolean = true

    interface SelectAddressSortCallBack {
        fun selectAddress(item: HitchDiscoveryItem, index: Int)
    }
}
